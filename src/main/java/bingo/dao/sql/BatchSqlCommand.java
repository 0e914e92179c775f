/*
 * Output of a batch build: one SQL text and a list of value arrays, one array per row, each
 * ordered like the recorded parameter names.
 */
package bingo.dao.sql;

import java.util.List;

/**
 * 批量SQL命令，一条SQL语句和多组参数
 * 
 */
public class BatchSqlCommand {
    private String commandText;

    private List<Object[]> batchParams;

    public String getCommandText() {
        return commandText;
    }

    public void setCommandText(String commandText) {
        this.commandText = commandText;
    }

    public List<Object[]> getBatchParams() {
        return batchParams;
    }

    public void setBatchParams(List<Object[]> batchParams) {
        this.batchParams = batchParams;
    }
}
