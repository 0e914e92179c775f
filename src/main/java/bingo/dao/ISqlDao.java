package bingo.dao;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * 基于SQL映射的操作Dao接口，实现了ORM框架必需的数据库访问方式
 *
 */
public interface ISqlDao {
    /** SQL插入 */
    int insert(String namespace, Object parameters) throws DataAccessException;

    /** SQL更新 */
    int update(String namespace, Object parameters) throws DataAccessException;

    /** SQL删除 */
    int delete(String namespace, Object parameters) throws DataAccessException;

    /** SQL查询数据是否存在 */
    boolean exists(String namespace, Object parameters) throws DataAccessException;

    /** 批量SQL更新 */
    int[] batchUpdate(String namespace, Collection<?> parameters) throws DataAccessException;

    /** SQL查询结果对象 */
    <T> T queryForObject(Class<T> resultClass, String namespace, Object parameters) throws DataAccessException;

    /** SQL查询结果对象（静默方式查询，即查询不到的正常返回，避免异常） */
    <T> T queryForObjectQuietly(Class<T> resultClass, String namespace, Object parameters) throws DataAccessException;

    /** SQL查询结果字符串 */
    String queryForString(String namespace, Object parameters) throws DataAccessException;

    /** SQL查询结果字符串（静默方式查询，即查询不到的正常返回，避免异常） */
    String queryForStringQuietly(String namespace, Object parameters) throws DataAccessException;

    /** SQL查询结果Int */
    int queryForInt(String namespace, Object parameters) throws DataAccessException;

    /** SQL查询结果Long */
    long queryForLong(String namespace, Object parameters) throws DataAccessException;

    /** SQL查询结果Float */
    float queryForFloat(String namespace, Object parameters) throws DataAccessException;

    /** SQL查询结果Double */
    double queryForDouble(String namespace, Object parameters) throws DataAccessException;

    /** SQL查询结果 Map(字段名为键、字段值为值的键值对的Map) */
    Map<String, Object> queryForMap(String namespace, Object parameters) throws DataAccessException;

    /** SQL查询结果列表，列表元素为Map(字段名为键、字段值为值的键值对的Map) */
    List<Map<String, Object>> queryForListMap(String namespace, Object parameters) throws DataAccessException;

    /**
     * SQL查询结果列表，resultClass和elementClass相同时表示 单行多字段的对象，其余情况下列表中元素为字段值对象类型
     */
    <T> List<T> queryForList(Class<T> resultClass, String namespace, Object parameters) throws DataAccessException;

    /**
     * SQL查询结果列表，resultClass和elementClass相同时表示 单行多字段的对象，其余情况下列表中元素为字段值对象类型
     */
    <T> List<T> queryForList(Class<T> resultClass, Class<? extends T> elementClass, String namespace,
            Object parameters) throws DataAccessException;

    /** SQL分页查询结果列表(列表元素类型为对象) */
    <T> List<T> pageQueryForList(Class<T> resultClass, String namespace, int firstResult, int maxResult,
            String orderBy, Object parameters, boolean embedded) throws DataAccessException;

    /** SQL分页查询结果列表(列表元素类型为Map) */
    List<Map<String, Object>> pageQueryForListMap(String namespace, int firstResult, int maxResult, String orderBy,
            Object parameters, boolean embedded) throws DataAccessException;

    /** SQL分页查询结果列表(列表元素类型为对象) */
    <T> List<T> queryForListPage(Class<T> resultClass, String namespace, int firstResult, int maxResult,
            String orderBy, Object parameters, boolean embedded) throws DataAccessException;

    /** SQL分页查询结果列表(列表元素类型为Map) */
    List<Map<String, Object>> queryForListMapPage(String namespace, int firstResult, int maxResult, String orderBy,
            Object parameters, boolean embedded) throws DataAccessException;

    /**
     * 推荐使用 {@link #pageQueryForList(Class, String, String, Page, Object, boolean)}
     */
    <T> List<T> queryForListPage(Class<T> resultClass, Page page, String resultNamespace, String countNamespace,
            Object parameters, boolean embedded) throws DataAccessException;

    /** SQL分页查询结果列表 */
    <T> PageList<T> pageQueryForList(Class<T> resultClass, String namespace, String countNamespace, Page page,
            Object parameters, boolean embedded) throws DataAccessException;

    /** SQL查询记录数 */
    int queryForPageCount(String namespace, Object parameters) throws DataAccessException;

    /** SQL查询序列 */
    Long getSequence() throws DataAccessException;

    /** SQL查询序列 */
    Long getSequence(String sequenceName) throws DataAccessException;
}
