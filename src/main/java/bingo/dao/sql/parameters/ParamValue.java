/*
 * Holder that tryResolve fills, so it can report found or not while still passing the value out.
 */
package bingo.dao.sql.parameters;

/**
 * 参数值的持有者
 */
public class ParamValue {
	private Object value;

	public ParamValue() {
	}

	public ParamValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
