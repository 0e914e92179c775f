/*
 * Keeps a per-thread map from data-source names to the DataSource to use, which getDataSource
 * reads back. Overloads without a name use "dataSource". Config overloads check a static cache
 * keyed by DataSourceConfig and build through DaoFactory only on a miss, so equal configs share
 * one instance.
 */
package bingo.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * Dao 连接池切换上下文
 */
public class DaoContext {
    private static final String DEFAULT_DATASOURCE_NAME = "dataSource";

    /**
     * Inheritable: threads started after a set receive the same map reference, so later puts on
     * that map are seen by parent and child alike.
     */
    private static final InheritableThreadLocal<Map<String, DataSource>> dataSourceThreadLocal = new InheritableThreadLocal<Map<String, DataSource>>();

    private final static Map<DataSourceConfig, DataSource> dataSourceCache = new ConcurrentHashMap<DataSourceConfig, DataSource>();

    /** 设置数据库连接(with dataSourceName) */
    public static void setDataSource(String dataSourceName, DataSource dataSource) {
        Map<String, DataSource> dataSources = dataSourceThreadLocal.get();
        if (null == dataSources) {
            dataSources = new ConcurrentHashMap<String, DataSource>();
        }

        dataSources.put(dataSourceName, dataSource);
        dataSourceThreadLocal.set(dataSources);
    }

    /** 设置数据库连接(默认数据源名) */
    public static void setDataSource(DataSource dataSource) {
        setDataSource(DEFAULT_DATASOURCE_NAME, dataSource);
    }

    /** 设置数据库连接(with dataSourceName) */
    public static synchronized void setDataSource(String dataSourceName, DataSourceConfig dataSourceConfig) {
        DataSource dataSource = dataSourceCache.get(dataSourceConfig);
        if (null == dataSource) {
            dataSource = DaoFactory.getDataSourceByPrototype(dataSourceName, dataSourceConfig);
            dataSourceCache.put(dataSourceConfig, dataSource);
        }
        setDataSource(dataSourceName, dataSource);
    }

    /** 设置数据库连接(默认数据源名) */
    public static void setDataSource(DataSourceConfig dataSourceConfig) {
        setDataSource(DEFAULT_DATASOURCE_NAME, dataSourceConfig);
    }

    /**
     * Yields null if this thread has set nothing.
     */
    static DataSource getDataSource(String dataSourceName) {
        if (null == dataSourceThreadLocal.get()) {
            return null;
        }
        return dataSourceThreadLocal.get().get(dataSourceName);
    }
}
