/*
 * resolve cannot tell a missing name from one bound to null; tryResolve's result can.
 */
package bingo.dao.sql.parameters;

/**
 * 参数基类，resolve 通过 tryResolve 实现，解析不到时返回null
 */
public abstract class BaseParameters implements ISqlParameters {

	public Object resolve(String name) {
		ParamValue value = new ParamValue();
		tryResolve(name, value);
		return value.getValue();
	}
}
