/*
 * Combines several parameter sources, each wrapped by SqlParameters.getParameters, and resolves a
 * name from the first source, in constructor order, that can supply it.
 */
package bingo.dao.sql.parameters;

public class ArrayParameters extends BaseParameters {
	private final ISqlParameters[] params;

	public ArrayParameters(Object... parameters) {
		params = new ISqlParameters[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			params[i] = SqlParameters.getParameters(parameters[i]);
		}
	}

	@Override
	public boolean tryResolve(String name, ParamValue value) {
		for (ISqlParameters sqlParameters : params) {
			if (sqlParameters.tryResolve(name, value)) {
				return true;
			}
		}
		return false;
	}
}
