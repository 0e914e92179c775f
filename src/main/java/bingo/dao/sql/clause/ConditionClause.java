/*
 * Holds the clauses parsed from a test condition. It writes nothing to the command itself;
 * DynamicClause reads its children to build and evaluate the test expression.
 */
package bingo.dao.sql.clause;

import bingo.dao.sql.SqlCommandBuilder;
import bingo.dao.sql.dialect.IDbDialect;
import bingo.dao.sql.parameters.ISqlParameters;

import java.util.List;

/**
 * 条件语句描述元素
 * 
 */
public class ConditionClause extends SqlClause {

    /**
     * 条件语句包含的Sql语句元素列表，如 "isNotEmpty"测试中所包含的语句。
     * 实际上该语句元素不会被执行，仅仅用于语法及语意分析，辨析测试表达式
     */
    private List<SqlClause> childrenClause;

    public List<SqlClause> getChildrenClause() {
        return childrenClause;
    }

    public void setChildrenClause(List<SqlClause> childrenClause) {
        this.childrenClause = childrenClause;
    }

    public ConditionClause(String rawText, List<SqlClause> childrenClause) {
        setRawText(rawText);
        setChildrenClause(childrenClause);
    }

    /**
     * Left empty: the condition only decides whether the owning dynamic clause renders and never
     * produces SQL of its own.
     */
    @Override
    public void toCommand(IDbDialect dialect, SqlCommandBuilder builder, ISqlParameters parameters) {
    }
}
