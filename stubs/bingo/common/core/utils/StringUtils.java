/*
 * Stand-in for StringUtils of the maker's common library bingo.common.core,
 * which is not served anywhere: only the members that bingo.dao calls, handed on to commons-lang3.
 */
package bingo.common.core.utils;

/**
 * 字符串工具类
 */
public class StringUtils {

	public static boolean isEmpty(String string) {
		return org.apache.commons.lang3.StringUtils.isEmpty(string);
	}

	public static boolean isNotEmpty(String string) {
		return org.apache.commons.lang3.StringUtils.isNotEmpty(string);
	}

	public static String join(Object[] array, char separator) {
		return org.apache.commons.lang3.StringUtils.join(array, separator);
	}

	public static String join(Object[] array, String separator) {
		return org.apache.commons.lang3.StringUtils.join(array, separator);
	}

	public static String upperCase(String string) {
		return org.apache.commons.lang3.StringUtils.upperCase(string);
	}

	public static String replace(String text, String searchString, String replacement) {
		return org.apache.commons.lang3.StringUtils.replace(text, searchString, replacement);
	}
}
