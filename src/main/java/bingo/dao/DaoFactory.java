/*
 * Static entry points for DAO-related objects. Dao beans are looked up by name in the application
 * context, and data sources are built from a prototype by one shared ApacheDataSourceCreator. Key
 * value generators are chosen by field annotation and SQL action executors by action name. The
 * creator and the native executor are single static instances shared by every caller.
 */
package bingo.dao;

import bingo.common.core.ApplicationFactory;
import bingo.dao.orm.annotations.Sequence;
import bingo.dao.orm.annotations.UUID;
import bingo.dao.orm.mapping.keygenerator.IKeyValueGenerator;
import bingo.dao.orm.mapping.keygenerator.SequenceGenerator;
import bingo.dao.orm.mapping.keygenerator.UUIDGenerator;
import bingo.dao.sql.ISqlActionExecutor;
import bingo.dao.sql.NativeSqlActionExecutor;

import java.lang.annotation.Annotation;

import javax.sql.DataSource;

/**
 * Dao 相关对象工厂
 */
public class DaoFactory {
    private static final String DEFAULT_DAO_NAME = "dao";

    private static final IDataSourceCreator dataSourceCreator = new ApacheDataSourceCreator();

    /**
     * Returned for every "native" request, so all callers share this one instance.
     */
    private static final ISqlActionExecutor nativeSqlActionExecutor = new NativeSqlActionExecutor();

    /** 获取Spring上下文中名为dao的Dao */
    public static IDao getDao() {
        return getDao(DEFAULT_DAO_NAME);
    }

    /** 获取Spring上下文中指定名称的Dao */
    public static IDao getDao(String daoName) {
        return ApplicationFactory.getBeanForName(IDao.class, daoName);
    }

    /** 以指定名称的数据源为原型，按配置创建数据源 */
    public static DataSource getDataSourceByPrototype(String dataSourceName, DataSourceConfig dataSourceConfig) {
        return dataSourceCreator.create(dataSourceName, dataSourceConfig);
    }

    /** 根据字段注解获取键值生成器，没有时返回null */
    public static IKeyValueGenerator getKeyValueGenerator(Annotation annotation) {
        // UUID gives a new generator per call, and Sequence passes its name on, e.g. a Sequence
        // named S_USER gives one evaluating to S_USER.nextval. Any other annotation, or null,
        // gives null.
        if (annotation instanceof UUID) {
            return new UUIDGenerator();
        }
        if (annotation instanceof Sequence) {
            return new SequenceGenerator(((Sequence) annotation).name());
        }
        return null;
    }

    /** 根据动作名称获取SQL动作执行器 */
    public static ISqlActionExecutor getActionExecutor(String action) {
        // Only the exact, case-sensitive name "native" is recognised; null or any other name, e.g.
        // "Native", throws DaoException.
        if ("native".equals(action)) {
            return nativeSqlActionExecutor;
        }
        throw new DaoException(String.format("not found sql action: %s", action));
    }
}
