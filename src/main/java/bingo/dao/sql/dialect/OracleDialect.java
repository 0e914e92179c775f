package bingo.dao.sql.dialect;

import bingo.common.core.utils.StringUtils;

public class OracleDialect extends BaseDialect {

	private static final String dialectName = "Oracle";

	@Override
	public String escapeIdentifier(String name) {
		// Double quotes make Oracle keep the name's exact case.
		return "\"" + name + "\"";
	}

	public OracleDialect() {
		this.setName(dialectName);
	}

	@Override
	public String wrapPageSql(String sql, String orderClause) {
		// select * from (select * from ( select row_.*,
		// rownum rownum_ from ( select * from user where...order by user_id) row_)
		// where rownum_ <= (xxx )) where rownum_ > xxx
		if (StringUtils.isNotEmpty(orderClause)) {
			// The existing order by is removed so that the appended clause is the only ordering.
			sql = removeOrderByClause(sql);
		}

		StringBuilder pagingSelect = new StringBuilder(sql.length() + 100);
		pagingSelect
				.append("select * from (select * from (select row_.*, rownum rownum_ from ( ");
		pagingSelect.append(sql);

		if (StringUtils.isNotEmpty(orderClause)) {
			pagingSelect.append(" Order By ").append(orderClause);
		}

		// Bind the inclusive upper bound first, then the exclusive lower bound. For rows 21-30,
		// bind 30 and then 20.
		pagingSelect.append("\n ) row_) where rownum_ <= ?) where rownum_ > ?");

		return pagingSelect.toString();
	}

	/**
	 * oracle 防检入攻击处理。屏蔽'_','%'这两种字符
	 */
	@Override
	public String escapeLikeParamValue(String value) {
		// '/' only acts as the escape when the LIKE condition declares ESCAPE '/'.
		return value.replace("_", "/_").replace("%", "/%");
	}
}
