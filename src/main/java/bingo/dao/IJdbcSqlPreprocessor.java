package bingo.dao;

/**
 * JDBC_SQL 预处理器
 *
 */
public interface IJdbcSqlPreprocessor {
	/**
	 * 对JDBC_SQL开始预处理
	 * 
	 * @param sql
	 *            预处理SQL
	 * @return 预处理后的SQL
	 */
	String process(String sql);
}
