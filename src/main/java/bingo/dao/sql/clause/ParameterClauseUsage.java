package bingo.dao.sql.clause;

/**
 * 参数用法
 * 
 */
public enum ParameterClauseUsage {
    /**
     * 常规使用，其作为参数使用
     */
    Normal,

    /**
     * 其作为SQL语句部分使用，用于IN操作
     */
    In,

    /**
     * 其作为SQL语句部分使用，用于模糊匹配
     */
    Like
}
