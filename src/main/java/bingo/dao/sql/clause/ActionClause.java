/*
 * Expands an action at render time. The executor chosen by the action name turns the action text
 * into SQL, which is parsed again and rendered clause by clause into the same builder. Values that
 * the executor publishes in outParams become visible to those nested clauses.
 */
package bingo.dao.sql.clause;

import bingo.common.core.utils.StringUtils;
import bingo.dao.DaoFactory;
import bingo.dao.sql.ISqlActionExecutor;
import bingo.dao.sql.ISqlParser;
import bingo.dao.sql.SqlAction;
import bingo.dao.sql.SqlCommandBuilder;
import bingo.dao.sql.SqlStatement;
import bingo.dao.sql.dialect.IDbDialect;
import bingo.dao.sql.parameters.ArrayParameters;
import bingo.dao.sql.parameters.ISqlParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionClause extends SqlClause {

    private SqlAction action;

    private ISqlActionExecutor executor;

    private ISqlParser sqlParser;

    public ISqlActionExecutor getExecutor() {
        return executor;
    }

    public ISqlParser getSqlParser() {
        return sqlParser;
    }

    public void setSqlParser(ISqlParser sqlParser) {
        this.sqlParser = sqlParser;
    }

    public void setExecutor(ISqlActionExecutor executor) {
        this.executor = executor;
    }

    public SqlAction getAction() {
        return action;
    }

    public void setAction(SqlAction action) {
        this.action = action;
    }

    public ActionClause(ISqlParser sqlParser, String rawText, String action, String text) {
        setSqlParser(sqlParser);
        setRawText(rawText);
        setAction(new SqlAction(action, text));
        // The executor is looked up from the action name once, at construction, and this clause
        // keeps whatever DaoFactory returns then.
        setExecutor(DaoFactory.getActionExecutor(action));
    }

    @Override
    public void toCommand(IDbDialect dialect, SqlCommandBuilder builder, ISqlParameters parameters) {
        // A new map is made on each call, so values published by one rendering are not carried
        // into the next.
        Map<String, Object> outParams = new HashMap<String, Object>();
        String sql = getExecutor().execute(action, parameters, outParams);
        // A null or empty result from the executor adds nothing to the command.
        if (StringUtils.isNotEmpty(sql)) {
            SqlStatement sqlStatement = getSqlParser().parseSqlStatement(sql);
            List<SqlClause> clauses = sqlStatement.getSqlClauses();
            // The parameters are wrapped with outParams in ArrayParameters only when the executor
            // published values; otherwise the caller's parameters pass through unchanged.
            parameters = (0 == outParams.size()) ? parameters : new ArrayParameters(parameters, outParams);
            for (SqlClause clause : clauses) {
                clause.toCommand(dialect, builder, parameters);
            }
        }
    }
}
