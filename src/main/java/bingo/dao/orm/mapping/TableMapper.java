/*
 * Resolves how a POJO class maps to a database table and caches the result per DataSource.
 * getTableMapping takes the table name from a non-empty @Table name or else the class's simple
 * name. readTable then finds it in the DataSource's full table list, which readTables loads once
 * through JDBC metadata together with columns and primary keys. Lookup tries an exact
 * case-insensitive match first, then a match that ignores spaces and underscores. Only a name
 * given by the annotation may fall back to a table built from the class's fields. Both caches are
 * static and shared by all callers, and clearTableMapping empties them.
 */
package bingo.dao.orm.mapping;

import bingo.common.core.reflection.Type;
import bingo.common.core.utils.StringUtils;
import bingo.dao.DaoException;
import bingo.dao.IDao;
import bingo.dao.orm.annotations.IsKey;
import bingo.dao.orm.metadata.Column;
import bingo.dao.orm.metadata.Table;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * 关系-对象 表结构描述器。
 * 
 * <p>
 * 此类用于将数据表描述封装成JAVA的Table类。封装的表结构分析主要是从数据库获取，其次是从java
 * pojo类注解获取。数据库中获取不到，才去从pojo 类从注解中获取。
 * </p>
 * 
 */
public class TableMapper {

	/**
	 * 日志记录器。
	 */
	private static final Logger logger = LoggerFactory.getLogger(TableMapper.class);

	/**
	 * Per DataSource, the finished mapping for each POJO class.
	 */
	private static final Map<DataSource, Map<Class<?>, TableMapping>> tableMappingCache = new ConcurrentHashMap<DataSource, Map<Class<?>, TableMapping>>();

	/**
	 * Per DataSource, every table read from metadata, plus tables built from annotations.
	 */
	private static final Map<DataSource, List<Table>> tablesCache = new ConcurrentHashMap<DataSource, List<Table>>();

	/**
	 * 将Java POJO 对象的类型和dao中的数据源映射成一个 TableMapping对象；
	 * 
	 * <p>
	 * tableMapping 一般用于描述 java POJO对象到数据库表的映射关系。
	 * </p>
	 * 
	 * @param dao : dao对象
	 * @param type : java POJO 对象类型
	 * @return TableMapping
	 */
	public static TableMapping getTableMapping(IDao dao, Class<?> type) {
		TableMapping tableMapping = null;
		DataSource datasource = dao.getDataSource();

		// Creates the per-DataSource inner map on first use, so the get below finds it.
		if (!tableMappingCache.containsKey(datasource)) {
			tableMappingCache.put(datasource, new ConcurrentHashMap<Class<?>, TableMapping>());
		}

		Map<Class<?>, TableMapping> dataSourceMappingCache = tableMappingCache.get(datasource);
		if (dataSourceMappingCache.containsKey(type)) {
			tableMapping = dataSourceMappingCache.get(type);
		} else {
			tableMapping = readTableMapping(dao, type);
			dataSourceMappingCache.put(type, tableMapping);
		}
		if (tableMapping == null) {
			throw new DaoException(String.format("can't find type: %s's table.", type.getName()));
		}
		return tableMapping;
	}

	private static TableMapping readTableMapping(IDao dao, Class<?> type) {
		/**
		 * 是否从PoJo 定义中获取的数据表的名字 true: 从 PoJo 注解上获取的数据表的名字 false: 从类的名字获取的数据表名字
		 */
		boolean tableNameFromAnnotation = false;
		// The simple class name is the default, so class Order maps to a table named Order unless
		// @Table names another one.
		String tableName = type.getSimpleName();
		bingo.dao.orm.annotations.Table aTable = getTableAnnotation(type);
		if (aTable != null && StringUtils.isNotEmpty(aTable.name())) {
			tableNameFromAnnotation = true;
			tableName = aTable.name();
		}

		Table table = readTable(dao, tableName, tableNameFromAnnotation, type);

		try {
			table = (Table) table.clone();
		} catch (CloneNotSupportedException e) {
			new DaoException("Table Object Not Support Clone.");
		}

		if (null != table) {
			return new TableMapping(table, type, dao.getDbDialect());
		}
		return null;
	}

	/**
	 * The first call for a DataSource reads all of its tables; later calls reuse the cached list.
	 */
	private static Table readTable(IDao dao, String tableName, boolean tableNameFromAnnotation,
			Class<?> type) {
		List<Table> tables = null;
		DataSource dataSource = dao.getDataSource();
		if (tablesCache.containsKey(dataSource)) {
			tables = tablesCache.get(dataSource);
		} else {
			tables = readTables(dao);
			tablesCache.put(dataSource, tables);
		}

		Table table = findTable(tables, tableName, false);
		if (null == table) {
			// Second pass for names written without separators, for example class UserInfo matches
			// table USER_INFO because "USERINFO" equals "UserInfo" ignoring case.
			table = findTable(tables, tableName, true);
		}
		if (null == table) {
			// A name taken from the class name alone must exist in the database; an unknown table
			// is an error rather than an annotation-built table.
			if (!tableNameFromAnnotation) {
				throw new DaoException(String.format("can't find table: %s in database,please check the table name.",
						tableName));
			}

			table = buildTableByAnnotation(tableName, type);
			// Added to the cached list so later lookups on this DataSource find it without
			// rebuilding; the list from readTables is a CopyOnWriteArrayList.
			tables.add(table);
		}

		return table;
	}

	private static Table buildTableByAnnotation(String tableName, Class<?> type) {
		Table table = new Table(tableName, null, null);
		table.setShift(false);
		String columnName = null;
		boolean isKey = false;
		Column column = null;
		for (Field field : Type.getDeclaredFields(type, Object.class)) {
			columnName = field.getName();
			bingo.dao.orm.annotations.Column aColumn = getColumnAnnotation(field);
			if (null != aColumn && StringUtils.isNotEmpty(aColumn.name())) {
				columnName = aColumn.name();
			}
			isKey = isKeyAnnotation(field);
			column = new Column(columnName, true, isKey, columnName);
			column.setShift(false);
			table.getColumns().put(columnName, column);
			if (isKey) {
				table.getKeys().put(columnName, column);
			}
		}
		return table;
	}

	private static bingo.dao.orm.annotations.Column getColumnAnnotation(Field field) {
		if (field.isAnnotationPresent(bingo.dao.orm.annotations.Column.class)) {
			return field.getAnnotation(bingo.dao.orm.annotations.Column.class);
		}
		return null;
	}

	private static boolean isKeyAnnotation(Field field) {
		return field.isAnnotationPresent(IsKey.class);
	}

	/**
	 * When isGuess is true, spaces and underscores are removed from the database name before the
	 * case-insensitive compare; the class-side name is used as given.
	 */
	private static Table findTable(List<Table> tables, String tableName, boolean isGuess) {
		if (isGuess) {
			for (Table table : tables) {
				if (tableName.equalsIgnoreCase(table.getName().replaceAll(" ", "").replaceAll("_", ""))) {
					return table;
				}
			}
		} else {
			for (Table table : tables) {
				if (tableName.equalsIgnoreCase(table.getName())) {
					return table;
				}
			}
		}
		return null;
	}

	private static List<Table> readTables(IDao dao) {
		List<Table> tables = new CopyOnWriteArrayList<Table>();
		Connection connection = null;
		ResultSet resultSet = null;
		DatabaseMetaData metaData;
		try {
			connection = dao.getDataSource().getConnection();
			metaData = connection.getMetaData();
			// Catalog and schema come from the dialect, based on the connection's user name, so
			// only that user's tables are listed.
			String catalog = dao.getDbDialect().getCatalog(metaData.getUserName());
			String schema = dao.getDbDialect().getSchema(metaData.getUserName());
			resultSet = metaData.getTables(catalog, schema, "%", new String[] { "TABLE" });
			while (resultSet.next()) {
				String tableName = resultSet.getString("TABLE_NAME");
				// Tables whose names start with "BIN$", in any case, are left out of the list.
				if (tableName.toUpperCase().startsWith("BIN$")) {
					continue;
				}
				Table table = new Table(resultSet.getString("TABLE_NAME"), resultSet.getString("TABLE_CAT"),
						resultSet.getString("TABLE_SCHEM"));
				// Columns must be read before keys, because readPrimaryKey marks only columns
				// already present and skips the rest.
				readColumn(metaData, table);
				readPrimaryKey(metaData, table);
				tables.add(table);
			}
		} catch (SQLException e) {
			throw new DaoException("获取表元数据时发生错误", e);
		} finally {
			if (null != connection) {
				JdbcUtils.closeConnection(connection);
				JdbcUtils.closeResultSet(resultSet);
			}
		}
		return tables;
	}

	/**
	 * Metadata arguments are upper-cased. An SQLException is logged and not thrown, so the table
	 * keeps whatever columns were read before the failure.
	 */
	private static void readColumn(DatabaseMetaData metaData, Table table) {
		ResultSet resultSet = null;
		try {
			resultSet = metaData.getColumns(StringUtils.upperCase(table.getCatalog()),
					StringUtils.upperCase(table.getSchema()), StringUtils.upperCase(table.getName()), "%");
			while (resultSet.next()) {
				String name = resultSet.getString("COLUMN_NAME");
				int dataType = resultSet.getInt("DATA_TYPE");
				// Keeps the text before the first bracket or space, for example "NUMBER(10,2)"
				// becomes "NUMBER".
				String typeName = new StringTokenizer(resultSet.getString("TYPE_NAME"), "() ").nextToken();
				String remarks = resultSet.getString("REMARKS");
				boolean isAutoIncrement = false;
				// A column counts as auto-increment only when its remarks contain "increm", in any
				// case.
				if (remarks != null && remarks.toLowerCase().contains("increm")) {
					isAutoIncrement = true;
				}
				table.addColumn(name, new Column(name, dataType, typeName, isAutoIncrement));
			}
		} catch (SQLException e) {
			logger.error("read table " + table.getName() + "'s columns cause error.", e);
		} finally {
			if (resultSet != null) {
				JdbcUtils.closeResultSet(resultSet);
			}
		}
	}

	private static void readPrimaryKey(DatabaseMetaData metaData, Table table) {
		ResultSet resultSet = null;
		try {
			resultSet = metaData.getPrimaryKeys(StringUtils.upperCase(table.getCatalog()),
					StringUtils.upperCase(table.getSchema()), StringUtils.upperCase(table.getName()));
			while (resultSet.next()) {
				String name = resultSet.getString("COLUMN_NAME");
				Column column = table.getColumn(name);
				// Key names without a matching column are ignored.
				if (null != column) {
					column.setKey(true);
					table.addKey(name, column);
				}
			}
		} catch (SQLException e) {
			logger.error("read table" + table.getName() + "'s primaryKeys cause error.", e);
		} finally {
			if (resultSet != null) {
				JdbcUtils.closeResultSet(resultSet);
			}
		}
	}

	private static bingo.dao.orm.annotations.Table getTableAnnotation(Class<?> type) {
		if (type.isAnnotationPresent(bingo.dao.orm.annotations.Table.class)) {
			return type.getAnnotation(bingo.dao.orm.annotations.Table.class);
		}
		return null;
	}

	/**
	 * Clears both caches, so the next lookup reloads database metadata and rebuilds every mapping.
	 */
	public static void clearTableMapping() {
		tablesCache.clear();
		tableMappingCache.clear();
	}
}
