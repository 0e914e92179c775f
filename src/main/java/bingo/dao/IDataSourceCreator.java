/*
 * Contract for building a DataSource from a name and connection config.
 */
package bingo.dao;

import javax.sql.DataSource;

/**
 * 数据源创建接口
 *
 */
public interface IDataSourceCreator {
	DataSource create(String dataSourceName, DataSourceConfig dataSourceConfig);
}
