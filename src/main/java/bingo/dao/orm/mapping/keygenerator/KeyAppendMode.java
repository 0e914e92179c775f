package bingo.dao.orm.mapping.keygenerator;

/**
 * 键值生成模式
 * 
 */
public enum KeyAppendMode {
    /**
     * 作为参数输出
     */
    appendAsParam,

    /**
     * 作为SQL片断输出
     */
    appendAsSqlFragment
}
