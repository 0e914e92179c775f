/*
 * Resolves a name by trying the caller's Map, then the caller's other object converted through
 * getParameters, then each extra source in turn. The first source that finds the name wins.
 */
package bingo.dao.sql.parameters;

import java.util.List;
import java.util.Map;

/**
 * SQL参数：先从传入的参数（Map、实体或ISqlParameters）中解析，再从附加参数中解析
 */
public class SqlParameters extends BaseParameters {
	private final Map<?, ?> map;
	private final ISqlParameters params;
	private final List<ISqlParameters> extraParameters;

	public SqlParameters(Object params, List<ISqlParameters> extraParameters) {
		// A Map is used directly and any other non-null object is converted, so at most one of map
		// and params is set.
		this.map = params instanceof Map ? (Map<?, ?>) params : null;
		this.params = null == params || null != this.map ? null : getParameters(params);
		this.extraParameters = extraParameters;
	}

	@Override
	public boolean tryResolve(String name, ParamValue value) {
		// containsKey rather than a null check, so a key mapped to null, e.g. {minAge=null}, still
		// counts as found and hides the extras.
		if (null != map && map.containsKey(name)) {
			value.setValue(map.get(name));
			return true;
		}
		if (null != params && params.tryResolve(name, value)) {
			return true;
		}
		if (null != extraParameters) {
			for (ISqlParameters extraParameter : extraParameters) {
				if (extraParameter.tryResolve(name, value)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 将Map、实体、ISqlParameters 或 null 转换为 ISqlParameters
	 */
	public static ISqlParameters getParameters(Object params) {
		if (params instanceof ISqlParameters) {
			return (ISqlParameters) params;
		}
		// A Map or null is wrapped with no extras; a null input therefore resolves nothing.
		if (null == params || params instanceof Map) {
			return new SqlParameters(params, null);
		}
		return new ObjectParameters(params);
	}
}
