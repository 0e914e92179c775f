/*
 * Receives an entity write's operation, the entity or its class plus a field map, and dynamic SQL
 * parameters.
 */
package bingo.dao;

import bingo.dao.sql.parameters.ISqlParameters;

import java.util.List;
import java.util.Map;

public interface IEntityWrapper {
	void wrap(EntityOperation operation, Object entity, List<ISqlParameters> dynamicParameters);

	void wrap(EntityOperation operation, Class<?> entityClass, Map<String, Object> paramMap,
			List<ISqlParameters> dynamicParameters);
}
