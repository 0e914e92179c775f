/*
 * Checks the entity side of Dao against TestDatabase's entity classes: inserts, updates, deletes,
 * selects and exists by key, batches, a two-column key, mapping annotations, sequence use per
 * dialect, created and last-updated fields, re-reading tables after a failed read and dialect
 * choice by product name. Each test starts from a Dao made by TestDatabase.createDao over the five
 * seeded users, and user(id) renders a User selected by key as "id:name:age" or "null".
 */
package bingo.dao;

import static bingo.dao.TestDatabase.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bingo.dao.TestDatabase.Article;
import bingo.dao.TestDatabase.Document;
import bingo.dao.TestDatabase.PlainUser;
import bingo.dao.TestDatabase.SequencedUser;
import bingo.dao.TestDatabase.TRoleUser;
import bingo.dao.TestDatabase.User;
import bingo.dao.TestDatabase.UserId;
import bingo.dao.TestDatabase.UserName;
import bingo.dao.orm.mapping.TableMapper;
import bingo.dao.orm.mapping.TableMapping;
import bingo.dao.orm.metadata.Table;
import bingo.dao.sql.dialect.HsqlDialect;
import bingo.dao.sql.dialect.OracleDialect;
import bingo.dao.sql.parameters.SqlParameters;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.datasource.DelegatingDataSource;

public class ObjectDaoTest {
    private Dao dao;

    @Before
    public void setUp() {
        dao = TestDatabase.createDao();
    }

    private String user(int id) {
        return String.valueOf(dao.select(User.class, id));
    }

    @Test
    public void insertsAndReadsEntitiesBack() {
        assertEquals(1, dao.insert(new User(6, "tuffy", 5)));
        dao.insert(User.class, new User(7, "nibbles", 6));
        // insertFields takes property names; the age left out reads back as null.
        dao.insertFields(User.class, map("userId", 8, "userName", "quacker"));

        assertEquals("6:tuffy:5", user(6));
        assertEquals("7:nibbles:6", dao.get(User.class, 7).toString());
        assertEquals("8:quacker:null", user(8));
        // PlainUser reads the same null age as 0.
        assertEquals(0, dao.select(PlainUser.class, 8).age);
        assertEquals("null", user(99));
        List<User> all = dao.selectAll(User.class);
        // Five seeded users plus three inserted; the test expects user 2 second.
        assertEquals(8, all.size());
        assertEquals("2:jerry:25", all.get(1).toString());
    }

    @Test
    public void updatesChangeTheColumnsTheyPromise() {
        // A full update writes the null age too.
        dao.update(new User(1, "a", null));
        dao.update(User.class, new User(2, "b", 26));
        // Only the mapped properties change; the key property picks the row.
        dao.updateFields(User.class, map("userId", 3, "age", 31));
        // Only userName is written, so age 99 is ignored.
        dao.updateFields(new User(4, "c", 99), "userName");
        // All but age are written.
        dao.updateFieldsExcluded(new User(5, "d", 99), "age");

        assertEquals("1:a:null", user(1));
        assertEquals("2:b:26", user(2));
        assertEquals("3:spike:31", user(3));
        assertEquals("4:c:35", user(4));
        assertEquals("5:d:40", user(5));

        // The null userName is skipped and age is set.
        dao.updateFieldsNotNull(new User(1, null, 21));
        assertEquals("1:a:21", user(1));
    }

    @Test
    public void deletesAndTellsWhetherEntitiesExist() {
        // Deleting by entity needs only the key; name and age are null.
        assertEquals(1, dao.delete(new User(1, null, null)));
        assertEquals(1, dao.delete(User.class, 2));
        assertFalse(dao.exists(User.class, 1));
        assertFalse(dao.exists(User.class, 2));
        assertTrue(dao.exists(User.class, 3));
    }

    @Test
    public void takesATwoColumnKeyAsMapOrEntityOnly() {
        dao.batchInsert(TRoleUser.class, Arrays.asList(new TRoleUser(1, 1, "r"), new TRoleUser(1, 2, "s")));

        // The key map is accepted with property names here and with column names below.
        assertEquals("s", dao.select(TRoleUser.class, map("roleId", 1, "userId", 2)).remark);
        assertTrue(dao.exists(TRoleUser.class, map("ROLE_ID", 1, "USER_ID", 1)));
        // A TRoleUser entity with both key fields also serves as the key.
        dao.delete(TRoleUser.class, new TRoleUser(1, 1, null));
        assertFalse(dao.exists(TRoleUser.class, new TRoleUser(1, 1, null)));
        try {
            // A single value cannot stand for the two-column key.
            dao.select(TRoleUser.class, 1);
            fail();
        } catch (DaoException e) {
            assertTrue(e.getMessage().contains("more than one field as key"));
        }
    }

    @Test
    public void refusesNullEntitiesAndIds() {
        // Each call passes a null entity or key and is expected to throw IllegalArgumentException.
        for (Runnable call : Arrays.<Runnable> asList(() -> dao.insert(null), () -> dao.update(null),
                () -> dao.delete(null), () -> dao.select(User.class, null), () -> dao.delete(User.class, null),
                () -> dao.exists(User.class, null))) {
            try {
                call.run();
                fail();
            } catch (IllegalArgumentException e) {
                // expected
            }
        }
    }

    @Test
    public void batchesInsertsUpdatesAndDeletes() {
        List<User> users = Arrays.asList(new User(6, "a", 1), new User(7, "b", 2));
        assertArrayEquals(new int[] { 1, 1 }, dao.batchInsert(User.class, users));
        // The same objects are changed and sent as a batch update.
        users.get(0).age = 10;
        users.get(1).userName = "bb";
        assertArrayEquals(new int[] { 1, 1 }, dao.batchUpdate(User.class, users));
        assertEquals("6:a:10", user(6));
        assertEquals("7:bb:2", user(7));
        assertArrayEquals(new int[] { 1, 1 }, dao.batchDelete(User.class, users));
        // Both batch rows are gone, leaving the five seeded users.
        assertEquals(5, dao.selectAll(User.class).size());
    }

    @Test
    public void followsTheMappingAnnotations() {
        Document document = new Document();
        document.title = "draft";
        document.status = "done";
        document.owner = "ann";
        dao.insert(document);

        Document saved = dao.selectAll(Document.class).get(0);
        // On insert the key comes back as 32 characters, status reads "new" though "done" was set,
        // and owner is stored.
        assertEquals(32, saved.docId.length());
        assertEquals("draft", saved.title);
        assertEquals("new", saved.status);
        assertEquals("ann", saved.owner);

        saved.title = "final";
        saved.status = "done";
        saved.owner = "bob";
        dao.update(saved);
        // After update, title and status change but owner keeps its inserted value.
        Document updated = dao.select(Document.class, saved.docId);
        assertEquals("final", updated.title);
        assertEquals("done", updated.status);
        assertEquals("ann", updated.owner);

        // UserName and UserId select user 2 into fields named name and id.
        assertEquals("jerry", dao.select(UserName.class, 2).name);
        assertEquals(2, dao.select(UserId.class, 2).id.intValue());
    }

    @Test
    public void usesSequencesOnOracleOnly() throws Exception {
        TableMapping hsqlMapping = TableMapper.getTableMapping(dao, SequencedUser.class);
        // On HSQL the key is a plain placeholder.
        assertEquals("Insert into T_USER(USER_ID,USER_NAME,AGE) Values (?,?,?)", hsqlMapping.createInsertSql());

        // A cloned table with OracleDialect quotes names and takes the key from SEQ_USER.nextval;
        // the HSQL mapping's column keeps no generator afterwards.
        Table table = (Table) hsqlMapping.getTable().clone();
        TableMapping oracleMapping = new TableMapping(table, SequencedUser.class, new OracleDialect());
        assertEquals("Insert into \"T_USER\"(\"USER_ID\",\"USER_NAME\",\"AGE\") Values (SEQ_USER.nextval,?,?)",
                oracleMapping.createInsertSql());
        assertNull(hsqlMapping.getTable().getColumn("USER_ID").getGenerator());
    }

    @Test
    public void setsLastUpdateFieldsOfBaseObjects() {
        Article article = new Article();
        article.articleId = 1;
        dao.insert(article);
        Article saved = dao.select(Article.class, 1);
        // Insert fills both dates but no creator while no user parameter is set.
        assertNotNull(saved.createdDate);
        assertNotNull(saved.lastUpdatedDate);
        assertNull(saved.createdBy);

        // Adds an Env:User.Id value of "admin" to the parser's parameters for later statements.
        dao.getSqlParser().getSqlParameters().add(
                SqlParameters.getParameters(Collections.singletonMap("Env:User.Id", "admin")));
        dao.updateFields(Article.class, map("articleId", 1, "title", "t"));
        // updateFields leaves createdBy null.
        assertNull(dao.select(Article.class, 1).createdBy);
        dao.update(saved);
        dao.insertFields(Article.class, map("articleId", 2));
        // update set lastUpdatedBy and insertFields set createdBy from that parameter.
        assertEquals("admin", dao.select(Article.class, 1).lastUpdatedBy);
        assertEquals("admin", dao.select(Article.class, 2).createdBy);
    }

    @Test
    public void readsTheTablesAgainAfterAFailedRead() throws SQLException {
        // A pool closed before use, whose connections can only fail.
        BasicDataSource closed = new BasicDataSource();
        closed.close();
        Dao smart = new Dao(new SmartDataSource(dao.getDataSource()), dao.getSqlParser());
        // The dialect is read first, while the working data source is current.
        smart.getDbDialect();
        // Switched to the closed pool, reading the tables fails with DaoException.
        DaoContext.setDataSource(closed);
        try {
            smart.select(User.class, 1);
            fail();
        } catch (DaoException e) {
            // expected: the tables can not be read
        }
        DaoContext.setDataSource(dao.getDataSource());
        // Back on the working source, the tables are read again and the select succeeds.
        assertEquals("1:tom:20", String.valueOf(smart.select(User.class, 1)));
    }

    @Test
    public void picksTheDialectByProductName() {
        assertTrue(dao.getDbDialect() instanceof HsqlDialect);

        // An unknown product name yields no dialect.
        Dao unknown = new Dao(renamed(dao.getDataSource(), "FancyDB"), dao.getSqlParser());
        try {
            unknown.getDbDialect();
            fail();
        } catch (DaoException e) {
            assertTrue(e.getMessage().startsWith("not found database type: FancyDB"));
        }

        HsqlDialect fancy = new HsqlDialect();
        fancy.setName("FancyDB");
        Dao supported = new Dao(renamed(dao.getDataSource(), "FancyDB"), dao.getSqlParser());
        // An extra HsqlDialect named FancyDB lets that product name resolve to it.
        supported.setOtherProviders(Collections.<bingo.dao.sql.dialect.IDbDialect> singletonList(fancy));
        assertSame(fancy, supported.getDbDialect());
    }

    /** a data source whose database says it is another product */
    private static DataSource renamed(DataSource dataSource, final String productName) {
        // Only the no-argument getConnection is overridden.
        return new DelegatingDataSource(dataSource) {
            @Override
            public Connection getConnection() throws SQLException {
                Connection connection = super.getConnection();
                DatabaseMetaData metaData = connection.getMetaData();
                // The metadata proxy answers getDatabaseProductName with productName and passes
                // every other call to the real metadata.
                Object renamedMetaData = Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] { DatabaseMetaData.class }, (proxy, method, args) -> "getDatabaseProductName"
                                .equals(method.getName()) ? productName : method.invoke(metaData, args));
                // The connection proxy hands out that metadata and delegates all else.
                return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] { Connection.class }, (proxy, method, args) -> "getMetaData".equals(method
                                .getName()) ? renamedMetaData : method.invoke(connection, args));
            }
        };
    }
}
