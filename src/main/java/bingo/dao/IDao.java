package bingo.dao;

import bingo.dao.sql.SqlParser;
import bingo.dao.sql.dialect.IDbDialect;

import javax.sql.DataSource;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * 基础Dao接口，聚合了结构化Dao接口 {@link IObjectDao}和SOL映射Dao接口 {@link ISqlDao}
 *
 */
public interface IDao extends IObjectDao, ISqlDao {
	/**
	 * 返回另一个 {@link IJdbcDao} 接口的实现，它提供了一些常用JDBC访问
	 */
	IJdbcDao getJdbcDao();

	/** 获访问SQL模板的解析器 */
	SqlParser getSqlParser();

	/** 根据名称获取SQL模板 */
	String getSql(String sqlName);

	/** 判断指定名称的SQL模板是否存在 */
	boolean containsSql(String sqlName);

	/** 获取数据源 */
	DataSource getDataSource();

	/** 获取SQL方言 */
	IDbDialect getDbDialect();

	/** 获取事物管理器 */
	PlatformTransactionManager getTransactionManager(String transactionManager);

	/** 获取默认的事物管理器 */
	PlatformTransactionManager getDefaultTransactionManager();
}
