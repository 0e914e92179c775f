package bingo.dao.orm.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 映射表中的列。
 * 
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Column {

	/**
	 * 返回表中对应的列的名。
	 * 
	 * @return String
	 */
	String name() default "";

	/**
	 * 是否需要在更新的时候设置此列。
	 * 
	 * @return boolean
	 */
	boolean update() default true;

	/**
	 * 是否需要在插入的时候设置此列。
	 * 
	 * @return boolean
	 */
	boolean insert() default true;
}
