/*
 * Resolves parameter names against the properties of one object, reading values through type
 * metadata looked up once from the object's class.
 */
package bingo.dao.sql.parameters;

import bingo.common.core.reflection.Property;
import bingo.common.core.reflection.Type;

public class ObjectParameters extends BaseParameters {
	private final Object params;
	private final Type type;

	public ObjectParameters(Object params) {
		this.params = params;
		// A null params throws NullPointerException here.
		this.type = Type.get(params.getClass());
	}

	@Override
	public boolean tryResolve(String name, ParamValue value) {
		Property prop = type.findProperty(name);
		if (null != prop) {
			value.setValue(prop.getValue(params));
			return true;
		}
		return false;
	}
}
