/*
 * Describes a table by name, catalog and schema, with its columns and key columns each kept in
 * insertion order. clone makes fresh maps and fresh Column copies, so a copy can be changed
 * without touching the original. In the copy, each key is the same object as the column of that
 * name.
 */
package bingo.dao.orm.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 数据表描述
 * 
 */
public class Table implements Cloneable {

	private String name;

	private String catalog;

	private String schema;

	/**
	 * LinkedHashMap keeps addColumn order; getColumns returns this live map, so callers' changes
	 * show here.
	 */
	private Map<String, Column> columns = new LinkedHashMap<String, Column>();

	private Map<String, Column> keys = new LinkedHashMap<String, Column>();

	/**
	 * 表名是否需要经数据库方言转义
	 */
	private boolean shift = true;

	public Table(String name, String catalog, String schema) {
		this.name = name;
		this.catalog = catalog;
		this.schema = schema;
	}

	public String getName() {
		return name;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public Map<String, Column> getColumns() {
		return columns;
	}

	public Map<String, Column> getKeys() {
		return keys;
	}

	public Column getColumn(String name) {
		return columns.get(name);
	}

	public void addColumn(String name, Column column) {
		columns.put(name, column);
	}

	public void addKey(String name, Column column) {
		keys.put(name, column);
	}

	public boolean isShift() {
		return shift;
	}

	public void setShift(boolean shift) {
		this.shift = shift;
	}

	/**
	 * 复制表描述，列对象也一并复制，以便每个映射修改自己的列
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		Table table = (Table) super.clone();
		// Replaces the maps super.clone copied by reference; without this both tables would share
		// the same maps.
		table.columns = new LinkedHashMap<String, Column>();
		table.keys = new LinkedHashMap<String, Column>();
		for (Map.Entry<String, Column> entry : columns.entrySet()) {
			Column column = entry.getValue().clone();
			table.columns.put(entry.getKey(), column);
			// A key is carried over only if its name is also a column, and it points at that
			// column's clone. E.g. keys {ID} and columns {ID, NAME} give two cloned columns, with
			// ID in both maps.
			if (keys.containsKey(entry.getKey())) {
				table.keys.put(entry.getKey(), column);
			}
		}
		return table;
	}
}
