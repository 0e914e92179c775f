/*
 * Exercises Dao against a fresh in-memory database holding five users, ids 1 to 5: tom, jerry,
 * spike, tyke and butch. The tests cover typed queries, writes and batches, template parameters
 * and dynamic clauses, rejected templates, sql lookup, paging and sequences. SQL is given either
 * as an id held by the parser or as literal text. The ids helpers turn results into Integer lists,
 * so each assertion compares the expected ids in order.
 */
package bingo.dao;

import static bingo.dao.TestDatabase.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import bingo.dao.TestDatabase.User;
import bingo.dao.sql.parameters.SqlParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class SqlDaoTest {
    private Dao dao;

    @Before
    public void setUp() {
        // A new Dao over a newly created database before each test, so the rows written by
        // insertsUpdatesAndDeletesById and the parser parameter added in
        // writesParametersAndValuesAsTheTemplateSays never reach another test.
        dao = TestDatabase.createDao();
    }

    /**
     * Runs a sql id or literal sql and maps each row's single column to Integer; the overload
     * below builds the expected list to compare with.
     */
    private List<Integer> ids(String sqlId, Object params) {
        return dao.queryForList(Integer.class, sqlId, params);
    }

    private static List<Integer> ids(Integer... ids) {
        return Arrays.asList(ids);
    }

    /**
     * Reduces page results to their USER_ID values, whether the rows came back as User beans or as
     * maps; map rows are read by the upper-case key USER_ID.
     */
    private static List<Integer> idsOf(List<?> rows) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Object row : rows) {
            ids.add(row instanceof User ? ((User) row).userId : (Integer) ((Map<?, ?>) row).get("USER_ID"));
        }
        return ids;
    }

    @Test
    public void queriesByIdWithBeanOrMapParameters() {
        assertEquals("2:jerry:25", dao.queryForList(User.class, "user.all", null).get(1).toString());
        assertEquals(Arrays.asList("tom", "jerry", "spike", "tyke", "butch"),
                dao.queryForList(String.class, "user.names", null));
        // The first class is only the element type of the returned list; the rows are still built
        // as User, as toString shows.
        List<Object> users = dao.queryForList(Object.class, User.class, "user.all", null);
        assertEquals("5:butch:40", users.get(4).toString());
        assertEquals("spike", dao.queryForListMap("user.all", null).get(2).get("USER_NAME"));
        // Parameters may be a Map, as here by the key userId, or a bean, as on the next line by
        // the userId field of a User whose other fields are null.
        assertEquals("jerry", dao.queryForMap("user.byId", map("userId", 2)).get("user_name"));
        assertEquals("3:spike:30", dao.queryForObject(User.class, "user.byId", new User(3, null, null)).toString());
        // The Quietly variants give null when no row matches, as with id 99.
        assertNull(dao.queryForObjectQuietly(User.class, "user.byId", map("userId", 99)));
        assertEquals("tyke", dao.queryForString("user.name", map("userId", 4)));
        assertNull(dao.queryForStringQuietly("user.name", map("userId", 99)));
        assertEquals(5, dao.queryForInt("user.count", null));
        assertEquals(5L, dao.queryForLong("user.count", null));
        assertEquals(45f, dao.queryForFloat("user.ageSum", map("maxId", 2)), 0);
        assertEquals(45d, dao.queryForDouble("user.ageSum", map("maxId", 2)), 0);
        assertTrue(dao.exists("user.countByName", map("name", "tom")));
        assertFalse(dao.exists("user.countByName", map("name", "nobody")));
    }

    @Test
    public void insertsUpdatesAndDeletesById() {
        assertEquals(1, dao.insert("user.insert", new User(6, "tuffy", 5)));
        assertEquals(1, dao.update("user.updateAge", map("userId", 6, "age", 7)));
        assertEquals("6:tuffy:7", dao.queryForObject(User.class, "user.byId", map("userId", 6)).toString());
        assertEquals(1, dao.delete("user.delete", map("userId", 6)));

        // One batch may mix a bean and a map as parameters; the array holds one update count per
        // entry.
        assertArrayEquals(new int[] { 1, 1 }, dao.batchUpdate("user.insert",
                Arrays.asList(new User(7, "a", 1), map("userId", 8, "userName", "b", "age", 2))));
        assertEquals("8:b:2", dao.queryForObject(User.class, "user.byId", map("userId", 8)).toString());
    }

    @Test
    public void writesParametersAndValuesAsTheTemplateSays() {
        assertEquals(ids(4), ids("t.named", map("name", "tyke")));
        // The value shapes the sql text itself: direction desc reverses the id order, and column
        // USER_NAME sorts by name: butch 5, jerry 2, spike 3, tom 1, tyke 4.
        assertEquals(ids(5, 4, 3, 2, 1), ids("t.value", map("direction", "desc")));
        assertEquals(ids(5, 2, 3, 1, 4), ids("t.value", map("column", "USER_NAME")));
        // An IN list accepts either a List or a comma-separated string.
        assertEquals(ids(1, 3), ids("t.in", map("ids", Arrays.asList(1, 3))));
        assertEquals(ids(2, 4), ids("t.in", map("ids", "2,4")));
        assertEquals(ids(1, 4), ids("t.inNames", map("names", Arrays.asList("tom", "tyke"))));
        assertEquals(ids(1, 4), ids("t.inNames", map("names", "tom,tyke")));
        // A name holding a quote matches nothing rather than failing the statement; names already
        // quoted still match, and an empty string yields no rows.
        assertEquals(ids(), ids("t.inNames", map("names", "o'brien")));
        assertEquals(ids(1, 4), ids("t.inNames", map("names", "'tom','tyke'")));
        assertEquals(ids(), ids("t.inNames", map("names", "'o'brien'")));
        assertEquals(ids(), ids("t.inNames", map("names", "")));
        // t.like matches the name anywhere, so t finds tom, tyke and butch; t.likeNamed takes the
        // whole pattern, so t% finds only names starting with t.
        assertEquals(ids(1, 4, 5), ids("t.like", map("name", "t")));
        assertEquals(ids(1, 4), ids("t.likeNamed", map("pattern", "t%")));
        // Text that is not a held id runs as sql, with #age# bound from the map.
        assertEquals(ids(5), ids("select USER_ID from T_USER where AGE > #age#", map("age", 35)));
        // A parameter added to the parser's own parameters resolves #Env:User.Id# even though the
        // call passes null.
        dao.getSqlParser().getSqlParameters().add(SqlParameters.getParameters(map("Env:User.Id", 3)));
        assertEquals(ids(3), ids("select USER_ID from T_USER where USER_ID = #Env:User.Id#", null));
    }

    @Test
    public void writesDynamicClausesOnlyWhenTheirTestHolds() {
        // For t.dynamic an empty name counts as absent, so its clause is left out and all five
        // rows return, just as with null parameters.
        assertEquals(ids(1), ids("t.dynamic", map("name", "tom")));
        assertEquals(5, ids("t.dynamic", map("name", "")).size());
        assertEquals(5, ids("t.dynamic", null).size());

        // t.given writes its clause whenever the key is present, even with an empty value, which
        // then matches no row; an empty map leaves the clause out.
        assertEquals(ids(), ids("t.given", map("name", "")));
        assertEquals(5, ids("t.given", map()).size());

        // With 30 only ids 4 and 5 are left, while 20 returns all five rows, as when no minAge is
        // given.
        assertEquals(ids(4, 5), ids("t.condition", map("minAge", 30)));
        assertEquals(5, ids("t.condition", map("minAge", 20)).size());
        assertEquals(5, ids("t.condition", map()).size());

        // The where value is sql text spliced into the statement, and the #minAge# inside it is
        // bound in turn.
        assertEquals(ids(4, 5), ids("t.native", map("where", "AGE > #minAge#", "minAge", 30)));
        assertEquals(ids(2), ids("t.nativeBound", map("name", "jerry")));
    }

    @Test
    public void refusesTemplatesItCannotRun() {
        // An unclosed brace and an unknown @ directive must both raise DaoException; fail runs
        // only if the query returned.
        for (String sql : new String[] { "select 1 from dual where 1 = 1 { and 1 = #a# ",
                "select 1 from dual where @unknown{1 = 1}" }) {
            try {
                dao.queryForList(Integer.class, sql, map("a", 1));
                fail(sql);
            } catch (DaoException e) {
                // expected
            }
        }
        try {
            dao.batchUpdate("update T_USER set AGE = $age$", Arrays.asList(map("age", 1)));
            fail();
        } catch (DaoException e) {
            // expected: a value written into the text can not vary in a batch
        }
    }

    @Test
    public void answersForSqlHeldAndNotHeld() {
        // getSql gives a held id's text and returns any other string unchanged; containsSql is
        // true only for held ids.
        assertEquals("select count(*) from T_USER", dao.getSql("user.count"));
        assertTrue(dao.containsSql("user.count"));
        assertEquals("select 1 from dual", dao.getSql("select 1 from dual"));
        assertFalse(dao.containsSql("select 1 from dual"));
    }

    @Test
    public void pagesReturnTheRowsFromStartToEnd() {
        // Start and end are zero-based positions, start included and end excluded, taken in the
        // query's order or the given one. Positions 1 and 2 are ids 2 and 3 by id, and ids 4 and 3
        // by AGE desc.
        assertEquals(ids(2, 3), idsOf(dao.pageQueryForList(User.class, "user.all", 1, 3, null, null, true)));
        assertEquals(ids(4, 3), idsOf(dao.pageQueryForList(User.class, "user.all", 1, 3, "AGE desc", null, true)));
        assertEquals(ids(1, 2), idsOf(dao.pageQueryForListMap("user.all", 0, 2, null, null, true)));
        assertEquals(ids(4, 5), idsOf(dao.queryForListPage(User.class, "user.all", 3, 5, null, null, true)));
        assertEquals(ids(5), idsOf(dao.queryForListMapPage("user.all", 0, 1, "USER_NAME", null, true)));
        // With the last argument false the sql is not wrapped, so start and end are not applied
        // and all five rows come back.
        assertEquals(5, dao.pageQueryForList(User.class, "user.all", 0, 2, null, null, false).size());
        assertEquals(5, dao.pageQueryForListMap("user.all", 0, 2, null, null, false).size());
        // Paging applies after the template's own condition: minAge 30 leaves ids 4 and 5, and
        // position 1 is id 5.
        assertEquals(ids(5), dao.pageQueryForList(Integer.class, "t.condition", 1, 2, null, map("minAge", 30),
                true));
    }

    @Test
    public void pagesCountTheirRows() {
        // Page takes the page size first and a one-based page number second, so size 2, page 2
        // covers rows 3 and 4; the query also fills in the page's total of 5 rows.
        Page page = new Page(2, 2, true);
        assertEquals(ids(3, 4), idsOf(dao.queryForListPage(User.class, page, "user.all", null, null, true)));
        assertEquals(5, page.getTotalRows().intValue());

        // Size 2, page 3 in AGE desc order (5, 4, 3, 2, 1) leaves only the fifth row, id 1; the
        // total comes from the user.count id.
        Page last = new Page(2, 3, "AGE desc", true);
        PageList<User> pageList = dao.pageQueryForList(User.class, "user.all", "user.count", last, null, true);
        assertEquals(5L, pageList.getTotalCount().longValue());
        assertEquals(ids(1), idsOf(pageList.getResultSet()));

        assertEquals(5, dao.queryForPageCount("user.all", null));
        try {
            dao.queryForListPage(User.class, new Page(), "user.all", null, null, false);
            fail();
        } catch (IllegalArgumentException e) {
            // expected: without autoWrapSql the count sql is required
        }
    }

    @Test
    public void readsSequences() {
        // The unnamed sequence starts at 1 and advances on each call, while SEQ_USER starts at 100
        // on this new database.
        assertEquals(1L, dao.getSequence().longValue());
        assertEquals(2L, dao.getSequence().longValue());
        assertEquals(100L, dao.getSequence("SEQ_USER").longValue());
    }
}
