/*
 * Stand-in for Converter of the maker's common library bingo.common.core,
 * which is not served anywhere: only the member that bingo.dao calls, handed on to Spring's conversion service.
 */
package bingo.common.core.convert;

import org.springframework.core.convert.support.DefaultConversionService;

/**
 * 类型转换工具类
 */
public class Converter {

	/** 将值转换为指定类型 */
	public static <T> T convert(Class<T> type, Object value) {
		return DefaultConversionService.getSharedInstance().convert(value, type);
	}
}
