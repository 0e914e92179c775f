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

	String getSchema(String database);

	String getCatalog(String schema);

	int getFirstPageParam(int page, int pageSize);

	int getSecondPageParam(int page, int pageSize);
}
