/*
 * Builds a new DBCP BasicDataSource for a connection config, taking the URL, username and password
 * from the config and copying pool settings (auto-commit, pool sizes, driver, initial size,
 * validation query) from the bean registered under the same name. When that bean's data source is
 * itself a SmartDataSource, its prototype serves as the template instead.
 */
package bingo.dao;

import bingo.common.core.ApplicationFactory;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * apache 连接池数据源创建
 *
 */
public class ApacheDataSourceCreator implements IDataSourceCreator {

    @Override
    public DataSource create(String dataSourceName, DataSourceConfig dataSourceConfig) {
        DataSource dataSource = ApplicationFactory.getBeanForName(SmartDataSource.class, dataSourceName)
                .getDataSource();
        if (SmartDataSource.class.isInstance(dataSource)) {
            dataSource = ((SmartDataSource) dataSource).getDataSourcePrototype();
        }

        BasicDataSource targetDataSource = new BasicDataSource();
        // The template must be a BasicDataSource, since a template of another type makes this cast
        // throw ClassCastException.
        BasicDataSource sourceDataSource = (BasicDataSource) dataSource;

        targetDataSource.setUrl(dataSourceConfig.getUrl());
        targetDataSource.setUsername(dataSourceConfig.getUsername());
        targetDataSource.setPassword(dataSourceConfig.getPassword());

        targetDataSource.setDefaultAutoCommit(sourceDataSource.getDefaultAutoCommit());
        targetDataSource.setMaxActive(sourceDataSource.getMaxActive());
        targetDataSource.setMaxIdle(sourceDataSource.getMaxIdle());
        targetDataSource.setMinIdle(sourceDataSource.getMinIdle());
        targetDataSource.setDriverClassName(sourceDataSource.getDriverClassName());
        targetDataSource.setInitialSize(sourceDataSource.getInitialSize());
        targetDataSource.setValidationQuery(sourceDataSource.getValidationQuery());

        return targetDataSource;
    }
}
