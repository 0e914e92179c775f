/*
 * Stand-in for Converter of the maker's common library bingo.common.core,
 * which is not served anywhere: only the member that bingo.dao calls, handed on to Spring's conversion service.
 */
package bingo.common.core.convert;

import java.lang.reflect.Array;

import org.springframework.core.convert.support.DefaultConversionService;

/**
 * 类型转换工具类
 */
public class Converter {

	/** 将值转换为指定类型，null 转为基本类型时取其默认值 */
	@SuppressWarnings("unchecked")
	public static <T> T convert(Class<T> type, Object value) {
		if (null == value && type.isPrimitive()) {
			return (T) Array.get(Array.newInstance(type, 1), 0);
		}
		return DefaultConversionService.getSharedInstance().convert(value, type);
	}
}
