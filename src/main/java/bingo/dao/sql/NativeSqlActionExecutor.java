/*
 * Renders the text of a native SQL action. Trimmed text passes through unchanged, "$name$" is
 * replaced by the parameter's string value, and "#name#" stays as a placeholder while its value is
 * copied into outParams.
 */
package bingo.dao.sql;

import bingo.dao.sql.parameters.ISqlParameters;

import java.util.Map;

import org.springframework.util.StringUtils;

/**
 * SQL字符串基本动作
 * <p>
 * 输出本地SQL动作文本内容
 * </p>
 * 
 */
public class NativeSqlActionExecutor implements ISqlActionExecutor {
    public String execute(SqlAction action, ISqlParameters inParams, Map<String, Object> outParams) {
        String content = StringUtils.trimWhitespace(action.getText());
        // Empty text and anything of two characters or fewer, such as "$$", is returned as is, so
        // the delimiter branches below always strip down to a non-empty name.
        if (bingo.common.core.utils.StringUtils.isEmpty(content) || content.trim().length() <= 2) {
            return content;
        }
        // For example, "$tableName$" resolves "tableName" and inlines its toString(); a null value
        // yields an empty string.
        if (content.charAt(0) == '$' && content.charAt(content.length() - 1) == '$') {            
            content = content.substring(1);
            content = content.substring(0, content.length() - 1);  
            Object paramValue = inParams.resolve(content);
            return (null == paramValue) ? "" : paramValue.toString();
        } else if (content.charAt(0) == '#' && content.charAt(content.length() - 1) == '#') {
            content = content.substring(1);
            content = content.substring(0, content.length() - 1); 
            outParams.put(content,inParams.resolve(content));
            return "#" + content + "#";
        } else {          
            return content;
        }

    }
}
