/*
 * Inlines a parameter's value directly into the SQL text instead of binding it. The name may carry
 * a default after "?", which is used when the value renders empty. In usage turns the value into a
 * comma-separated list, quoted unless every element looks numeric; Like usage adds LIKE escaping;
 * any other usage inserts the escaped value.
 */
package bingo.dao.sql.clause;

import bingo.common.core.utils.StringUtils;
import bingo.dao.sql.SqlCommandBuilder;
import bingo.dao.sql.dialect.IDbDialect;
import bingo.dao.sql.parameters.ISqlParameters;

import java.util.regex.Pattern;

/**
 * 值参数语句描述元素
 * 
 */
public class ValueParameterClause extends ParameterClause {
	
	/**
	 * 数字判别正则式
	 */
	private static final Pattern isNumericPattern = Pattern.compile("^[+-]?\\d*[.]?\\d*$");
	
	/**
	 * SQL字符串列表判别正则式
	 */
	private static final Pattern isSqlStringsPattern = Pattern.compile("^'([^']|'')*'(\\s*,\\s*'([^']|'')*')*$");
	
	/**
	 * 默认表达式，参数为空值时启用
	 */
	private String defaultValue;
	
    /**
     * 参数用法
     */
    private ParameterClauseUsage parameterClauseUsage;

    public ParameterClauseUsage getParameterClauseUsage() {
        return parameterClauseUsage;
    }

    public void setParameterClauseUsage(ParameterClauseUsage parameterClauseUsage) {
        this.parameterClauseUsage = parameterClauseUsage;
    }

    public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public ValueParameterClause(String rawText, String name, ParameterClauseUsage parameterClauseUsage) {
    	super(rawText, name);
    	
    	//是否存在默认值
    	int index = name.indexOf("?");
    	if(index > 0) {
    		this.setName(name.substring(0,index).trim());
    		this.setDefaultValue(name.length() > index + 1 ? name.substring(index + 1).trim() : null);   		
    	}
    	
    	setParameterClauseUsage(parameterClauseUsage);
    }

    @Override
    public void toCommand(IDbDialect dialect, SqlCommandBuilder builder, ISqlParameters parameters) {    	    

    	Object value = parameters.resolve(this.getName());
    	if(this.getParameterClauseUsage() == ParameterClauseUsage.In) {
    		//当用于IN语句
    		builder.appendCommandText(  this.toInClauseSqlString(dialect, value));
    	}
    	else {    		
	    	//一般使用
	    	String content = this.toSqlString(dialect, value);    	
	    	//判别默认值参数表达式
	    	if(StringUtils.isEmpty(content) && !StringUtils.isEmpty(this.defaultValue)){
	    		builder.appendCommandText(  this.defaultValue);
	    	}
	    	else {
	    		// LIKE escaping is applied on top of the normal escaping already done by
	    		// toSqlString.
	    		if (this.getParameterClauseUsage() == ParameterClauseUsage.Like) {
			        content = dialect.escapeLikeParamValue(content);
			    }
	    		builder.appendCommandText( content);    		
	    	}	    
    	}
    }
    
	/**
     * 转化当用于SQL语句 in操作时参数
     * @param dialect 方言
     * @param value 参数值
     * @return
     */
	private String toInClauseSqlString(IDbDialect dialect, Object value) {
		// With no value, the default is used, or "''" when there is none, so the IN list is never
		// empty.
		if (null == value) {
            return StringUtils.isNotEmpty(this.defaultValue) ? this.defaultValue : "''";
        }
        String content = null;	
        if (value instanceof Iterable) {
            //动态拼接 
        	StringBuilder builder = new StringBuilder();
            // Null elements are skipped; each remaining element is escaped on its own, and the
            // results are comma-joined.
            for (Object single : ((Iterable) value)) {   
            	if(null != single) {
            		String string =  single.toString();            		
            		builder.append(",");
            		builder.append(dialect.escapeParamValue(string));
            	}            	
            }
            content = (builder.length() > 0) ? builder.substring(1) : "";
        }
        else {
        	 //默认分隔符为","
        	content =  value.toString();
        	// A value already written as a quoted SQL list, such as "'a','b''c'", is returned
        	// unchanged, skipping both escaping and numeric detection.
        	if(isSqlStringsPattern.matcher(content).matches()){
        		//本身为合法SQL字符串
        		return content;
        	}
        	 content =  dialect.escapeParamValue(content);
        }
        
    	// An empty result, such as an empty list, falls back to the default or to "''".
    	if (StringUtils.isEmpty(content)) {
            return StringUtils.isNotEmpty(this.defaultValue) ? this.defaultValue : "''";
        }
        return processInSqlParam(content);
	}
	
	/**
	 * 处理in操作参数
	 * @param content
	 * @return
	 */
	private String processInSqlParam(String content) {
		// Splits on commas. If every element matches the numeric pattern, the text stays unquoted,
		// as with "1,-2,3.5"; otherwise each element is quoted, so "a,b" becomes "'a','b'". The
		// pattern also accepts empty elements and a lone sign or dot, but a space fails it, so "1,
		// 2" becomes "'1',' 2'".
		String[] elements = content.split(",");
		boolean isNumeric = true;
		for(String element : elements) {
			if(!isNumericPattern.matcher(element).matches()) {
				isNumeric = false;
    			break;
    		}
		}
		if(isNumeric) {
			return content;
		}
		else {
			return "'" + StringUtils.join(elements,"','")+"'" ;
		}
	}
}
