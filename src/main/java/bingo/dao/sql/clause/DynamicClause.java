/*
 * Renders a group of child clauses only when a test passes. With a condition and a resolver, the
 * condition's text and parameters are rebuilt into an expression and evaluated. Otherwise the
 * clause checks one parameter among its children: it must resolve, and unless the content starts
 * with "?", it must also be neither null nor an empty string. On success every child renders into
 * the builder with the same parameters; on failure nothing is appended.
 */
package bingo.dao.sql.clause;

import bingo.common.core.utils.StringUtils;
import bingo.dao.sql.ITestExpressionResolver;
import bingo.dao.sql.SqlCommandBuilder;
import bingo.dao.sql.dialect.IDbDialect;
import bingo.dao.sql.parameters.ISqlParameters;
import bingo.dao.sql.parameters.ParamValue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态子句机制
 * 
 */
public class DynamicClause extends SqlClause {

    /**
     * 该动态语句中包含的语句元素列表
     */
    private List<SqlClause> chidren;

    /**
     * 动态子句
     */
    private String content;

    /**
     * 条件语句元素
     */
    private ConditionClause condition;

    /**
     * 测试表达式解析器
     */
    private ITestExpressionResolver testExpressionResolver;

    public ITestExpressionResolver getTestExpressionResolver() {
        return testExpressionResolver;
    }

    public void setTestExpressionResolver(ITestExpressionResolver testExpressionResolver) {
        this.testExpressionResolver = testExpressionResolver;
    }

    public ConditionClause getCondition() {
        return condition;
    }

    public void setCondition(ConditionClause condition) {
        this.condition = condition;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<SqlClause> getChidren() {
        return chidren;
    }

    public void setChidren(List<SqlClause> chidren) {
        this.chidren = chidren;
    }

    public DynamicClause(String rawText, ConditionClause condition, String content, List<SqlClause> childrenClause,
            ITestExpressionResolver testExpressionResolver) {
        setRawText(rawText);
        setContent(content);
        setChidren(childrenClause);
        setCondition(condition);
        setTestExpressionResolver(testExpressionResolver);
    }

    /**
     * 执行嵌套动态子句
     */
    public void toCommand(IDbDialect dialect, SqlCommandBuilder builder, ISqlParameters parameters) {
    	// Both the condition and the resolver must be set to use the expression test; if either is
    	// null, the parameter-presence check below applies instead.
    	if (null != this.getCondition() && null != this.getTestExpressionResolver()) {
        	//测试子句：参数名替换为可用作表达式变量的名称，参数为空时直接跳过
	        StringBuilder condition = new StringBuilder();
	        Map<String,Object> conditionParams = new HashMap<String,Object>();        
	        // Only ParameterClause and TextClause children contribute to the expression; children
	        // of any other clause type are ignored.
	        for(SqlClause sqlClause : this.getCondition().getChildrenClause()) {
	        	if(sqlClause instanceof ParameterClause) {	        		
	        		Object paramValue = parameters.resolve(((ParameterClause)sqlClause).getName());
	        		
	        		// A null or empty-string value skips the whole dynamic clause before any
	        		// evaluation, so the expression never sees such values.
	        		if(null == paramValue || (paramValue instanceof String && StringUtils.isEmpty((String)paramValue))) {
	        			return;
	        		}
	        		else {
		        		// Names are turned into usable expression variables: "user.name" becomes
		        		// "user__name" and "a:b" becomes "a_b". The same key stores the value in
		        		// the map that the resolver evaluates against.
		        		String paramName = ((ParameterClause) sqlClause).getName().replace(":", "_").replace(".", "__");
		        		condition.append(paramName);
		        		conditionParams.put(paramName, paramValue);
	        		} 		        		     		       	
	        	}
	        	
	        	if(sqlClause instanceof TextClause)
	        		condition.append(sqlClause.getRawText());
	        }	        
	        
	        // If the resolver returns false, all children are skipped.
	        if(!this.getTestExpressionResolver().evalIf(condition.toString(), conditionParams)) {
	        	return;
        	}        	        
        }
        else {
        	//一般情况下的判别机制 
        	ParameterClause parameterClause = findSingleParameterClause(this.getChidren());
            // tryResolve distinguishes a missing parameter from one that is present with a null
            // value, and it fills paramValue with the value.
            ParamValue paramValue = new ParamValue();
            boolean resolved = parameters.tryResolve(parameterClause.getName(), paramValue);
            Object value = paramValue.getValue();
            //存在"?"默认值前缀
            if(this.content.startsWith("?")) {
            	if (!resolved)
                    return;
            }
            else {
            	// In every other case the parameter must resolve to a non-null value that is not
            	// an empty string.
            	if (!resolved || null == value || value instanceof String && StringUtils.isEmpty((String) value)) {
                    return;
                }	
            }            
        }     
        	       
        // Children render with the caller's parameters, not with the renamed map built for the
        // condition.
        for (SqlClause sqlClause : this.getChidren()) {
            sqlClause.toCommand(dialect, builder, parameters);
        }
    }

    /**
     * 搜索条件语句中单个参数子句
     */
    private ParameterClause findSingleParameterClause(List<SqlClause> sqlClauses) {
        // Returns the only ParameterClause in the list, or the second one when there are several,
        // because the loop stops once a second is counted; returns null when there is none.
        ParameterClause result = null;
        int count = 0;
        for(SqlClause sqlClause : sqlClauses) {
        	if(sqlClause instanceof ParameterClause) {
        		count++;
        		result = (ParameterClause)sqlClause;
        	}
        	if(count > 1) {
        		break;
        	}
        }
        return result;
    }   
}
