/*
 * Default dialect behaviour for subclasses: case-insensitive name matching, quote doubling for
 * inlined values, unchanged identifiers and LIKE values, and a count wrapper that drops a trailing
 * order by. It also gives an upper-cased user name as schema, no catalog, and paging arguments end
 * row first, then start row. It holds the fixed list of built-in dialects as well.
 */
package bingo.dao.sql.dialect;

import bingo.common.core.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 数据库方言基类，提供各方言共用的默认实现
 */
public abstract class BaseDialect implements IDbDialect {

	/**
	 * Removes an order by only when no ')' follows it, so one inside a subquery stays, e.g.
	 * "select * from (select a from t order by a) x" is unchanged.
	 */
	private static final Pattern orderByPattern = Pattern.compile("\\s+order\\s+by\\s+[^)]*$",
			Pattern.CASE_INSENSITIVE);

	/**
	 * The list cannot be modified, so callers always see these four dialects.
	 */
	private static final List<IDbDialect> buildinProvider = Collections.unmodifiableList(Arrays.<IDbDialect> asList(
			new OracleDialect(), new DB2Dialect(), new SqlServerDialect(), new HsqlDialect()));

	private String name;

	/**
	 * 内置的数据库方言
	 */
	public static List<IDbDialect> getBuildinProvider() {
		return buildinProvider;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return this.getName();
	}

	public boolean supportsDbDialect(String dbDialectName) {
		// Requires name to be set; e.g. name HSQL matches "hsql".
		return this.getName().equalsIgnoreCase(dbDialectName);
	}

	public String escapeParamValue(String content) {
		// Doubles single quotes for values written straight into SQL, e.g. it's becomes it''s.
		return content.replace("'", "''");
	}

	public String escapeLikeParamValue(String content) {
		return content;
	}

	public String escapeIdentifier(String content) {
		return content;
	}

	public String wrapCountSql(String sql) {
		// E.g. "select * from t order by a" becomes "select count(*) from (select * from t)
		// count_table_".
		return "select count(*) from (" + removeOrderByClause(sql) + ") count_table_";
	}

	public String getSchema(String userName) {
		// E.g. user name sa gives schema SA.
		return StringUtils.upperCase(userName);
	}

	public String getCatalog(String schema) {
		return null;
	}

	/**
	 * 分页语句的第一个参数：结束行
	 */
	public int getFirstPageParam(int startRowIndex, int endRowIndex) {
		// With this default order, start row 2 and end row 4 give 4 as the first paging value and
		// 2 as the second.
		return endRowIndex;
	}

	/**
	 * 分页语句的第二个参数：起始行
	 */
	public int getSecondPageParam(int startRowIndex, int endRowIndex) {
		return startRowIndex;
	}

	/**
	 * 移除语句末尾的 order by 子句
	 */
	protected String removeOrderByClause(String sql) {
		return orderByPattern.matcher(sql).replaceFirst("");
	}
}
