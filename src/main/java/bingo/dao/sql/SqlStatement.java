/*
 * Wraps the ordered clause list one parse produced, keeping and returning that same list.
 */
package bingo.dao.sql;

import bingo.dao.sql.clause.SqlClause;

import java.util.List;

/**
 * 解析后的SQL语句，由SQL元素列表组成
 * 
 */
public class SqlStatement {
    private final List<SqlClause> sqlClauses;

    public SqlStatement(List<SqlClause> sqlClauses) {
        this.sqlClauses = sqlClauses;
    }

    public List<SqlClause> getSqlClauses() {
        return sqlClauses;
    }
}
