/*
 * Collects SQL text and parameter names while clauses are written once. toCommand then resolves
 * every name against each parameter object, giving one value row per object, all sharing the same
 * text.
 */
package bingo.dao.sql;

import bingo.dao.sql.parameters.ISqlParameters;
import bingo.dao.sql.parameters.SqlParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 批量SQL命令构建器，记录参数名称，再按名称从每组参数中取值
 * 
 */
public class BatchSqlCommandBuilder {
    private final StringBuilder commandText = new StringBuilder();

    private final List<String> parameterNames = new ArrayList<String>();

    public BatchSqlCommandBuilder appendCommandText(String text) {
        commandText.append(text);
        return this;
    }

    public BatchSqlCommandBuilder addCommandParameter(String name) {
        parameterNames.add(name);
        return this;
    }

    /**
     * An empty collection gives an empty row list with the text still set.
     */
    public BatchSqlCommand toCommand(Collection<?> paramsList, List<ISqlParameters> extraParameters) {
        List<Object[]> batchParams = new ArrayList<Object[]>();
        for (Object params : paramsList) {
            // Each object is wrapped with the shared extra parameters, so a name missing from the
            // object falls back to them.
            ISqlParameters parameters = new SqlParameters(params, extraParameters);
            Object[] values = new Object[parameterNames.size()];
            for (int i = 0; i < values.length; i++) {
                // Values follow the names' order; an unresolved name gives null, e.g. names [id,
                // name] and a map {id=1} give [1, null].
                values[i] = parameters.resolve(parameterNames.get(i));
            }
            batchParams.add(values);
        }
        BatchSqlCommand command = new BatchSqlCommand();
        command.setCommandText(commandText.toString());
        command.setBatchParams(batchParams);
        return command;
    }
}
