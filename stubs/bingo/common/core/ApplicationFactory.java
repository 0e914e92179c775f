/*
 * Stand-in for ApplicationFactory of the maker's common library bingo.common.core,
 * which is not served anywhere: only the members that bingo.dao calls.
 */
package bingo.common.core;

import java.util.Collection;
import java.util.Collections;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有Spring上下文，按类型或名称获取其中的bean（需在Spring上下文中声明为bean）
 */
public class ApplicationFactory implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		ApplicationFactory.applicationContext = applicationContext;
	}

	/** 获取指定类型的全部bean，没有Spring上下文时返回空集合 */
	public static <T> Collection<T> getBeansOfType(Class<T> type) {
		if (null == applicationContext) {
			return Collections.emptyList();
		}
		return applicationContext.getBeansOfType(type).values();
	}

	/** 按名称获取指定类型的bean */
	public static <T> T getBeanForName(Class<T> type, String name) {
		return applicationContext.getBean(name, type);
	}
}
