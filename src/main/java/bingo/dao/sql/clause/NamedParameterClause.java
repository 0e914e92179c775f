/*
 * Renders a named parameter as a JDBC "?" placeholder and binds its resolved value. In batch mode
 * it records only the parameter name, since toBatchCommand receives no parameters to resolve from.
 */
package bingo.dao.sql.clause;

import bingo.dao.sql.BatchSqlCommandBuilder;
import bingo.dao.sql.SqlCommandBuilder;
import bingo.dao.sql.dialect.IDbDialect;
import bingo.dao.sql.parameters.ISqlParameters;

public class NamedParameterClause extends ParameterClause {
    private ParameterClauseUsage parameterClauseUsage;

    public NamedParameterClause(String rawText, String name) {
        super(rawText, name);
    }

    public NamedParameterClause(String rawText, String name, ParameterClauseUsage parameterClauseUsage) {
        super(rawText, name);
        setParameterClauseUsage(parameterClauseUsage);
    }

    public ParameterClauseUsage getParameterClauseUsage() {
        return parameterClauseUsage;
    }

    public void setParameterClauseUsage(ParameterClauseUsage parameterClauseUsage) {
        this.parameterClauseUsage = parameterClauseUsage;
    }

    @Override
    public void toCommand(IDbDialect dialect, SqlCommandBuilder builder, ISqlParameters parameters) {
        // The placeholder text and its value are added together, which keeps each "?" in step with
        // the value bound for it.
        builder.appendCommandText("?");
        // For Like usage, the value is first rendered to text by toSqlString (trimmed, escaped,
        // with iterables comma-joined) and then escaped for LIKE. A list therefore binds as one
        // string, not as several values.
        if (getParameterClauseUsage() == ParameterClauseUsage.Like) {
            // 当作参数来使用
            builder.addCommandParameter(dialect.escapeLikeParamValue(toSqlString(dialect,
                    parameters.resolve(getName()))));
        } else {
            // Normal and In usage bind the resolved object as is, with no conversion.
            builder.addCommandParameter(parameters.resolve(getName()));
        }
    }

    @Override
    public void toBatchCommand(IDbDialect dialect, BatchSqlCommandBuilder builder) {
        builder.appendCommandText("?");
        builder.addCommandParameter(getName());
    }
}
