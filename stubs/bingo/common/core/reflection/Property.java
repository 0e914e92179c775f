/*
 * Stand-in for Property of the maker's common library bingo.common.core,
 * which is not served anywhere: only the members that bingo.dao calls.
 */
package bingo.common.core.reflection;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

/**
 * 类的属性（字段）
 */
public class Property {

	private final Field field;

	Property(Field field) {
		this.field = field;
		ReflectionUtils.makeAccessible(field);
	}

	public Class<?> type() {
		return this.field.getType();
	}

	public Object getValue(Object instance) {
		return ReflectionUtils.getField(this.field, instance);
	}

	public void setValue(Object instance, Object value) {
		ReflectionUtils.setField(this.field, instance, value);
	}
}
