package bingo.dao.sql;

/**
 * 测试表达式解析
 * 
 */
public interface ITestExpressionResolver {

    /**
     * 判读测试表达式
     * 
     * @param testExpression lang标记的测试条件脚本
     * @param beanParams 存储值的mvel变量
     * @return 测试结果
     */
    boolean evalIf(String testExpression, Object beanParams);
}
