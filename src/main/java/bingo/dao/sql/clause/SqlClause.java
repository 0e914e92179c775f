/*
 * Base for the parts of a parsed template; each part keeps its template text and writes itself
 * into a single or a batch command builder.
 */
package bingo.dao.sql.clause;

import bingo.dao.DaoException;
import bingo.dao.sql.BatchSqlCommandBuilder;
import bingo.dao.sql.SqlCommandBuilder;
import bingo.dao.sql.dialect.IDbDialect;
import bingo.dao.sql.parameters.ISqlParameters;

/**
 * SQL语句元素抽象对象
 * 
 */
public abstract class SqlClause {
    /**
     * 元素在SQL模板中的原始文本
     */
    private String rawText;

    public String getRawText() {
        return rawText;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }

    /**
     * 按参数值输出SQL命令
     */
    public abstract void toCommand(IDbDialect dialect, SqlCommandBuilder builder, ISqlParameters parameters);

    /**
     * 输出批量SQL命令，参数按名称记录；依赖参数值的元素不能用于批量命令
     */
    public void toBatchCommand(IDbDialect dialect, BatchSqlCommandBuilder builder) {
        // getBatchSqlCommand calls this on every clause, so a template containing a subclass that
        // does not override it cannot be used for batches.
        throw new DaoException(String.format("sql clause '%s' can not be used in batch command", getRawText()));
    }
}
