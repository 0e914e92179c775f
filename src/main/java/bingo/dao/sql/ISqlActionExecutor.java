package bingo.dao.sql;

import bingo.dao.sql.parameters.ISqlParameters;

import java.util.Map;

/**
 * 本地SQL动作执行器
 * 
 */
public interface ISqlActionExecutor {
    /**
     * 执行本地SQL动作
     * 
     * @param action 待执行的动作
     * @param inParams 输入参数
     * @param outParams 输出参数
     * @return 本地SQL动作文本内容
     */
    String execute(SqlAction action, ISqlParameters inParams, Map<String, Object> outParams);
}
