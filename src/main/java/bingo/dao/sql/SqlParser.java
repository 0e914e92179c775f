/*
 * Turns SQL templates into clause lists and then into commands. getSql finds a template by id, and
 * parseClauses scans it left to right into text, named-parameter, value-parameter, dynamic and
 * action clauses. The clauses then write themselves either into a SqlCommandBuilder with values
 * resolved at once, or into a BatchSqlCommandBuilder that records names to resolve per row. Both
 * paths combine the caller's parameters with the shared sqlParameters list. Each call parses the
 * template again; nothing is cached.
 */
package bingo.dao.sql;

import bingo.dao.DaoException;
import bingo.dao.sql.clause.ActionClause;
import bingo.dao.sql.clause.ConditionClause;
import bingo.dao.sql.clause.DynamicClause;
import bingo.dao.sql.clause.NamedParameterClause;
import bingo.dao.sql.clause.ParameterClauseUsage;
import bingo.dao.sql.clause.SqlClause;
import bingo.dao.sql.clause.TextClause;
import bingo.dao.sql.clause.ValueParameterClause;
import bingo.dao.sql.dialect.IDbDialect;
import bingo.dao.sql.parameters.ISqlParameters;
import bingo.dao.sql.parameters.SqlParameters;
import bingo.dao.sql.source.ISqlSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL模板解析器
 * <p>
 * 模板语法：
 * <ul>
 * <li>#name# 命名参数，输出为绑定参数"?"</li>
 * <li>$name$、$name?default$ 值参数，参数值直接写入SQL，参数为空时使用默认值</li>
 * <li>{ ... } 参数值不为空时输出；{? ... } 参数存在时输出；{condition ? ... } MVEL条件成立时输出</li>
 * <li>@action{text} 由对应的SQL动作执行器处理</li>
 * </ul>
 * 参数前的文本以 "in (" 结尾时为IN用法，以 "like" 结尾（可再跟 ' 和 %）时为LIKE用法。
 * </p>
 * 
 */
public class SqlParser implements ISqlParser {

    /**
     * Group 1 is the name in #...#; group 2 is the whole body of $...$, including any ?default
     * part, e.g. $order?id desc$ gives "order?id desc". Names allow word characters, dots and
     * colons, so Env:User.Id matches; a default cannot contain $.
     */
    private static final Pattern parameterPattern = Pattern.compile("#([\\w.:]+)#|\\$([\\w.:]+(\\?[^$]*)?)\\$");

    private static final Pattern actionPattern = Pattern.compile("@(\\w+)\\{");

    /**
     * Applied with matches() to the text before a parameter, so it asks whether that text ends in
     * IN and an open paren, case-insensitive. \b keeps "join (" from counting.
     */
    private static final Pattern inUsagePattern = Pattern.compile("(?is).*\\bin\\s*\\(\\s*");

    /**
     * Same test for LIKE, allowing an optional quote and percent after it, e.g. "name like '%"
     * gives Like usage.
     */
    private static final Pattern likeUsagePattern = Pattern.compile("(?is).*\\blike\\s*'?%?");

    private ISqlSource sqlSource;

    /**
     * Extra sources consulted after the caller's own parameters, in list order; this list is
     * handed to every SqlParameters built here.
     */
    private List<ISqlParameters> sqlParameters = new ArrayList<ISqlParameters>();

    private ITestExpressionResolver testExpressionResolver = new MvelTestExpressionResolver();

    public SqlParser(ISqlSource sqlSource) {
        this.sqlSource = sqlSource;
    }

    /**
     * 附加参数，如当前登录人的id "Env:User.Id"
     */
    public List<ISqlParameters> getSqlParameters() {
        return sqlParameters;
    }

    public void setSqlParameters(List<ISqlParameters> sqlParameters) {
        this.sqlParameters = sqlParameters;
    }

    public SqlCommand getSqlCommand(String sqlId, Object params, IDbDialect dbDialect) {
        SqlCommandBuilder builder = new SqlCommandBuilder();
        // All clauses write into one builder in template order, so text and bound values keep the
        // same relative order.
        ISqlParameters parameters = new SqlParameters(params, this.sqlParameters);
        for (SqlClause clause : parseSqlStatement(getSql(sqlId, dbDialect)).getSqlClauses()) {
            clause.toCommand(dbDialect, builder, parameters);
        }
        return builder.toCommand();
    }

    public BatchSqlCommand getBatchSqlCommand(String sqlId, Collection<?> paramsList, IDbDialect dbDialect) {
        BatchSqlCommandBuilder builder = new BatchSqlCommandBuilder();
        for (SqlClause clause : parseSqlStatement(getSql(sqlId, dbDialect)).getSqlClauses()) {
            clause.toBatchCommand(dbDialect, builder);
        }
        // Names are resolved only here, after every clause has written its text; a clause that
        // cannot write by name throws, as SqlClause's default does.
        return builder.toCommand(paramsList, this.sqlParameters);
    }

    /**
     * 获取SQL模板，SQL源中没有该标识时，标识本身即为SQL语句
     */
    public String getSql(String sqlId, IDbDialect dbDialect) {
        String sql = sqlSource.getSql(sqlId);
        // An id with no template is used as the SQL itself, e.g. getSql("select 1", d) returns
        // "select 1".
        return null == sql ? sqlId : sql;
    }

    public boolean containsSql(String sqlId, IDbDialect dbDialect) {
        return null != sqlSource.getSql(sqlId);
    }

    public SqlStatement parseSqlStatement(String sqlStatement) {
        return new SqlStatement(parseClauses(sqlStatement));
    }

    private List<SqlClause> parseClauses(String sql) {
        List<SqlClause> clauses = new ArrayList<SqlClause>();
        Matcher parameter = parameterPattern.matcher(sql);
        Matcher action = actionPattern.matcher(sql);
        // textStart marks where pending plain text begins; index is the scan position.
        int textStart = 0;
        int index = 0;
        while (index < sql.length()) {
            char c = sql.charAt(index);
            // Only a # or $ that starts a full parameter counts. region plus lookingAt anchors the
            // match at index, so a lone # or $ stays in the text.
            if ((c == '#' || c == '$') && parameter.region(index, sql.length()).lookingAt()) {
                String text = sql.substring(textStart, index);
                addText(clauses, text);
                if (c == '#') {
                    // Usage is judged only from text since the previous clause, e.g. "where id in
                    // (" before #ids# gives In.
                    clauses.add(new NamedParameterClause(parameter.group(), parameter.group(1), getUsage(text)));
                } else {
                    clauses.add(new ValueParameterClause(parameter.group(), parameter.group(2), getUsage(text)));
                }
                // Scanning resumes after the closing mark, and textStart moves with index so the
                // next text clause starts there.
                index = textStart = parameter.end();
            } else if (c == '{' || (c == '@' && action.region(index, sql.length()).lookingAt())) {
                // For a bare { the brace is at index; for @name{ it is the last character of the
                // match, e.g. @native{x} at 0 gives open 7.
                int open = (c == '{') ? index : action.end() - 1;
                // Throws DaoException if the braces never balance.
                int close = findClosingBrace(sql, open);
                addText(clauses, sql.substring(textStart, index));
                // rawText keeps the whole construct, including any @name and both braces; content
                // is only what lies between the braces.
                String rawText = sql.substring(index, close + 1);
                String content = sql.substring(open + 1, close);
                if (c == '{') {
                    clauses.add(parseDynamicClause(rawText, content));
                } else {
                    clauses.add(new ActionClause(this, rawText, action.group(1), content));
                }
                index = textStart = close + 1;
            } else {
                index++;
            }
        }
        // Text after the last clause becomes a final text clause; an empty template gives an empty
        // list.
        addText(clauses, sql.substring(textStart));
        return clauses;
    }

    /**
     * 解析动态子句 "{ ... }"、"{? ... }" 和 "{condition ? ... }"
     */
    private DynamicClause parseDynamicClause(String rawText, String content) {
        // Trimming first lets "{ ? and #x#}" find its mark at 0.
        content = content.trim();
        int mark = findConditionMark(content);
        // Mark 0 is the {? ...} form, whose ? is dropped from the body; -1 is the plain { ... }
        // form, whose body is all the content. Both pass a null condition.
        if (mark <= 0) {
            String body = (mark == 0) ? content.substring(1) : content;
            return new DynamicClause(rawText, null, content, parseClauses(body), testExpressionResolver);
        }
        // Text before the mark is the condition, parsed too so its parameters are recognised. E.g.
        // "#age# > 18 ? and age > #age#" gives condition "#age# > 18 " and body " and age >
        // #age#".
        String conditionText = content.substring(0, mark);
        ConditionClause condition = new ConditionClause(conditionText, parseClauses(conditionText));
        return new DynamicClause(rawText, condition, content, parseClauses(content.substring(mark + 1)),
                testExpressionResolver);
    }

    /**
     * 查找动态子句中条件结束的 "?"，跳过参数和嵌套的子句；没有时返回-1
     */
    private int findConditionMark(String content) {
        // Parameters are skipped whole, so the ? inside $name?default$ is not taken as the mark;
        // nested clauses are skipped so their own ? is ignored too.
        Matcher parameter = parameterPattern.matcher(content);
        int index = 0;
        while (index < content.length()) {
            char c = content.charAt(index);
            if (c == '?') {
                return index;
            } else if (c == '{') {
                index = findClosingBrace(content, index) + 1;
            } else if ((c == '#' || c == '$') && parameter.region(index, content.length()).lookingAt()) {
                index = parameter.end();
            } else {
                index++;
            }
        }
        return -1;
    }

    private static int findClosingBrace(String sql, int open) {
        // Depth counts from the opening brace, so nested pairs match, e.g. "{a{b}c}" from 0
        // returns 6.
        int depth = 0;
        for (int i = open; i < sql.length(); i++) {
            if (sql.charAt(i) == '{') {
                depth++;
            } else if (sql.charAt(i) == '}' && --depth == 0) {
                return i;
            }
        }
        throw new DaoException(String.format("'{' at %d is not closed in sql: %s", open, sql));
    }

    private static ParameterClauseUsage getUsage(String textBefore) {
        if (inUsagePattern.matcher(textBefore).matches()) {
            return ParameterClauseUsage.In;
        }
        if (likeUsagePattern.matcher(textBefore).matches()) {
            return ParameterClauseUsage.Like;
        }
        return ParameterClauseUsage.Normal;
    }

    private static void addText(List<SqlClause> clauses, String text) {
        // Empty text between adjacent clauses is not added, so no clause holds empty text.
        if (text.length() > 0) {
            clauses.add(new TextClause(text));
        }
    }
}
