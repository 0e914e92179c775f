/*
 * Builds a fresh in-memory HSQLDB on every call, loads schema.sql into it and wraps it in a Dao
 * whose SqlParser reads sql by id from test-sql.properties. The map helper turns key/value pairs
 * into parameter maps. The nested classes are the entities the tests map to tables and views by
 * their @Table names, or by class name where no @Table is given.
 */
package bingo.dao;

import bingo.dao.ext.IBaseObject;
import bingo.dao.orm.annotations.Column;
import bingo.dao.orm.annotations.IsKey;
import bingo.dao.orm.annotations.Sequence;
import bingo.dao.orm.annotations.Table;
import bingo.dao.orm.annotations.UUID;
import bingo.dao.sql.SqlParser;
import bingo.dao.sql.source.PropertiesSqlSource;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * A new in-memory HSQLDB with schema.sql for each call, and the entities the tests map.
 */
public class TestDatabase {
    /**
     * Numbers each database name, so every call gets its own empty memory database rather than one
     * holding rows another test left behind.
     */
    private static final AtomicInteger count = new AtomicInteger();

    public static BasicDataSource createDataSource() {
        BasicDataSource dataSource = new BasicDataSource();
        dataSource.setDriverClassName("org.hsqldb.jdbc.JDBCDriver");
        // sql.syntax_ora=true turns on HSQLDB's Oracle syntax mode, which statements such as
        // select 1 from dual need.
        dataSource.setUrl("jdbc:hsqldb:mem:test" + count.incrementAndGet() + ";sql.syntax_ora=true");
        dataSource.setUsername("SA");
        dataSource.setPassword("");
        // Runs schema.sql against the new database before it is handed out, so its tables, rows
        // and sequences exist on first use.
        new ResourceDatabasePopulator(new ClassPathResource("bingo/dao/schema.sql")).execute(dataSource);
        return dataSource;
    }

    public static Dao createDao() {
        // Sql ids such as user.all and t.in are looked up in this properties file.
        return new Dao(createDataSource(), new SqlParser(new PropertiesSqlSource(
                "classpath:bingo/dao/test-sql.properties")));
    }

    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Reads the arguments in pairs, key then value: map("userId", 6, "age", 7) gives two
        // entries. An odd count fails on the missing value, a non-String key fails the cast, a
        // repeated key keeps its last value, and no arguments give an empty map.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Table(name = "T_USER")
    public static class User {
        Integer userId;
        String userName;
        Integer age;

        public User() {
        }

        public User(Integer userId, String userName, Integer age) {
            this.userId = userId;
            this.userName = userName;
            this.age = age;
        }

        @Override
        public String toString() {
            // This id:name:age form is what the tests compare against, for example 6:tuffy:7; an
            // unset field prints as null.
            return userId + ":" + userName + ":" + age;
        }
    }

    @Table(name = "T_USER")
    public static class PlainUser {
        Integer userId;
        int age;
    }

    /** mapped to T_ROLE_USER by its class name */
    public static class TRoleUser {
        Integer roleId;
        Integer userId;
        String remark;

        public TRoleUser() {
        }

        public TRoleUser(Integer roleId, Integer userId, String remark) {
            this.roleId = roleId;
            this.userId = userId;
            this.remark = remark;
        }
    }

    @Table(name = "T_DOC")
    public static class Document {
        @UUID
        String docId;
        @Column(name = "DOC_TITLE")
        String title;
        @Column(insert = false)
        String status;
        @Column(update = false)
        String owner;
    }

    /** a view: not listed as a table, mapped from the annotations */
    @Table(name = "V_USER_NAME")
    public static class UserName {
        @IsKey
        @Column(name = "USER_ID")
        Integer id;
        @Column(name = "USER_NAME")
        String name;
    }

    /** the same view, with one field less */
    @Table(name = "V_USER_NAME")
    public static class UserId {
        @IsKey
        @Column(name = "USER_ID")
        Integer id;
    }

    @Table(name = "T_USER")
    public static class SequencedUser {
        @Sequence(name = "SEQ_USER")
        Integer userId;
        String userName;
        Integer age;
    }

    @Table(name = "T_ARTICLE")
    public static class Article implements IBaseObject {
        Integer articleId;
        String title;
        Serializable createdBy;
        Date createdDate;
        Serializable lastUpdatedBy;
        Date lastUpdatedDate;

        public Serializable getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(Serializable createdBy) {
            this.createdBy = createdBy;
        }

        public Date getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(Date createdDate) {
            this.createdDate = createdDate;
        }

        public Serializable getLastUpdatedBy() {
            return lastUpdatedBy;
        }

        public void setLastUpdatedBy(Serializable lastUpdatedBy) {
            this.lastUpdatedBy = lastUpdatedBy;
        }

        public Date getLastUpdatedDate() {
            return lastUpdatedDate;
        }

        public void setLastUpdatedDate(Date lastUpdatedDate) {
            this.lastUpdatedDate = lastUpdatedDate;
        }
    }
}
