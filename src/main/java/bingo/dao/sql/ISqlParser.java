package bingo.dao.sql;

import bingo.dao.sql.dialect.IDbDialect;

import java.util.Collection;

/**
 * SQL解析器
 * 
 */
public interface ISqlParser {
    /**
     * 获取SQL命令
     * 
     * @param sqlId SQL唯一标识
     * @param params 传入SQL的参数
     * @param dbDialect 数据库方言
     * @return {@linkplain SqlCommand}
     */
    public SqlCommand getSqlCommand(String sqlId, Object params, IDbDialect dbDialect);

    /**
     * 获取批量SQL命令
     * 
     * @param sqlId SQL唯一标识
     * @param paramsList 传入SQL的参数列表
     * @param dbDialect 数据库方言
     * @return BatchSqlCommand
     */
    public BatchSqlCommand getBatchSqlCommand(String sqlId, Collection<?> paramsList, IDbDialect dbDialect);

    /**
     * 获取SQL语句
     * 
     * @param sqlId SQL唯一标识
     * @param dbDialect 数据库方言
     * @return SQL语句
     */
    public String getSql(String sqlId, IDbDialect dbDialect);

    /**
     * 解析SQL语句
     * 
     * @param sqlStatement SQL语句
     * @return SQL元素列表
     */
    public SqlStatement parseSqlStatement(String sqlStatement);
}
