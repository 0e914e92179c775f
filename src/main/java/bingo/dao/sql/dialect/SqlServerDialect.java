/*
 * Supplies SQL Server specifics: bracketed identifiers, bracket-escaped LIKE wildcards, no schema,
 * and paging through row_number() over(order by ...), which here requires an order clause.
 */
package bingo.dao.sql.dialect;

import bingo.common.core.utils.StringUtils;
import bingo.dao.DaoException;

public class SqlServerDialect extends BaseDialect {

	private static final String dialectName = "Microsoft SQL Server";

	public SqlServerDialect() {
		this.setName(dialectName);
	}

	@Override
	public String getSchema(String userName) {
		return null;
	}

	@Override
	public String getAlias() {
		return "SqlServer";
	}

	@Override
	public String escapeIdentifier(String name) {
		return "[" + name + "]";
	}

	@Override
	public String wrapPageSql(String sql, String orderClause) {
		StringBuilder pagingSelect = new StringBuilder(sql.length() + 100);

		if (StringUtils.isNotEmpty(orderClause)) {

			// 先移除原有order by 子句，再添加 row_number() over(order by xxx) as rownum 子句
			sql = removeOrderByClause(sql);
			orderClause = "order by " + orderClause;

			pagingSelect.append("select * from (select row_number() over(")
					.append(orderClause).append(") as rownum,* from (");
			pagingSelect.append(sql);
			// The first ? is the inclusive upper rownum and the second the exclusive lower one.
			pagingSelect
					.append("\n ) as _table1) as _table2 where (rownum <=? and rownum> ?) ");
		} else {
			// row_number() needs an ORDER BY inside over(), so a null or empty order clause is
			// rejected here.
			throw new DaoException("Paged query must set orderBy Clause");
		}
		return pagingSelect.toString();
	}

	/**
	 * sqlserver 防检入攻击处理。屏蔽"[","?","_","%"这四种字符
	 */
	@Override
	public String escapeLikeParamValue(String value) {
		// '[' is replaced first. Done last, it would escape the brackets added before it, turning
		// "%" into "[%]" and then "[[]%]".
		return value.replace("[", "[[]").replace("?", "[?]")
				.replace("_", "[_]").replace("%", "[%]");
	}

}
