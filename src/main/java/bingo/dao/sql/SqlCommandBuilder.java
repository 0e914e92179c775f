/*
 * Accumulates SQL text and bound values in the order clauses write them. toCommand snapshots both
 * into a SqlCommand; toArray copies the values, so later appends do not change a command already
 * built.
 */
package bingo.dao.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL命令构建器
 * 
 */
public class SqlCommandBuilder {
    private final StringBuilder commandText = new StringBuilder();

    private final List<Object> commandParameters = new ArrayList<Object>();

    public SqlCommandBuilder appendCommandText(String text) {
        commandText.append(text);
        return this;
    }

    public SqlCommandBuilder addCommandParameter(Object parameter) {
        commandParameters.add(parameter);
        return this;
    }

    public SqlCommand toCommand() {
        return new SqlCommand(commandText.toString(), commandParameters.toArray());
    }
}
