/*
 * Sets out what each dialect provides: its name and alias, escaping of values, identifiers and
 * LIKE patterns, paging and count wrappers, schema and catalog lookup, and both page parameter
 * values.
 */
package bingo.dao.sql.dialect;

public interface IDbDialect {
	String getName();

	String getAlias();

	boolean supportsDbDialect(String dbDialectName);

	String escapeParamValue(String content);

	String escapeLikeParamValue(String content);

	String escapeIdentifier(String content);

	String wrapPageSql(String sql, String orderClause);

	String wrapCountSql(String sql);

	String getSchema(String userName);

	String getCatalog(String schema);

	int getFirstPageParam(int startRowIndex, int endRowIndex);

	int getSecondPageParam(int startRowIndex, int endRowIndex);
}
