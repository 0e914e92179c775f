/*
 * Runs a demonstration against an in-memory HSQLDB database. It builds a pooled data source and
 * wraps it in a Dao whose SqlParser reads named SQL from a classpath properties file. It then runs
 * the statement stored under user.create and inserts five users. Finally it prints a key lookup, a
 * full select, the named query user.find with and without a minAge value, and one page of that
 * query. The steps must run in this order, since every query reads the rows the inserts wrote.
 */
package bingo.dao.example;

import bingo.dao.Dao;
import bingo.dao.Page;
import bingo.dao.orm.annotations.Table;
import bingo.dao.sql.SqlParser;
import bingo.dao.sql.source.PropertiesSqlSource;

import java.util.Collections;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * 示例：在内存HSQLDB上插入、读取实体，执行带动态子句的命名SQL和分页查询
 */
public class Example {

    /**
     * Mapped to T_USER by annotation; toString prints fields as User(id, name, age), e.g. User(3,
     * user3, 23).
     */
    @Table(name = "T_USER")
    public static class User {
        private Integer userId;

        private String userName;

        private Integer age;

        public User() {
        }

        public User(Integer userId, String userName, Integer age) {
            this.userId = userId;
            this.userName = userName;
            this.age = age;
        }

        @Override
        public String toString() {
            return "User(" + userId + ", " + userName + ", " + age + ")";
        }
    }

    public static void main(String[] args) {
        BasicDataSource dataSource = new BasicDataSource();
        dataSource.setDriverClassName("org.hsqldb.jdbc.JDBCDriver");
        // A mem: URL keeps the database inside this JVM process, so nothing is written to disk.
        dataSource.setUrl("jdbc:hsqldb:mem:example");
        dataSource.setUsername("SA");
        dataSource.setPassword("");

        Dao dao = new Dao(dataSource, new SqlParser(new PropertiesSqlSource(
                "classpath:bingo/dao/example/example-sql.properties")));
        // Must run before the inserts, which write into the structure this statement sets up.
        dao.getJdbcDao().execute(dao.getSql("user.create"));

        // Inserts ids 1 to 5 with names user1 to user5 and ages 21 to 25 (20 + i).
        for (int i = 1; i <= 5; i++) {
            dao.insert(new User(i, "user" + i, 20 + i));
        }
        System.out.println("select(User.class, 3)      -> " + dao.select(User.class, 3));
        System.out.println("selectAll(User.class)      -> " + dao.selectAll(User.class));
        System.out.println("user.find with minAge 24   -> "
                + dao.queryForList(User.class, "user.find", Collections.singletonMap("minAge", 24)));
        // Null params leave only the parser's extra parameters to resolve names, so any part of
        // user.find that depends on minAge is dropped here but kept in the call above.
        System.out.println("user.find without minAge   -> " + dao.queryForList(User.class, "user.find", null));

        Page page = new Page(2, 2, "AGE desc", true);
        // String concatenation evaluates left to right, so queryForListPage runs before
        // getTotalRows is read in this same expression.
        System.out.println("user.find page 2, size 2   -> "
                + dao.queryForListPage(User.class, page, "user.find", null, null, true) + " of "
                + page.getTotalRows() + " rows");
    }
}
