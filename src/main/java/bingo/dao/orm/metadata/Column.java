/*
 * Describes one table column, built either from database metadata (name, type code, type name,
 * auto-increment) or from an entity annotation (name, mapped flag, key flag, property name). Each
 * constructor leaves the other set's fields at their Java defaults. Later setters link the
 * property, mark keys and attach a key generator. shift starts true either way.
 */
package bingo.dao.orm.metadata;

import bingo.dao.orm.mapping.keygenerator.IKeyValueGenerator;

/**
 * 数据表的列描述
 * 
 */
public class Column implements Cloneable {

	private String name;

	private int dataType;

	private String typeName;

	private boolean autoIncrement;

	private String propertyName;

	private boolean mapped;

	private boolean key;

	/**
	 * Stays null until setGenerator is called; DaoFactory gives null for annotations other than
	 * UUID and Sequence.
	 */
	private IKeyValueGenerator generator;

	/**
	 * 列名是否需要经数据库方言转义
	 */
	private boolean shift = true;

	/**
	 * 从数据库元数据读取的列
	 */
	public Column(String name, int dataType, String typeName, boolean autoIncrement) {
		this.name = name;
		this.dataType = dataType;
		this.typeName = typeName;
		this.autoIncrement = autoIncrement;
	}

	/**
	 * 从实体注解构建的列
	 */
	public Column(String name, boolean mapped, boolean key, String propertyName) {
		this.name = name;
		this.mapped = mapped;
		this.key = key;
		this.propertyName = propertyName;
	}

	public String getName() {
		return name;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public boolean isMapped() {
		return mapped;
	}

	public void setMapped(boolean mapped) {
		this.mapped = mapped;
	}

	public boolean isKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public IKeyValueGenerator getGenerator() {
		return generator;
	}

	public void setGenerator(IKeyValueGenerator generator) {
		this.generator = generator;
	}

	public boolean isShift() {
		return shift;
	}

	public void setShift(boolean shift) {
		this.shift = shift;
	}

	/**
	 * Returns Column so Table.clone needs no cast; super.clone is shallow, so the copy shares the
	 * name strings and the generator object with the original.
	 */
	@Override
	protected Column clone() throws CloneNotSupportedException {
		return (Column) super.clone();
	}
}
