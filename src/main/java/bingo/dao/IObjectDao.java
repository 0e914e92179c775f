package bingo.dao;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * 基于对象映射的结构操作Dao接口，实现了最常用的数据库访问方式
 * <p>
 * 本Dao具有较多方法是用来数据更新操作，大致可分为以下几类：
 * <ol>
 * <li>insert 类方法用来向数据库插入数据</li>
 * <li>update 类方法用来更新数据库已存在的数据</li>
 * <li>delete 类方法用来删除数据库已存在的数据</li>
 * <li>get 类方法用来获取数据库已存在的数据</li>
 * </ol>
 *
 */
public interface IObjectDao {
	/** 插入对象 */
	int insert(Object persistentObject) throws DataAccessException;

	/** 插入对象 */
	int insert(Class<?> mappingClass, Object persistentObject) throws DataAccessException;

	/** 插入指定的属性字段值，实体属性字段名和和值的映射Map */
	int insertFields(Class<?> mappingClass, Map<String, Object> params) throws DataAccessException;

	/** 批量插入对象(当对象类型为Map时，mappingClass不能为空，以便正确映射字段名到表字段) */
	int[] batchInsert(Class<?> mappingClass, Collection<?> persistentObjects) throws DataAccessException;

	/** 更新对象，与主键不同的字段值会被更新 */
	int update(Object persistentObject) throws DataAccessException;

	/** 更新对象，与主键不同的字段值会被更新 */
	int update(Class<?> mappingClass, Object persistentObject) throws DataAccessException;

	/** 更新指定实体属性字段和值的映射到数据库，实体属性字段名和和值的映射Map */
	int updateFields(Class<?> mappingClass, Map<String, Object> params) throws DataAccessException;

	/** 更新对象的指定字段值 */
	int updateFields(Class<?> mappingClass, Object persistentObject, String... fieldNames)
			throws DataAccessException;

	/** 更新对象的指定字段值 */
	int updateFields(Object persistentObject, String... fieldNames) throws DataAccessException;

	/** 更新对象， 中括号中的字段除外 */
	int updateFieldsExcluded(Class<?> mappingClass, Object persistentObject, String... excludedFieldNames)
			throws DataAccessException;

	/** 更新对象， 中括号中的字段除外 */
	int updateFieldsExcluded(Object persistentObject, String... excludedFieldNames) throws DataAccessException;

	/** 更新非空字段值 */
	int updateFieldsNotNull(Object persistentObject) throws DataAccessException;

	/**
	 * @deprecated 该方法只是兼容旧代码，在新代码中仍然前使用 {@link #update(Object)}
	 *
	 */
	@Deprecated
	int updateMerged(Object mergeObject, Object mergedObject) throws DataAccessException;

	/** 批量更新对象(当对象类型为Map时，mappingClass不能为空，以便正确映射字段名到表字段) */
	int[] batchUpdate(Class<?> mappingClass, Collection<?> persistentObjects) throws DataAccessException;

	/** 删除对象 */
	int delete(Object persistentObject) throws DataAccessException;

	/** 批量删除对象(当对象类型为Map时，mappingClass不能为空，以便正确映射字段名到表字段) */
	int[] batchDelete(Class<?> mappingClass, Collection<?> persistentObjects) throws DataAccessException;

	/** 根据主键字段参数删除对象 */
	<T> int delete(Class<T> mappingClass, Object id) throws DataAccessException;

	/** 根据主键字段参数获取对象 */
	@Deprecated
	<T> T get(Class<T> mappingClass, Object id) throws DataAccessException;

	/** 根据主键字段参数获取对象 */
	<T> T select(Class<T> mappingClass, Object id) throws DataAccessException;

	<T> List<T> selectAll(Class<T> mappingClass) throws DataAccessException;

	/** 根据主键字段参数判断对象是否存在在数据库中 */
	<T> boolean exists(Class<T> mappingClass, Object id) throws DataAccessException;

}
