/*
 * Builds DB2 SQL. A query is wrapped in rownumber() over(...) so that rows can be filtered by two
 * bound placeholders, and LIKE wildcards and single quotes are escaped.
 */
package bingo.dao.sql.dialect;

import bingo.common.core.utils.StringUtils;

/**
 * DB2 dialect
 */
public class DB2Dialect extends BaseDialect {

	private static final String dialectName = "DB2";

	public DB2Dialect() {
		this.setName(dialectName);
	}

	@Override
	public boolean supportsDbDialect(String dbDialectName) {
		// Matches any name whose uppercase form starts with "DB2", so "db2 udb" matches too.
		return dbDialectName.toUpperCase().startsWith(this.getName());
	}

	/**
	 * db2 排序分页
	 */
	@Override
	public String wrapPageSql(String sql, String orderClause) {
		StringBuilder pagingSelect = new StringBuilder(sql.length() + 100);

		if (StringUtils.isNotEmpty(orderClause)) {
			orderClause = "order by " + orderClause;
		} else {
			orderClause = "";
		}

		pagingSelect.append("select * from (select rownumber() over(").append(
				orderClause).append(") as rownum,table1_.* from (");
		pagingSelect.append(sql);
		// The first ? is the inclusive upper rownum and the second the exclusive lower one. With
		// no order clause, over() is left empty.
		pagingSelect
				.append("\n ) as table1_) as table2_ where (rownum <=? and rownum> ?) ");

		return pagingSelect.toString();
	}

	@Override
	public String escapeLikeParamValue(String content) {
		return content.replace("_", "\\_").replace("%", "\\%").replace("'",
				"''");
	}
}
