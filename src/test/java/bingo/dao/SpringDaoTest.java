/*
 * Starts one Spring context from applicationContext.xml for the class, seeds its data source from
 * schema.sql and takes the context's Dao through Dao.get(). The tests check bean lookup, rollback
 * and commit under the context's transaction manager, data source switching through DaoContext,
 * pools built from a DataSourceConfig, and entity wrappers declared as beans. The context and dao
 * are shared, so a test that adds users to the default data source deletes them again, and each
 * switch is done on a separate thread through onAnotherThread.
 */
package bingo.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import bingo.dao.TestDatabase.Article;
import bingo.dao.TestDatabase.User;
import bingo.dao.sql.parameters.ISqlParameters;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.transaction.support.TransactionTemplate;

public class SpringDaoTest {
    private static ClassPathXmlApplicationContext context;

    private static IDao dao;

    /** an entity wrapper declared as a bean of the context */
    public static class TitleWrapper implements IEntityWrapper {
        /**
         * Sets an Article's title to the operation's name, which the last test reads back as
         * "insert" and "update".
         */
        public void wrap(EntityOperation operation, Object entity, List<ISqlParameters> dynamicParameters) {
            if (entity instanceof Article) {
                ((Article) entity).title = operation.name();
            }
        }

        /**
         * Field-map operations are left untouched.
         */
        public void wrap(EntityOperation operation, Class<?> entityClass, Map<String, Object> paramMap,
                List<ISqlParameters> dynamicParameters) {
        }
    }

    @BeforeClass
    public static void startContext() {
        context = new ClassPathXmlApplicationContext("bingo/dao/applicationContext.xml");
        // Seeds the context's data source before any test runs.
        populate(context.getBean("dataSource", DataSource.class));
        dao = Dao.get();
    }

    @AfterClass
    public static void closeContext() {
        context.close();
    }

    private static void populate(DataSource dataSource) {
        new ResourceDatabasePopulator(new ClassPathResource("bingo/dao/schema.sql")).execute(dataSource);
    }

    private static int countUsers(DataSource dataSource) {
        // Reads through a plain JdbcTemplate, bypassing the dao and DaoContext.
        return new JdbcTemplate(dataSource).queryForObject("select count(*) from T_USER", Integer.class);
    }

    /** runs the task on a new thread, which sees DaoContext as this thread does */
    private static <T> T onAnotherThread(final java.util.concurrent.Callable<T> task) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<Object>();
        // The worker stores either the task's value or its exception.
        Thread thread = new Thread(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                result.set(e);
            }
        });
        thread.start();
        // join waits for the worker, so the result is set before it is read.
        thread.join();
        if (result.get() instanceof Exception) {
            throw (Exception) result.get();
        }
        return (T) result.get();
    }

    @Test
    public void getsTheDaoOfTheContext() throws Exception {
        // Dao.get() and Dao.get("dao") both return the context's dao bean.
        assertSame(context.getBean("dao"), dao);
        assertSame(dao, Dao.get("dao"));
        assertEquals(5, dao.queryForInt("user.count", null));
        // A Dao missing a data source or SQL parser fails afterPropertiesSet.
        for (Dao incomplete : new Dao[] { new Dao(), new Dao(dao.getDataSource(), null) }) {
            try {
                incomplete.afterPropertiesSet();
                fail();
            } catch (IllegalArgumentException e) {
                // expected: dataSource and sqlParser are required
            }
        }
    }

    @Test
    public void writesInTransactionsOfTheContextsManager() {
        assertSame(context.getBean("dataSource.transactionManager"), dao.getDefaultTransactionManager());
        assertSame(dao.getDefaultTransactionManager(), dao.getTransactionManager("dataSource.transactionManager"));
        TransactionTemplate transaction = new TransactionTemplate(dao.getDefaultTransactionManager());
        // The first transaction is marked rollback-only, so user 60 never lands; the second
        // commits user 61.
        transaction.execute(status -> {
            dao.insert(new User(60, "rolled back", 1));
            status.setRollbackOnly();
            return null;
        });
        transaction.execute(status -> dao.insert(new User(61, "committed", 1)));
        assertEquals(null, dao.select(User.class, 60));
        assertNotNull(dao.select(User.class, 61));
        // Deleting user 61 keeps the shared table at five users.
        dao.delete(User.class, 61);
    }

    @Test
    public void switchesTheDataSourceOfOneThread() throws Exception {
        final DriverManagerDataSource other = new DriverManagerDataSource("jdbc:hsqldb:mem:other", "SA", "");
        populate(other);
        // The data source behind the context's SmartDataSource bean.
        DataSource defaultDataSource = context.getBean("dataSource", SmartDataSource.class).getDataSourcePrototype();

        // The switch applies only on the worker thread, which inserts into the other database.
        onAnotherThread(() -> {
            DaoContext.setDataSource(other);
            return dao.insert(new User(70, "elsewhere", 1));
        });
        assertEquals(6, countUsers(other));
        assertEquals(5, countUsers(defaultDataSource));
        // A fresh thread without a switch still counts the default five.
        assertEquals(5, onAnotherThread(() -> dao.queryForInt("user.count", null)).intValue());
    }

    @Test
    public void buildsAPoolForADataSourceConfig() throws Exception {
        populate(new DriverManagerDataSource("jdbc:hsqldb:mem:configured", "SA", ""));
        final DataSourceConfig config = new DataSourceConfig("jdbc:hsqldb:mem:configured", "SA", "");

        // Setting a DataSourceConfig makes the dao write through a pool built for its URL.
        BasicDataSource pool = onAnotherThread(() -> {
            DaoContext.setDataSource(config);
            dao.insert(new User(80, "configured", 1));
            return (BasicDataSource) DaoContext.getDataSource("dataSource");
        });
        assertEquals("jdbc:hsqldb:mem:configured", pool.getUrl());
        // The maximum of 7 active connections is not set by the config made here.
        assertEquals(7, pool.getMaxActive());
        assertEquals(6, countUsers(pool));
        assertNotSame(context.getBean("dataSource", SmartDataSource.class).getDataSourcePrototype(), pool);
        // An equal config on another thread gets the same pool back.
        assertSame(pool, onAnotherThread(() -> {
            DaoContext.setDataSource(new DataSourceConfig("jdbc:hsqldb:mem:configured", "SA", ""));
            return DaoContext.getDataSource("dataSource");
        }));
    }

    @Test
    public void appliesTheContextsEntityWrappers() {
        Article article = new Article();
        article.articleId = 90;
        dao.insert(article);
        Article saved = dao.select(Article.class, 90);
        // TitleWrapper set the title on insert and, below, on update; the created date is set too.
        assertEquals("insert", saved.title);
        assertNotNull(saved.createdDate);
        dao.update(saved);
        assertEquals("update", dao.select(Article.class, 90).title);
    }
}
