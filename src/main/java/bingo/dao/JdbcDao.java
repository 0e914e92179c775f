/*
 * Runs SQL through a Spring JdbcTemplate: writes, batches, scalar and list queries, stored
 * procedure and function calls, and updates built from maps. Scalar queries pass the template's
 * result through Converter, and exists and queryForObject reuse queryForInt and queryForList. Each
 * list row becomes a simple value, a Map or an entity that TypeMapper fills using the held dao.
 * Both public updateByMap forms reduce their input to a where clause plus arguments for one
 * private builder.
 */
package bingo.dao;

import bingo.common.core.convert.Converter;
import bingo.common.core.utils.StringUtils;
import bingo.dao.orm.mapping.TypeMapper;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * 基于 {@link JdbcTemplate} 的常用JDBC操作实现
 *
 */
public class JdbcDao implements IJdbcDao {
    /**
     * Used only to fill entities in queryForList.
     */
    private final IDao dao;

    /**
     * Runs every statement of this class.
     */
    private final JdbcTemplate jdbcTemplate;

    public JdbcDao(Dao dao, JdbcTemplate jdbcTemplate) {
        this.dao = dao;
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * insert, update and delete make the same call, so each accepts any DML and returns the
     * affected row count.
     */
    public int insert(String insertSql, Object... args) throws DataAccessException {
        return jdbcTemplate.update(insertSql, args);
    }

    public int update(String updateSql, Object... args) throws DataAccessException {
        return jdbcTemplate.update(updateSql, args);
    }

    public int delete(String deleteSql, Object... args) throws DataAccessException {
        return jdbcTemplate.update(deleteSql, args);
    }

    /** sql 为计数语句，计数大于0时返回true */
    public boolean exists(String sql, Object... args) throws DataAccessException {
        // queryForInt rejects zero or several rows; a null count converts to 0, giving false.
        return queryForInt(sql, args) > 0;
    }

    public void execute(String sql) throws DataAccessException {
        jdbcTemplate.execute(sql);
    }

    /** 返回存储过程的结果集和更新计数，键如 "#result-set-1" */
    public Map<String, Object> executeProcedure(String sql, Object... args) {
        // With no SqlParameter declared, Spring collects each returned result set as a list of
        // column maps.
        return jdbcTemplate.call(con -> {
            CallableStatement statement = con.prepareCall(sql);
            setParameters(statement, args);
            return statement;
        }, Collections.<SqlParameter> emptyList());
    }

    /** args 依次设置到输出参数以外的位置，outParameterIndexs 为输出参数的位置（从1开始），返回各输出参数的值 */
    public Object[] executeProcedureWithTradition(String sql, Object[] args, int... outParameterIndexs) {
        // Skips positions listed as out parameters. With out indexes 2 and 4 and args {2, 3}, 2
        // goes to position 1, position 2 is skipped and 3 goes to position 3. Null args bind
        // nothing.
        return jdbcTemplate.execute(sql, (CallableStatementCallback<Object[]>) statement -> {
            int position = 1;
            for (Object arg : ArrayUtils.nullToEmpty(args)) {
                while (ArrayUtils.contains(outParameterIndexs, position)) {
                    position++;
                }
                statement.setObject(position++, arg);
            }
            for (int index : outParameterIndexs) {
                // Every out position is registered as Types.OTHER, whatever its SQL type.
                statement.registerOutParameter(index, Types.OTHER);
            }
            statement.execute();
            // Values follow the order of outParameterIndexs, not position order.
            Object[] result = new Object[outParameterIndexs.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = statement.getObject(outParameterIndexs[i]);
            }
            return result;
        });
    }

    /** 函数的值取自调用结果的第一行第一列 */
    public <T> T executeFunction(Class<T> resultClass, String sql, Object... args) {
        return jdbcTemplate.execute(sql, (CallableStatementCallback<T>) statement -> {
            setParameters(statement, args);
            ResultSet resultSet = statement.executeQuery();
            try {
                // No row gives null; the finally block closes the result set even if conversion
                // throws.
                return resultSet.next() ? Converter.convert(resultClass, JdbcUtils.getResultSetValue(resultSet, 1)) : null;
            } finally {
                JdbcUtils.closeResultSet(resultSet);
            }
        });
    }

    /**
     * Null args bind nothing, so the call must then carry literal arguments, as in {call F_ADD(1,
     * 2)}.
     */
    private static void setParameters(CallableStatement statement, Object[] args) throws SQLException {
        for (int i = 0; null != args && i < args.length; i++) {
            statement.setObject(i + 1, args[i]);
        }
    }

    public int[] batchUpdate(String[] sql) throws DataAccessException {
        return jdbcTemplate.batchUpdate(sql);
    }

    public int[] batchUpdate(String sql, List<Object[]> values) throws DataAccessException {
        return jdbcTemplate.batchUpdate(sql, values);
    }

    public Map<String, Object> queryForMap(String sql, Object... args) throws DataAccessException {
        // Exactly one row is required; the map's column keys are matched without regard to case.
        return jdbcTemplate.queryForMap(sql, args);
    }

    public List<Map<String, Object>> queryForListMap(String sql, Object... args) throws DataAccessException {
        return jdbcTemplate.queryForList(sql, args);
    }

    public <T> T queryForObject(Class<T> resultClass, String sql, Object... args) throws DaoException,
            DataAccessException {
        List<T> result = queryForList(resultClass, sql, args);
        // Zero or several rows give null rather than an exception.
        return result.size() == 1 ? result.get(0) : null;
    }

    public <T> T queryForObjectQuietly(Class<T> resultClass, String sql, Object... args) throws DaoException,
            DataAccessException {
        try {
            return queryForObject(resultClass, sql, args);
        } catch (DataAccessException e) {
            return null;
        }
    }

    public String queryForString(String sql, Object... args) throws DataAccessException {
        // Zero or several rows make JdbcTemplate throw.
        return jdbcTemplate.queryForObject(sql, String.class, args);
    }

    public String queryForStringQuietly(String sql, Object... args) throws DataAccessException {
        // Only the zero-row case becomes null; other failures still throw.
        try {
            return queryForString(sql, args);
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }

    public int queryForInt(String sql, Object... args) throws DataAccessException {
        // A null result, such as max over no rows, converts to 0.
        return Converter.convert(int.class, jdbcTemplate.queryForObject(sql, Integer.class, args));
    }

    public long queryForLong(String sql, Object... args) throws DataAccessException {
        return Converter.convert(long.class, jdbcTemplate.queryForObject(sql, Long.class, args));
    }

    public double queryForDouble(String sql, Object... args) throws DataAccessException {
        return Converter.convert(double.class, jdbcTemplate.queryForObject(sql, Double.class, args));
    }

    public float queryForFloat(String sql, Object... args) throws DataAccessException {
        return Converter.convert(float.class, jdbcTemplate.queryForObject(sql, Float.class, args));
    }

    public <T> List<T> queryForList(Class<T> resultClass, String sql, Object... args) throws DaoException,
            DataAccessException {
        return queryForList(resultClass, resultClass, sql, args);
    }

    /** 元素为简单类型时取第一列，为Map时取整行，否则按列名填充实体 */
    public <T> List<T> queryForList(Class<T> resultClass, Class<? extends T> elementClass, String sql,
            Object... args) throws DaoException, DataAccessException {
        // One mapper serves every row of the call.
        RowMapper<Map<String, Object>> columnMapRowMapper = new ColumnMapRowMapper();
        return jdbcTemplate.query(sql, (RowMapper<T>) (resultSet, rowNum) -> {
            // Simple value types such as Integer or String read only column 1.
            if (BeanUtils.isSimpleValueType(elementClass)) {
                return Converter.convert(elementClass, JdbcUtils.getResultSetValue(resultSet, 1));
            }
            Map<String, Object> row = columnMapRowMapper.mapRow(resultSet, rowNum);
            if (Map.class.isAssignableFrom(elementClass)) {
                // A row map that is not of the requested Map class is copied into a new instance
                // made by its no-arg constructor.
                if (!elementClass.isInstance(row)) {
                    Map<String, Object> map = (Map<String, Object>) BeanUtils.instantiateClass(elementClass);
                    map.putAll(row);
                    row = map;
                }
                return elementClass.cast(row);
            }
            return TypeMapper.fillEntity(dao, elementClass, row);
        }, args);
    }

    public int updateByMap(String tableName, Map<String, Object> fieldValues, Map<String, Object> whereValues,
            boolean ignoreNullValue) throws DataAccessException {
        // Each entry becomes "key = ?" with its value as argument, joined by " and "; a null map
        // adds no condition, so every row is updated.
        List<String> conditions = new ArrayList<String>();
        List<Object> whereArgs = new ArrayList<Object>();
        if (null != whereValues) {
            for (Map.Entry<String, Object> entry : whereValues.entrySet()) {
                conditions.add(entry.getKey() + " = ?");
                whereArgs.add(entry.getValue());
            }
        }
        return updateByMap(tableName, StringUtils.join(conditions.toArray(), " and "), whereArgs, fieldValues,
                ignoreNullValue);
    }

    public int updateByMap(String tableName, String where, Map<String, Object> fieldValues, boolean ignoreNullValue)
            throws DataAccessException {
        // The where text is literal SQL with no arguments of its own.
        return updateByMap(tableName, where, new ArrayList<Object>(), fieldValues, ignoreNullValue);
    }

    private int updateByMap(String tableName, String where, List<Object> whereArgs, Map<String, Object> fieldValues,
            boolean ignoreNullValue) {
        List<String> fields = new ArrayList<String>();
        List<Object> args = new ArrayList<Object>();
        for (Map.Entry<String, Object> entry : fieldValues.entrySet()) {
            // With ignoreNullValue, null values are left out of the set list. Example: USER_NAME
            // "a", AGE null and where USER_ID = 1 give update T_USER set USER_NAME = ? where
            // USER_ID = ?, with args {"a", 1}.
            if (!ignoreNullValue || null != entry.getValue()) {
                fields.add(entry.getKey() + " = ?");
                args.add(entry.getValue());
            }
        }
        // With nothing to set, returns 0 without running a statement.
        if (fields.isEmpty()) {
            return 0;
        }
        // Where arguments follow the set arguments, matching the placeholder order.
        args.addAll(whereArgs);
        // An empty where omits the clause and updates every row.
        String sql = "update " + tableName + " set " + StringUtils.join(fields.toArray(), ", ")
                + (StringUtils.isEmpty(where) ? "" : " where " + where);
        return update(sql, args.toArray());
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }
}
