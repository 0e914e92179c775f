/*
 * Holds a finished SQL text together with its array of parameter values, as a plain mutable pair.
 */
package bingo.dao.sql;

import bingo.common.core.utils.StringUtils;

public class SqlCommand {
    private String commandText;

    private Object[] params;

    public String getCommandText() {
        return commandText;
    }

    public void setCommandText(String commandText) {
        this.commandText = commandText;
    }

    public Object[] getParams() {
        return params;
    }

    public void setParams(Object[] params) {
        this.params = params;
    }

    public SqlCommand(String commandText, Object[] params) {
        this.commandText = commandText;
        this.params = params;
    }

    /**
     * Prints the trimmed text and the comma-joined parameters on two labelled lines for logging.
     */
    public String toString() {
        return "\n Sql    -> " + commandText.trim() + "\n Params -> [" + StringUtils.join(params, ',') + "]\n";
    }
}
