/*
 * Stand-in for Type of the maker's common library bingo.common.core,
 * which is not served anywhere: only the members that bingo.dao calls.
 */
package bingo.common.core.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类的反射描述，属性为类及其父类中声明的非静态字段
 */
public class Type {

	private static final Map<Class<?>, Type> types = new ConcurrentHashMap<Class<?>, Type>();

	private final Map<String, Property> properties = new LinkedHashMap<String, Property>();

	private Type(Class<?> clazz) {
		for (Field field : getDeclaredFields(clazz, Object.class)) {
			if (!this.properties.containsKey(field.getName())) {
				this.properties.put(field.getName(), new Property(field));
			}
		}
	}

	public static Type get(Class<?> clazz) {
		Type type = types.get(clazz);
		if (null == type) {
			type = new Type(clazz);
			types.put(clazz, type);
		}
		return type;
	}

	public Map<String, Property> getProperties() {
		return this.properties;
	}

	/** 按名称查找属性，忽略大小写 */
	public Property findProperty(String name) {
		for (Map.Entry<String, Property> entry : this.properties.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	/** 类及其父类（不含stopClass）中声明的非静态字段，子类的在前 */
	public static List<Field> getDeclaredFields(Class<?> clazz, Class<?> stopClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; null != c && c != stopClass; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
