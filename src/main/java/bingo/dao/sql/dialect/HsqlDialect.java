/*
 * Supplies HSQL paging by wrapping the query so that LIMIT binds the first parameter and OFFSET
 * the second, and reports no schema.
 */
package bingo.dao.sql.dialect;

import bingo.common.core.utils.StringUtils;

public class HsqlDialect extends BaseDialect {

	private static final String dialectName = "HSQL Database Engine";

	public HsqlDialect() {
		this.setName(dialectName);
	}

	@Override
	public String getSchema(String userName) {
		return null;
	}

	@Override
	public String wrapPageSql(String sql, String orderClause) {
		if (StringUtils.isNotEmpty(orderClause)) {
			// When an order clause is given, it replaces any ORDER BY already in the query and is
			// appended inside the inner subquery.
			sql = removeOrderByClause(sql);
		}
		StringBuilder pagingSelect = new StringBuilder(sql.length() + 100);
		pagingSelect.append("select * from (select  * from (");
		pagingSelect.append(sql);
		if (StringUtils.isNotEmpty(orderClause)) {
			pagingSelect.append(" Order By ").append(orderClause);
		}

		pagingSelect.append(") t limit ?) t2 OFFSET ?");
		return pagingSelect.toString();
	}
}
