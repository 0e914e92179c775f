/*
 * Supplies a key as raw SQL text rather than a bound value: evaluate returns the sequence name
 * plus ".nextval", e.g. SEQ_USER.nextval, and appendMode marks it for splicing.
 */
package bingo.dao.orm.mapping.keygenerator;

import java.io.Serializable;

/**
 * 序列键值生成器，生成 "序列名.nextval" 的SQL片断
 * 
 */
public class SequenceGenerator implements IKeyValueGenerator {

    private final String sequenceName;

    public SequenceGenerator(String sequenceName) {
        this.sequenceName = sequenceName;
    }

    public KeyAppendMode appendMode() {
        return KeyAppendMode.appendAsSqlFragment;
    }

    public Serializable evaluate() {
        return sequenceName + ".nextval";
    }
}
