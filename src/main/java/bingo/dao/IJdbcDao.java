/*
 * Declares plain JDBC access that takes SQL with positional varargs parameters. It covers writes
 * returning int counts, batches, procedure and function calls, queries returning maps, lists,
 * scalars or mapped objects, and map-based table updates. getJdbcTemplate exposes the Spring
 * template for anything else.
 */
package bingo.dao;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 含有常用JDBC操作集合的Dao接口
 *
 */
public interface IJdbcDao {
    int insert(String insertSql, Object... args) throws DataAccessException;

    int update(String updateSql, Object... args) throws DataAccessException;

    int delete(String deleteSql, Object... args) throws DataAccessException;

    boolean exists(String sql, Object... args) throws DataAccessException;

    void execute(String sql) throws DataAccessException;

    /**
     * Procedure results come back here as a String-keyed map; executeProcedureWithTradition
     * instead returns an Object[] and takes explicit out-parameter indexes.
     */
    Map<String, Object> executeProcedure(String sql, Object... args);

    Object[] executeProcedureWithTradition(String sql, Object[] args, int... outParameterIndexs);

    <T> T executeFunction(Class<T> resultClass, String sql, Object... args);

    /**
     * Takes several complete statements with no parameters, whereas the next overload pairs one
     * SQL with a list of parameter arrays.
     */
    int[] batchUpdate(String sql[]) throws DataAccessException;

    int[] batchUpdate(String sql, List<Object[]> values) throws DataAccessException;

    Map<String, Object> queryForMap(String sql, Object... args) throws DataAccessException;

    List<Map<String, Object>> queryForListMap(String sql, Object... args) throws DataAccessException;

    /** 如果结果条数不是1条，返回 null */
    <T> T queryForObject(Class<T> resultClass, String sql, Object... args) throws DaoException, DataAccessException;

    /** 如果结果条数不是1条，返回 null，并且忽略异常 */
    <T> T queryForObjectQuietly(Class<T> resultClass, String sql, Object... args) throws DaoException, DataAccessException;

    String queryForString(String sql, Object... args) throws DataAccessException;

    String queryForStringQuietly(String sql, Object... args) throws DataAccessException;

    /**
     * Primitive return types mean these readers cannot return null for a missing value.
     */
    int queryForInt(String sql, Object... args) throws DataAccessException;

    long queryForLong(String sql, Object... args) throws DataAccessException;

    double queryForDouble(String sql, Object... args) throws DataAccessException;

    float queryForFloat(String sql, Object... args) throws DataAccessException;

    /**
     * 如果resultClass和elementClass相同，则查询单行多字段结果集，并转换为列表返回；反之则查询多行单字段结果集，并转换为列表返回。
     */
    <T> List<T> queryForList(Class<T> resultClass, String sql, Object... args) throws DaoException,
            DataAccessException;

    <T> List<T> queryForList(Class<T> resultClass, Class<? extends T> elementClass, String sql, Object... args)
            throws DaoException, DataAccessException;

    /** fieldValues的键为表字段名，值为表字段值。whereValues为null，则无where条件。 */
    int updateByMap(String tableName, Map<String, Object> fieldValues, Map<String, Object> whereValues, boolean ignoreNullValue)
            throws DataAccessException;

    /**
     * Takes a raw where-clause string instead of a whereValues map.
     */
    int updateByMap(String tableName, String where, Map<String, Object> fieldValues, boolean ignoreNullValue)
            throws DataAccessException;

    /**
     * Gives direct access to the Spring template for operations not declared here.
     */
    JdbcTemplate getJdbcTemplate();
}
