/*
 * Evaluates a test expression as an MVEL boolean, using beanParams as the variable context.
 */
package bingo.dao.sql;

import org.mvel2.MVEL;

/**
 * 基于MVEL表达式脚本解析测试表达式
 * 
 */
public class MvelTestExpressionResolver implements ITestExpressionResolver {

    public boolean evalIf(String testExpression, Object beanParams) {
        return MVEL.evalToBoolean(testExpression, beanParams);
    }
}
