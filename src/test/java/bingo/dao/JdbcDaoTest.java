/*
 * Checks IJdbcDao calls against a T_USER table that the tests take to hold five users, ids 1 to 5,
 * aged 20, 25, 30, 35 and 40. Each test gets a fresh Dao from TestDatabase.createDao and reads
 * users back through user(id), which renders "id:name:age".
 */
package bingo.dao;

import static bingo.dao.TestDatabase.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bingo.dao.TestDatabase.User;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class JdbcDaoTest {
    private Dao dao;

    private IJdbcDao jdbcDao;

    /**
     * Tests change rows freely, so each relies on createDao giving the seeded data again.
     */
    @Before
    public void setUp() {
        dao = TestDatabase.createDao();
        jdbcDao = dao.getJdbcDao();
    }

    private String user(int id) {
        // String.valueOf turns a missing user into "null".
        return String.valueOf(jdbcDao.queryForObject(User.class, "select * from T_USER where USER_ID = ?", id));
    }

    @Test
    public void writesAndExecutes() {
        assertEquals(1, jdbcDao.insert("insert into T_USER values (?, ?, ?)", 6, "tuffy", 5));
        // Ages under 25 are user 1's 20 and the new row's 5, so two rows change.
        assertEquals(2, jdbcDao.update("update T_USER set AGE = ? where AGE < ?", 0, 25));
        assertEquals(1, jdbcDao.delete("delete from T_USER where USER_ID = ?", 6));
        jdbcDao.execute("create table T_X (ID int)");
        assertArrayEquals(new int[] { 1, 1 }, jdbcDao.batchUpdate(new String[] { "insert into T_X values (1)",
                "insert into T_X values (2)" }));
        assertArrayEquals(new int[] { 1, 1 }, jdbcDao.batchUpdate("insert into T_X values (?)",
                Arrays.asList(new Object[] { 3 }, new Object[] { 4 })));
        // 1 + 2 + 3 + 4 = 10.
        assertEquals(10, jdbcDao.queryForInt("select sum(ID) from T_X"));
        assertEquals("1:tom:0", user(1));
    }

    @Test
    public void queriesIntoMapsSimpleTypesAndEntities() {
        // Lower-case user_name finds the column because the row map ignores case.
        assertEquals("tom", jdbcDao.queryForMap("select * from T_USER where USER_ID = ?", 1).get("user_name"));
        assertEquals(5, jdbcDao.queryForListMap("select * from T_USER").size());
        assertEquals(Integer.valueOf(25), jdbcDao.queryForObject(Integer.class,
                "select AGE from T_USER where USER_ID = ?", 2));
        assertEquals("spike", jdbcDao.queryForObject(Map.class, "select * from T_USER where USER_ID = 3").get(
                "USER_NAME"));
        assertEquals("3:spike:30", user(3));
        // Five rows match, so null comes back instead of an exception.
        assertNull(jdbcDao.queryForObject(User.class, "select * from T_USER"));
        assertEquals("4:tyke:35", jdbcDao.queryForObjectQuietly(User.class,
                "select * from T_USER where USER_ID = ?", 4).toString());
        // The missing table raises a DataAccessException that the quiet form turns into null.
        assertNull(jdbcDao.queryForObjectQuietly(Integer.class, "select AGE from NO_SUCH_TABLE"));

        assertEquals("tyke", jdbcDao.queryForString("select USER_NAME from T_USER where USER_ID = ?", 4));
        assertNull(jdbcDao.queryForStringQuietly("select USER_NAME from T_USER where USER_ID = ?", 99));
        // Ages sum to 150 and average 30.
        assertEquals(150, jdbcDao.queryForInt("select sum(AGE) from T_USER"));
        assertEquals(150L, jdbcDao.queryForLong("select sum(AGE) from T_USER"));
        assertEquals(30d, jdbcDao.queryForDouble("select avg(AGE) from T_USER"), 0);
        assertEquals(30f, jdbcDao.queryForFloat("select avg(AGE) from T_USER"), 0);
        // max over no rows is null, converted to 0.
        assertEquals(0, jdbcDao.queryForInt("select max(AGE) from T_USER where 1 = 0"));

        List<User> users = jdbcDao.queryForList(User.class, "select * from T_USER order by AGE desc");
        assertEquals("5:butch:40", users.get(0).toString());
        List<Map> rows = jdbcDao.queryForList(Map.class, "select * from T_USER where AGE > ?", 30);
        assertEquals(2, rows.size());
        // HashMap copies equal the original rows under Map equality.
        assertEquals(rows, jdbcDao.queryForList(Map.class, HashMap.class, "select * from T_USER where AGE > ?", 30));
        assertEquals(Arrays.asList("tom", "jerry"), jdbcDao.queryForList(String.class,
                "select USER_NAME from T_USER where AGE < 30 order by USER_ID"));
        // The list is typed by Object while its rows are built as User.
        List<Object> objects = jdbcDao.queryForList(Object.class, User.class, "select * from T_USER");
        assertEquals("1:tom:20", objects.get(0).toString());
    }

    @Test
    public void existsAsksACountQuery() {
        assertTrue(jdbcDao.exists("select count(*) from T_USER where USER_NAME = ?", "tom"));
        // A count of 0 gives false.
        assertFalse(jdbcDao.exists("select count(*) from T_USER where USER_NAME = ?", "nobody"));
    }

    @Test
    public void callsProceduresAndFunctions() {
        jdbcDao.execute("create procedure P_CALC(in a int, out s int, in b int, out p int) "
                + "begin atomic set s = a + b; set p = a * b; end");
        // Positions 1 and 3 take 2 and 3; the out positions 2 and 4 yield s = 5 and p = 6.
        assertArrayEquals(new Object[] { 5, 6 },
                jdbcDao.executeProcedureWithTradition("{call P_CALC(?, ?, ?, ?)}", new Object[] { 2, 3 }, 2, 4));
        jdbcDao.execute("create procedure P_COUNT(out n int) reads sql data "
                + "begin atomic select count(*) into n from T_USER; end");
        // Null args leave only the single out parameter.
        assertArrayEquals(new Object[] { 5 }, jdbcDao.executeProcedureWithTradition("{call P_COUNT(?)}", null, 1));

        jdbcDao.execute("create procedure P_OLDER(in minAge int) reads sql data dynamic result sets 1 "
                + "begin atomic declare result cursor with return for "
                + "select USER_ID from T_USER where AGE > minAge order by USER_ID for read only; open result; end");
        // Ages above 30 belong to users 4 and 5.
        List<?> rows = (List<?>) jdbcDao.executeProcedure("{call P_OLDER(?)}", 30).get("#result-set-1");
        assertEquals(Arrays.asList(map("USER_ID", 4), map("USER_ID", 5)), rows);

        jdbcDao.execute("create function F_ADD(a int, b int) returns int return a + b");
        assertEquals(Integer.valueOf(5), jdbcDao.executeFunction(Integer.class, "{call F_ADD(?, ?)}", 2, 3));
        // Null args with literal arguments in the call text.
        assertEquals(Integer.valueOf(3), jdbcDao.executeFunction(Integer.class, "{call F_ADD(1, 2)}", (Object[]) null));
    }

    @Test
    public void updatesByMapOnlyTheRowsAndColumnsMeant() {
        // AGE is null and ignored, so user 1 keeps age 20.
        assertEquals(1, jdbcDao.updateByMap("T_USER", map("USER_NAME", "a", "AGE", null), map("USER_ID", 1), true));
        assertEquals("1:a:20", user(1));
        // Without ignoring nulls, AGE is set to null.
        jdbcDao.updateByMap("T_USER", map("USER_NAME", "b", "AGE", null), map("USER_ID", 2), false);
        assertEquals("2:b:null", user(2));
        // Users 4 and 5 are over 30; user 3, at exactly 30, keeps its name.
        assertEquals(2, jdbcDao.updateByMap("T_USER", "AGE > 30", map("USER_NAME", "old", "AGE", null), true));
        assertEquals("3:spike:30", user(3));
        assertEquals("4:old:35", user(4));
        // With no where clause all five rows get age 1, summing to 5.
        assertEquals(5, jdbcDao.updateByMap("T_USER", map("AGE", 1), null, false));
        assertEquals(5, jdbcDao.queryForInt("select sum(AGE) from T_USER"));
    }
}
