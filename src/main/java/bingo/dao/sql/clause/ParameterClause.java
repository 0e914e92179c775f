/*
 * Base class for clauses that stand for a named parameter. It stores the name and provides
 * toSqlString, which renders a value as dialect-escaped SQL text.
 */
package bingo.dao.sql.clause;

import bingo.dao.sql.dialect.IDbDialect;

/**
 * 参数语句描述元素抽象对象
 * 
 */
public abstract class ParameterClause extends SqlClause {
    /**
     * 参数名称.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ParameterClause(String rawText, String name) {
        super.setRawText(rawText);
        setName(name);
    }

    public ParameterClause() {
    }

    /**
     * 转换为SQL语句文本
     * 
     * @param value
     * @return
     */
    protected String toSqlString(IDbDialect dialect, Object value) {
        // Null renders as an empty string, which ValueParameterClause treats as a missing value.
        if (null == value) {
            return "";
        }

        if (value instanceof String) {
            return dialect.escapeParamValue(((String) value).trim());
        } else if (value instanceof Iterable) {
            // 动态拼接
            StringBuilder builder = new StringBuilder();
            // Each element is rendered recursively, so nested iterables flatten into one
            // comma-separated string, and null elements become empty entries.
            for (Object single : ((Iterable) value)) {
                builder.append(",");
                builder.append(toSqlString(dialect, single));
            }
            // The leading comma is dropped; an empty iterable yields "".
            return (builder.length() > 0) ? builder.substring(1) : "";
        } else {
            return dialect.escapeParamValue(value.toString());
        }
    }
}
