/*
 * Provides data access over one DataSource in two styles: entity reads and writes built from the
 * per-class TableMapping that TableMapper returns, and named statements that the SqlParser
 * resolves for the current database dialect. Every operation turns its input into a SqlCommand,
 * which is either statement text with positional parameters or text with batch parameter rows. It
 * then passes that command to an IJdbcDao that is created on first use over a JdbcTemplate with
 * case-insensitive row maps. Single inserts and updates first pass the entity or field map through
 * a chain of IEntityWrapper beans that is shared by every instance. The dialect is detected once
 * from the connection's product name and cached, and it also wraps SQL for paging and row
 * counting. dataSource and sqlParser must both be set before any call; afterPropertiesSet checks
 * this when Spring creates the bean.
 */
package bingo.dao;

import bingo.common.core.ApplicationFactory;
import bingo.common.core.reflection.Property;
import bingo.common.core.reflection.Type;
import bingo.common.core.utils.StringUtils;
import bingo.dao.orm.mapping.TableMapper;
import bingo.dao.orm.mapping.TableMapping;
import bingo.dao.sql.BatchSqlCommand;
import bingo.dao.sql.SqlCommand;
import bingo.dao.sql.SqlParser;
import bingo.dao.sql.dialect.BaseDialect;
import bingo.dao.sql.dialect.IDbDialect;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.util.Assert;

/**
 * 实体操作工具类，提供各种常用数据库持久操作
 * 
 */
public class Dao implements IDao, InitializingBean {

	private static final Logger log = LoggerFactory
			.getLogger(Dao.class);

	/**
	 * Shared by every Dao instance. It maps the data source wrapped inside a SmartDataSource to
	 * the dialect detected for it, so each wrapped source is probed over a connection only once.
	 */
	private static final Map<DataSource, IDbDialect> dbDialectCache = new ConcurrentHashMap<DataSource, IDbDialect>();

	/**
	 * Used only by the no-argument getSequence; no other method reads it.
	 */
	private String defualtSequenceName = "SEQ_DEFAULT";

	private SqlParser sqlParser;

	private DataSource dataSource;

	/**
	 * Created lazily by getJdbcDao under double-checked locking. It is volatile so that a thread
	 * which sees it non-null also sees a fully built object. setJdbcDao can replace it at any
	 * time.
	 */
	private volatile IJdbcDao jdbcDao;

	/**
	 * Caches the dialect for data sources that are not a SmartDataSource. Its being null also
	 * decides whether findDbDialectByDataSource consults otherProviders.
	 */
	private IDbDialect dbDialect;

	/**
	 * Extra dialects, tried only after every built-in provider has failed to match the database
	 * product name.
	 */
	private List<IDbDialect> otherProviders = new LinkedList<IDbDialect>();

	/**
	 * Static, so the wrapper chain built on first use is shared by all Dao instances and is not
	 * rebuilt later.
	 */
	private static Collection<IEntityWrapper> entityWrappersCache = null;

	public Dao() {

	}

	/**
	 * 使用数据源和SQL解析器来创建Dao
	 * 
	 * @param dataSource
	 *            数据源
	 * @param sqlParser
	 *            SQL解析器
	 */
	public Dao(DataSource dataSource,
			SqlParser sqlParser) {
		// This constructor does not run afterPropertiesSet, so outside Spring the caller must pass
		// non-null arguments.
		this.dataSource = dataSource;
		this.sqlParser = sqlParser;
	}

	public List<IDbDialect> getOtherProviders() {
		return otherProviders;
	}

	public void setOtherProviders(List<IDbDialect> otherProviders) {
		this.otherProviders = otherProviders;
	}

	public SqlParser getSqlParser() {
		return sqlParser;
	}

	public void setSqlParser(SqlParser sqlParser) {
		this.sqlParser = sqlParser;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * 获得默认序列的名称
	 */
	public String getDefualtSequenceName() {
		return defualtSequenceName;
	}

	/**
	 * 设置默认序列的名称，只需要在获得默认序列的时候有效，其他时候应用中不应该设置此属性
	 * 
	 * @param defualtSequenceName
	 *            默认的序列名称
	 */
	public void setDefualtSequenceName(String defualtSequenceName) {
		this.defualtSequenceName = defualtSequenceName;
	}

	public int delete(Object entity) throws DataAccessException {
		if (entity == null) {
			throw new IllegalArgumentException(
					"object to delete can not be null ...");
		}
		if (log.isInfoEnabled()) {
			log.info("deleting {} instance ...", entity.getClass()
					.getSimpleName());
		}
		// The mapping builds the delete statement from the entity's own values, so the runtime
		// class of the instance selects the table.
		SqlCommand sqlCommand = TableMapper.getTableMapping(this,
				entity.getClass()).createDeleteCommand(entity);
		int result = this.getJdbcDao().delete(sqlCommand.getCommandText(),
				sqlCommand.getParams());
		if (log.isInfoEnabled()) {
			log.info("delete {} successful ...", entity.getClass()
					.getSimpleName());
		}
		return result;
	}

	public <T> int delete(Class<T> entityType, Object id)
			throws DataAccessException {
		if (id == null) {
			throw new IllegalArgumentException(
					"id of the object to delete can not be null ...");
		}
		if (log.isInfoEnabled()) {
			log.info("deleting {} instance by id ：{}", entityType
					.getSimpleName(), id);
		}

		// Deletes by key: only the id is bound, so no instance has to be loaded first.
		SqlCommand sqlCommand = TableMapper.getTableMapping(this, entityType)
				.createDeleteCommand(id);
		int result = this.getJdbcDao().delete(sqlCommand.getCommandText(),
				sqlCommand.getParams());
		if (log.isInfoEnabled()) {
			log
					.info("delete {} successful ...", entityType
							.getSimpleName());
		}
		return result;
	}

	public int[] batchDelete(Class<?> type, Collection<?> entities) throws DataAccessException {
		// A null or empty collection returns an empty count array without touching the mapping or
		// the database.
		if (null == entities || entities.size() == 0) {
			return new int[0];
		}
		TableMapping mapping = TableMapper.getTableMapping(this, type);
		// One statement text with one parameter row per entity, sent as a single batch. Entity
		// wrappers are not applied on this path.
		BatchSqlCommand sqlCommand = mapping.createBatchDeleteCommand(entities);
		if (log.isInfoEnabled()) {
			log.info("batch deleting {} entities from table '{}'...", entities
					.size(), mapping.getTable().getName());
		}
		return this.getJdbcDao().batchUpdate(sqlCommand.getCommandText(),
				sqlCommand.getBatchParams());
	}

	public <T> boolean exists(Class<T> entityObject, Object id)
			throws DataAccessException {
		if (id == null) {
			throw new IllegalArgumentException(
					"id of the object to load can not be null ...");
		}
		SqlCommand sqlCommand = TableMapper.getTableMapping(this, entityObject)
				.createExistsCommand(id);
		return getJdbcDao().exists(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	@Deprecated
	public <T> T get(Class<T> entityType, Object id)
			throws DataAccessException {
		// Alias kept for existing callers; it behaves exactly like select.
		return this.select(entityType, id);
	}

	public <T> T select(Class<T> entityType, Object id)
			throws DataAccessException {
		if (id == null) {
			throw new IllegalArgumentException(
					"id of the object to load can not be null ...");
		}

		if (log.isInfoEnabled()) {
			log.info("querying {} instance by id ：{}", entityType
					.getSimpleName(), id);
		}
		SqlCommand sqlCommand = TableMapper.getTableMapping(this, entityType)
				.createSelectCommand(id);
		// IJdbcDao decides whether a missing row yields null or an exception; the null branch
		// below only logs the first case.
		T result = this.getJdbcDao().queryForObject(entityType,
				sqlCommand.getCommandText(), sqlCommand.getParams());

		if (log.isInfoEnabled()) {
			if (result == null) {
				log.info("no object with id :[{}] exists ...", id);
			} else {
				log.info("query object successful ...");
			}
		}
		return result;
	}

	public <T> List<T> selectAll(Class<T> entityType)
			throws DataAccessException {
		SqlCommand sqlCommand = TableMapper.getTableMapping(this, entityType)
				.createSelectAllCommand();
		return this.getJdbcDao().queryForList(entityType,
				sqlCommand.getCommandText(), sqlCommand.getParams());
	}

	public int insert(Object entity) throws DataAccessException {
		if (entity == null) {
			throw new IllegalArgumentException(
					"object to save can not be null ... ");
		}
		// Wrappers run before the insert command is built, so fields they fill in become part of
		// the bound parameters. That includes the last-update wrapper, which getEntityWrappers
		// always places in the chain.
		this.wrapEntityObject(EntityOperation.insert, entity);
		TableMapping mapping = TableMapper.getTableMapping(this, entity
				.getClass());
		if (log.isInfoEnabled()) {
			log.info("inserting entity '{}' into table '{}' ...", entity
					.getClass().getSimpleName(), mapping.getTable().getName());
		}
		SqlCommand sqlCommand = mapping.createInsertCommand(entity);
		return this.getJdbcDao().insert(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public int insert(Class<?> type, Object entity) throws DataAccessException {
		if (null == type) {
			throw new IllegalArgumentException("'type' required");
		}
		if (entity == null) {
			throw new IllegalArgumentException(
					"object to save can not be null ... ");
		}
		this.wrapEntityObject(EntityOperation.insert, entity);
		// The explicit type picks the table, so an instance of a subclass can be stored in type's
		// table. The log still shows the instance's own class.
		TableMapping mapping = TableMapper.getTableMapping(this, type);
		if (log.isInfoEnabled()) {
			log.info("inserting entity '{}' into table '{}' ...", entity
					.getClass().getSimpleName(), mapping.getTable().getName());
		}
		SqlCommand sqlCommand = mapping.createInsertCommand(entity);
		return this.getJdbcDao().insert(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public int insertFields(Class<?> type, Map<String, Object> fields) throws DataAccessException {
		if (null == type) {
			throw new IllegalArgumentException("'type' required");
		}
		if (null == fields || fields.isEmpty()) {
			throw new IllegalArgumentException("'fields' can not be null or empty");
		}
		// Wrappers receive the map itself and may add or change entries before the insert command
		// reads it.
		this.wrapEntityObject(EntityOperation.insert, type, fields);
		TableMapping mapping = TableMapper.getTableMapping(this, type);
		if (log.isInfoEnabled()) {
			log.info("inserting fields of entity '{}' into table '{}' ...", type
					.getSimpleName(), mapping.getTable().getName());
		}
		SqlCommand sqlCommand = mapping.createInsertCommand(fields);
		return this.getJdbcDao().insert(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	private Collection<IEntityWrapper> getEntityWrappers() {

		// After the first call the cached collection is returned as is, so wrapper beans
		// registered later are not picked up.
		if (null != entityWrappersCache) {
			return entityWrappersCache;
		}
		boolean findLastUpdateWrapper = false;
		Collection<IEntityWrapper> entityWrappers = ApplicationFactory
				.getBeansOfType(IEntityWrapper.class);
		// Only checks whether some bean already is a LastUpdateEntityWrapper; the loop stops at
		// the first one found.
		for (IEntityWrapper entityWrapper : entityWrappers) {
			if (entityWrapper instanceof LastUpdateEntityWrapper) {
				findLastUpdateWrapper = true;
				break;
			}
		}
		Collection<IEntityWrapper> result = new ArrayList<IEntityWrapper>();
		// Guarantees a LastUpdateEntityWrapper in the chain, placed ahead of all bean wrappers.
		// With no wrapper beans at all, the chain is just this default instance.
		if (!findLastUpdateWrapper) {
			result.add(new LastUpdateEntityWrapper());
		}
		result.addAll(entityWrappers);
		entityWrappersCache = result;
		return result;
	}

	/**
	 * 执行增加或者更新操作前装饰实体对象
	 * 
	 * @param entityOperation
	 * @param entity
	 */
	private void wrapEntityObject(EntityOperation entityOperation, Object entity) {
		Collection<IEntityWrapper> entityWrappers = getEntityWrappers();

		// Wrappers run in chain order, so each one sees the changes made by those before it.
		for (IEntityWrapper entityWrapper : entityWrappers) {
			entityWrapper.wrap(entityOperation, entity, this.getSqlParser()
					.getSqlParameters());
		}

	}

	/**
	 * 执行以集合字段为值的增加或者更新操作前装饰实体对象
	 * 
	 * @param entityOperation
	 * @param type
	 * @param fields
	 */
	private void wrapEntityObject(EntityOperation entityOperation,
			Class<?> type, Map<String, Object> fields) {
		Collection<IEntityWrapper> entityWrappers = getEntityWrappers();

		for (IEntityWrapper entityWrapper : entityWrappers) {
			entityWrapper.wrap(entityOperation, type, fields, this
					.getSqlParser().getSqlParameters());
		}
	}

	public int[] batchInsert(Class<?> type, Collection<?> entities)
			throws DataAccessException {
		if (null == entities || entities.size() == 0) {
			return new int[0];
		}
		TableMapping mapping = TableMapper.getTableMapping(this, type);
		// Like batchDelete, this skips the entity wrappers, so values they would set must already
		// be on the entities.
		BatchSqlCommand sqlCommand = mapping.createBatchInsertCommand(entities);
		if (log.isInfoEnabled()) {
			log.info("batch inserting {} entities into table '{}'...", entities
					.size(), mapping.getTable().getName());
		}
		return this.getJdbcDao().batchUpdate(sqlCommand.getCommandText(),
				sqlCommand.getBatchParams());
	}

	public int update(Object entity) throws DataAccessException {
		if (entity == null) {
			throw new IllegalArgumentException("'entity' can not be null");
		}
		// The mapping is looked up before wrapping here, while insert wraps first. The lookup
		// takes only the class, so the order does not change which mapping is used.
		TableMapping mapping = TableMapper.getTableMapping(this, entity.getClass());
		this.wrapEntityObject(EntityOperation.update, entity);

		if (log.isInfoEnabled()) {
			log.info("updating entity '{}' to table '{}' ...", entity.getClass()
					.getSimpleName(), mapping.getTable().getName());
		}

		SqlCommand sqlCommand = mapping.createUpdateCommand(entity);
		return this.getJdbcDao().update(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public int update(Class<?> type, Object entity) throws DataAccessException {
		// With an Object argument this call resolves to the varargs updateFields(Class, Object,
		// String...) with no field names, not to the Map overload. The mapping therefore receives
		// an empty inclusive list, and createUpdateCommand decides what that writes.
		return updateFields(type, entity);
	}

	public int updateFields(Class<?> type, Map<String, Object> fields) throws DataAccessException {
		if (null == type) {
			throw new IllegalArgumentException("'type' required");
		}
		if (null == fields || fields.isEmpty()) {
			throw new IllegalArgumentException("'fields' can not be null or empty");
		}

		this.wrapEntityObject(EntityOperation.update, type, fields);

		TableMapping mapping = TableMapper.getTableMapping(this, type);
		if (log.isInfoEnabled()) {
			log.info("updating fields of entity '{}' to table '{}' ...", type
					.getSimpleName(), mapping.getTable().getName());
		}
		SqlCommand sqlCommand = mapping.createUpdateCommand(fields);
		return this.getJdbcDao().update(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public int updateFields(Class<?> type, Object entity, String... inclusiveFields)
			throws DataAccessException {
		return updateFields(type, entity, true, inclusiveFields);
	}

	/**
	 * Shared body of the inclusive and exclusive variants. When isInclusiveFields is true, fields
	 * lists the properties to write; when false, it lists the properties to leave out. The mapping
	 * turns the list into the update statement.
	 */
	private int updateFields(Class<?> type, Object entity, boolean isInclusiveFields, String... fields) {
		if (null == type) {
			throw new IllegalArgumentException("'type' required");
		}
		if (entity == null) {
			throw new IllegalArgumentException("'entity' can not be null");
		}
		TableMapping mapping = TableMapper.getTableMapping(this, type);
		this.wrapEntityObject(EntityOperation.update, entity);

		if (log.isInfoEnabled()) {
			log.info("updating entity '{}' to table '{}' ...", entity.getClass()
					.getSimpleName(), mapping.getTable().getName());
		}

		SqlCommand sqlCommand = mapping.createUpdateCommand(entity,
				fields, isInclusiveFields);
		return this.getJdbcDao().update(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public int updateFieldsExcluded(Class<?> type, Object entity, String... exclusiveFields)
			throws DataAccessException {
		return updateFields(type, entity, false, exclusiveFields);
	}

	public int updateFields(Object entity, String... inclusiveFields)
			throws DataAccessException {
		// A null entity fails here with NullPointerException from getClass, before the argument
		// checks in the shared body run.
		return updateFields(entity.getClass(), entity, inclusiveFields);
	}

	public int updateFieldsExcluded(Object entity, String... exclusiveFields)
			throws DataAccessException {
		return updateFieldsExcluded(entity.getClass(), entity, exclusiveFields);
	}

	public int updateFieldsNotNull(Object entity) throws DataAccessException {
		List<String> includedProperties = new ArrayList<String>();
		Map<String, Property> properties = Type.get(entity.getClass()).getProperties();
		// The include list is built from the current property values, so null properties are not
		// written. For example, id=7, name=null, age=30 becomes updateFields(entity, "id", "age"),
		// in the key order of the property map.
		for (String key : properties.keySet()) {
			if (null != properties.get(key).getValue(entity)) {
				includedProperties.add(key);
			}
		}
		return updateFields(entity, includedProperties.toArray(new String[includedProperties.size()]));
	}

	@Deprecated
	public int updateMerged(Object entity, Object keyValue) throws DataAccessException {
		// keyValue is ignored; the call is exactly updateFieldsNotNull(entity).
		return this.updateFieldsNotNull(entity);
	}

	public int[] batchUpdate(Class<?> type, Collection<?> entities)
			throws DataAccessException {
		if (null == entities || entities.size() == 0) {
			return new int[0];
		}

		TableMapping mapping = TableMapper.getTableMapping(this, type);
		BatchSqlCommand sqlCommand = mapping.createBatchUpdateCommand(entities);
		if (log.isInfoEnabled()) {
			log.info("batch updating {} entities into table '{}'...", entities
					.size(), mapping.getTable().getName());
		}
		return this.getJdbcDao().batchUpdate(sqlCommand.getCommandText(),
				sqlCommand.getBatchParams());
	}

	/////////////////////////////////序列相关/////////////////////////////////////////////

	public Long getSequence() throws DataAccessException {
		return this.getSequence(this.getDefualtSequenceName());
	}

	public Long getSequence(String sequenceName) throws DataAccessException {
		// Builds nextval-from-dual SQL and passes that text where a statement id normally goes,
		// with null parameters. The paging methods hand raw SQL to the parser in the same way.
		return this.queryForObject(Long.class, "select " + sequenceName
				+ ".nextval from dual", null);
	}

	/////////////////////////////////queryForXXX/////////////////////////////////
	public <T> List<T> queryForList(Class<T> elementType, String sqlId,
			Object beanParams) throws DataAccessException {
		// Resolves the named statement for the current dialect and binds beanParams into
		// positional parameters. The sqlId-based single-statement methods below all use this
		// two-step pattern.
		SqlCommand sqlCommand = this.sqlParser.getSqlCommand(sqlId, beanParams,
				this.getDbDialect());
		return this.getJdbcDao().queryForList(elementType,
				sqlCommand.getCommandText(), sqlCommand.getParams());
	}

	public <T> List<T> queryForList(Class<T> returnType, Class<? extends T> elementType,
			String sqlId, Object beanParams)
			throws DataAccessException {
		SqlCommand sqlCommand = this.sqlParser.getSqlCommand(sqlId, beanParams,
				this.getDbDialect());
		return this.getJdbcDao().queryForList(returnType, elementType,
				sqlCommand.getCommandText(), sqlCommand.getParams());
	}

	public List<Map<String, Object>> queryForListMap(String sqlId, Object beanParams)
			throws DataAccessException {
		SqlCommand sqlCommand = this.sqlParser.getSqlCommand(sqlId, beanParams,
				this.getDbDialect());
		return this.getJdbcDao().queryForListMap(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public Map<String, Object> queryForMap(String sqlId, Object beanParams)
			throws DataAccessException {
		SqlCommand sqlCommand = this.sqlParser.getSqlCommand(sqlId, beanParams,
				this.getDbDialect());
		return this.getJdbcDao().queryForMap(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public <T> T queryForObject(Class<T> requiredType, String sqlId,
			Object beanParams) throws DataAccessException {
		SqlCommand sqlCommand = this.sqlParser.getSqlCommand(sqlId, beanParams,
				this.getDbDialect());
		return this.getJdbcDao().queryForObject(requiredType,
				sqlCommand.getCommandText(), sqlCommand.getParams());
	}

	public <T> T queryForObjectQuietly(Class<T> requiredType, String sqlId, Object beanParams)
			throws DataAccessException {
		try {
			// Only an EmptyResultDataAccessException from the query becomes null; every other
			// DataAccessException still propagates.
			return queryForObject(requiredType, sqlId, beanParams);
		} catch (EmptyResultDataAccessException e) {
			return null;
		}
	}

	public int delete(String sqlId, Object beanParams)
			throws DataAccessException {
		SqlCommand sqlCommand = this.getSqlParser().getSqlCommand(sqlId,
				beanParams, this.getDbDialect());
		return this.getJdbcDao().delete(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public int insert(String sqlId, Object beanParams)
			throws DataAccessException {
		SqlCommand sqlCommand = this.getSqlParser().getSqlCommand(sqlId,
				beanParams, this.getDbDialect());
		return this.getJdbcDao().insert(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public int update(String sqlId, Object beanParams)
			throws DataAccessException {
		SqlCommand sqlCommand = this.getSqlParser().getSqlCommand(sqlId,
				beanParams, this.getDbDialect());

		return this.getJdbcDao().update(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public int[] batchUpdate(String sqlId, Collection<?> params)
			throws DataAccessException {
		// Each element of params becomes one row of batch parameters for the same statement text.
		BatchSqlCommand sqlCommand = this.getSqlParser().getBatchSqlCommand(
				sqlId, params, this.getDbDialect());

		return this.getJdbcDao().batchUpdate(sqlCommand.getCommandText(),
				sqlCommand.getBatchParams());
	}

	public void afterPropertiesSet() throws Exception {
		// Spring calls this after injection and fails startup when either collaborator is missing.
		// The no-argument constructor leaves both null until they are set.
		Assert.notNull(this.dataSource,
				"dataSource must be injected to PersisterDao.");
		Assert.notNull(this.sqlParser,
				"sqlProvider must be injected to PersisterDao.");

	}

	/**
	 * 根据数据源来查找数据库方言
	 * 
	 * @param dataSource
	 * @return
	 */
	private IDbDialect findDbDialectByDataSource(DataSource dataSource) {
		Connection connection = null;
		try {
			// Opens a connection only to read the product name. The finally block closes it on
			// every path, including the not-found exception.
			connection = dataSource.getConnection();
			String dbName = connection.getMetaData().getDatabaseProductName();
			IDbDialect result = null;
			// Built-in dialects are tried in their listed order, and the first whose
			// supportsDbDialect matches wins.
			for (IDbDialect provider : BaseDialect.getBuildinProvider()) {
				if (provider.supportsDbDialect(dbName)) {
					result = provider;
					break;
				}
			}
			// otherProviders are consulted only when no built-in dialect matches and this instance
			// has no cached dialect yet.
			if (result == null && this.dbDialect == null) {
				for (IDbDialect othersProvider : this.getOtherProviders()) {
					if (othersProvider.supportsDbDialect(dbName)) {
						result = othersProvider;
						break;
					}
				}
			}

			if (result == null) {
				throw new DaoException(String.format(
						"not found database type: %s's daoProvider.", dbName));
			}

			return result;
		} catch (SQLException e) {
			// An SQLException from opening the connection or reading metadata is wrapped in
			// DaoException.
			throw new DaoException("find db dialect by datasource fail.", e);
		} finally {
			if (connection != null) {
				JdbcUtils.closeConnection(connection);
			}
		}

	}

	public IJdbcDao getJdbcDao() {
		if (null == this.jdbcDao) {
			// Locks on the IJdbcDao class object, so creation is serialized across all Dao
			// instances. The second null check stops a thread that waited on the lock from
			// building a second JdbcDao.
			synchronized (IJdbcDao.class) {
				if (null == this.jdbcDao) {
					JdbcTemplate jdbcTemplate = new JdbcTemplate(
							this.getDataSource());
					// Keys in returned row maps become case-insensitive, so a column can be read
					// as "NAME" or "name" whatever case the database reports.
					jdbcTemplate.setResultsMapCaseInsensitive(true);
					this.setJdbcDao(new JdbcDao(this, jdbcTemplate));
				}
			}
		}

		return this.jdbcDao;
	}

	public void setJdbcDao(IJdbcDao jdbcDao) {
		this.jdbcDao = jdbcDao;
	}

	public double queryForDouble(String sqlId, Object beanParams) throws DataAccessException {
		SqlCommand sqlCommand = this.getSqlParser().getSqlCommand(sqlId,
				beanParams, this.getDbDialect());

		return this.getJdbcDao().queryForDouble(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public float queryForFloat(String sqlId, Object beanParams) throws DataAccessException {
		SqlCommand sqlCommand = this.getSqlParser().getSqlCommand(sqlId,
				beanParams, this.getDbDialect());

		return this.getJdbcDao().queryForFloat(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public int queryForInt(String sqlId, Object beanParams) throws DataAccessException {
		SqlCommand sqlCommand = this.getSqlParser().getSqlCommand(sqlId,
				beanParams, this.getDbDialect());

		return this.getJdbcDao().queryForInt(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public long queryForLong(String sqlId, Object beanParams) throws DataAccessException {
		SqlCommand sqlCommand = this.getSqlParser().getSqlCommand(sqlId,
				beanParams, this.getDbDialect());

		return this.getJdbcDao().queryForLong(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public String queryForString(String sqlId, Object beanParams) throws DataAccessException {
		SqlCommand sqlCommand = this.getSqlParser().getSqlCommand(sqlId,
				beanParams, this.getDbDialect());

		return this.getJdbcDao().queryForString(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public String queryForStringQuietly(String sqlId, Object beanParams)
			throws DataAccessException {
		try {
			return queryForString(sqlId, beanParams);
		} catch (EmptyResultDataAccessException e) {
			return null;
		}

	}

	public boolean exists(String sqlId, Object beanParams) throws DataAccessException {
		// The statement must yield one integer, such as a count. Any positive value means true: a
		// count of 3 gives true and 0 gives false.
		return this.queryForInt(sqlId, beanParams) > 0;
	}

	//////////////////////////////分页相关////////////////////////////

	public IDbDialect getDbDialect() {
		// With a SmartDataSource, the dialect is cached per wrapped data source in the static map,
		// so several Dao instances over the same source share one detection.
		if (SmartDataSource.class.isInstance(this.getDataSource())) {
			DataSource dbDialectCacheKey = ((SmartDataSource) this
					.getDataSource()).getDataSource();
			IDbDialect dbDialectFromContext = dbDialectCache
					.get(dbDialectCacheKey);

			if (null == dbDialectFromContext) {
				// Detection goes through the outer data source, while the cache key is the inner
				// one. There is no lock here, so concurrent first calls may each probe the
				// database, and the later put overwrites the earlier one.
				dbDialectFromContext = findDbDialectByDataSource(this
						.getDataSource());
				dbDialectCache.put(dbDialectCacheKey, dbDialectFromContext);
			}

			return dbDialectFromContext;
		} else {

			//线程锁
			if (null == this.dbDialect) {
				synchronized (IDbDialect.class) {
					if (null == this.dbDialect) {
						this.dbDialect = findDbDialectByDataSource(this
								.getDataSource());
					}
				}
			}

			return this.dbDialect;
		}

	}

	public <T> List<T> pageQueryForList(Class<T> elementType, String sqlId,
			int startRowIndex, int endRowIndex, String orderClause,
			Object beanParams, boolean autoWrapSql)
			throws DataAccessException {
		// Fetches the raw SQL text first, because the dialect wraps text, not an id. The wrapped
		// text is then parsed for parameters in place of a statement id.
		String sql = this.sqlParser.getSql(sqlId, this.getDbDialect());
		if (autoWrapSql) {
			sql = this.getDbDialect().wrapPageSql(sql, orderClause);
		}

		SqlCommand sqlCommand = this.sqlParser.getSqlCommand(sql, beanParams,
				this.getDbDialect());//参数处理
		if (autoWrapSql) {

			//拷贝参数
			int srcParamLength = sqlCommand.getParams().length;
			// The two paging values are appended after the statement's own parameters, so the
			// wrapped SQL must put its two page placeholders last. For example, source params [a,
			// b] become [a, b, first, second], with first and second computed by the dialect from
			// startRowIndex and endRowIndex.
			Object[] params = new Object[srcParamLength + 2];
			System
					.arraycopy(sqlCommand.getParams(), 0, params, 0,
					srcParamLength);

			params[srcParamLength] = this.getDbDialect().getFirstPageParam(
					startRowIndex, endRowIndex);
			params[srcParamLength + 1] = this.getDbDialect()
					.getSecondPageParam(startRowIndex, endRowIndex);

			return this.getJdbcDao().queryForList(elementType,
					sqlCommand.getCommandText(), params);
		}

		// Without auto wrapping the statement must do its own paging, and startRowIndex,
		// endRowIndex and orderClause are ignored.
		return this.getJdbcDao().queryForList(elementType,
				sqlCommand.getCommandText(), sqlCommand.getParams());
	}

	public List<Map<String, Object>> pageQueryForListMap(String sqlId, int startRowIndex,
			int endRowIndex, String orderClause, Object beanParams,
			boolean autoWrapSql) throws DataAccessException {
		// Same steps as pageQueryForList, but rows come back as case-insensitive maps.
		String sql = this.sqlParser.getSql(sqlId, this.getDbDialect());
		if (autoWrapSql) {
			sql = this.getDbDialect().wrapPageSql(sql, orderClause);
		}
		SqlCommand sqlCommand = this.sqlParser.getSqlCommand(sql, beanParams,
				this.getDbDialect());//参数处理

		if (autoWrapSql) {

			//拷贝参数
			int srcParamLength = sqlCommand.getParams().length;
			Object[] params = new Object[srcParamLength + 2];
			System
					.arraycopy(sqlCommand.getParams(), 0, params, 0,
					srcParamLength);

			params[srcParamLength] = this.getDbDialect().getFirstPageParam(
					startRowIndex, endRowIndex);
			params[srcParamLength + 1] = this.getDbDialect()
					.getSecondPageParam(startRowIndex, endRowIndex);

			return this.getJdbcDao().queryForListMap(
					sqlCommand.getCommandText(), params);
		}
		return this.getJdbcDao().queryForListMap(sqlCommand.getCommandText(),
				sqlCommand.getParams());
	}

	public <T> List<T> queryForListPage(Class<T> elementType, String sqlId,
			int startRowIndex, int endRowIndex, String orderClause,
			Object beanParams, boolean autoWrapSql) throws DataAccessException {
		return this.pageQueryForList(elementType, sqlId, startRowIndex,
				endRowIndex, orderClause, beanParams, autoWrapSql);
	}

	public List<Map<String, Object>> queryForListMapPage(String sqlId, int startRowIndex,
			int endRowIndex, String orderClause, Object beanParams,
			boolean autoWrapSql) throws DataAccessException {
		return this.pageQueryForListMap(sqlId, startRowIndex, endRowIndex,
				orderClause, beanParams, autoWrapSql);
	}

	/**
	 * 分页查询List列表
	 * 
	 * @param <T>
	 * @param elementType
	 *            元素类型(可以为Object和Map或基础类型;基础类型查询语句不能返回两个以上的字段)
	 * @param page
	 *            分页信息封装
	 * @param sqlForData
	 *            数据查询语句ID
	 * @param sqlForCount
	 *            总计算语句ID,非自动处理分页时，必须提供自动计算总数的语句
	 * @param beanParams
	 *            参数
	 * @param autoWrapSqlForData
	 *            数据查询语句ID自动实现分页
	 * @return
	 * @throws DataAccessException
	 */
	public <T> List<T> queryForListPage(Class<T> elementType, Page page,
			String sqlForData, String sqlForCount, Object beanParams,
			boolean autoWrapSqlForData) throws DataAccessException {
		// A statement that pages itself cannot supply a derived total, so a count statement id is
		// required in that case.
		if (autoWrapSqlForData == false && StringUtils.isEmpty(sqlForCount)) {
			throw new IllegalArgumentException("自行处理分页语句，必须自行处理总数计算的语句");
		}
		// Parsed once up front, because its text and parameters also feed the derived count query
		// when no count id is given.
		SqlCommand sqlCommand = this.sqlParser.getSqlCommand(sqlForData,
				beanParams, this.getDbDialect());

		if (page.isQueryTotalRows()) {

			int rowCount = 0;
			// With no count id, the dialect wraps the already parsed data SQL into a count query
			// that reuses its parameters. Otherwise the count statement is resolved and bound from
			// beanParams on its own.
			if (StringUtils.isEmpty(sqlForCount)) {
				rowCount = this
						.getJdbcDao()
						.queryForObject(
								Integer.class,
								this.getDbDialect().wrapCountSql(
										sqlCommand.getCommandText()),
								sqlCommand.getParams()).intValue();

			} else {
				rowCount = this.queryForObject(Integer.class, sqlForCount,
						beanParams).intValue();

			}
			// The total is stored on the page only when isQueryTotalRows is true; otherwise the
			// page keeps whatever total it already holds.
			page.setTotalRows(rowCount);

			//没有记录不查
			if (rowCount == 0) {
				// Skips the data query when the total is 0. The returned list is the shared
				// immutable empty list, so callers must not add to it.
				return Collections.EMPTY_LIST;
			}
		}

		// Page supplies the row range and order clause, which an auto-wrapped query hands to the
		// dialect as pageQueryForList does.
		return this.pageQueryForList(elementType, sqlForData, page
				.getRowStart().intValue(), page.getRowEnd().intValue(), page
				.getOrderClause(), beanParams, autoWrapSqlForData);
	}

	public <T> PageList<T> pageQueryForList(Class<T> elementType, String sqlId,
			String sqlIdForCount, Page page, Object beanParams,
			boolean autoWrapSql) throws DataAccessException {
		List<T> resultSet = this.queryForListPage(elementType, page, sqlId,
				sqlIdForCount, beanParams, autoWrapSql);
		// Reads the page's total after the query, so it reflects this call only when the page
		// asked for total rows.
		return new PageList<T>(new Long(page.getTotalRows().intValue()),
				resultSet);
	}

	public String getSql(String sqlId) {
		return this.sqlParser.getSql(sqlId, this.getDbDialect());
	}

	public boolean containsSql(String sqlId) {
		return this.sqlParser.containsSql(sqlId, this.getDbDialect());
	}

	public int queryForPageCount(String countSqlId, Object beanParams) throws DataAccessException {

		// Wraps the raw text of the count statement, then hands the wrapped text to queryForInt in
		// place of an id, as the paging methods do.
		return this.queryForInt(this.getDbDialect().wrapCountSql(
				this.getSql(countSqlId)), beanParams);
	}

	public static IDao get() {
		// Static accessor that returns the factory's default IDao, independent of any instance.
		return DaoFactory.getDao();
	}

	public static IDao get(String daoName) {
		return DaoFactory.getDao(daoName);
	}

	public static String getUUID() {
		// A random UUID with its four hyphens removed, leaving 32 hexadecimal characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	public PlatformTransactionManager getDefaultTransactionManager() {
		// Looks up a fixed bean name through ApplicationFactory; the result does not depend on
		// this Dao's dataSource.
		return getTransactionManager("dataSource.transactionManager");
	}

	public PlatformTransactionManager getTransactionManager(
			String transactionManagerName) {
		return ApplicationFactory.getBeanForName(PlatformTransactionManager.class, transactionManagerName);
	}

}
