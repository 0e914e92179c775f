/*
 * Supplies a key as a bound parameter: evaluate returns Dao.getUUID's value and appendMode marks
 * it for binding.
 */
package bingo.dao.orm.mapping.keygenerator;

import bingo.dao.Dao;

import java.io.Serializable;

/**
 * UUID 键值生成器，生成的键值作为参数
 * 
 */
public class UUIDGenerator implements IKeyValueGenerator {

    public KeyAppendMode appendMode() {
        return KeyAppendMode.appendAsParam;
    }

    public Serializable evaluate() {
        return Dao.getUUID();
    }
}
