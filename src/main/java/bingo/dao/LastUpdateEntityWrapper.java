/*
 * Stamps creator, creation time, last updater and last update time onto entities or field maps
 * whose class implements IBaseObject, and leaves anything else untouched. The current user id is
 * read from the first ISqlParameters that resolves the name in currentUserIdEnvName. The user
 * fields are set only when an id is found, while the date fields are set whenever the class
 * qualifies. The entity variant fills the creation fields whenever either one is null, whatever
 * the operation. The map variant fills them only for insert.
 */
package bingo.dao;

import bingo.dao.ext.IBaseObject;
import bingo.dao.sql.parameters.ISqlParameters;
import bingo.dao.sql.parameters.ParamValue;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 封装包含最后更新信息的实体。
 * 
 * <p>
 * 本类将实体或字段集合中的：<br>
 * <ul>
 * <li>createdBy:该字段作创建人的主键值；</li>
 * <li>createdDate:该字段作创建的日期值；</li>
 * <li>lastUpdatedBy:该字段作最后更新人的主键值；</li>
 * <li>lastUpdatedDate:该字段作最后更新日期的日期值；</li>
 * </ul>
 * 设置好。此类一般用于增加和更新操作的封装。
 * </p>
 * 
 * <p>
 * 如果实体未实现 IBaseObject 接口，则不封装此实体；如果 sqlParameters 中解析不到当前登录人的id，则不设置 createdBy 和
 * lastUpdatedBy。
 * 
 * @see IEntityWrapper
 * @see IBaseObject
 * 
 */
public class LastUpdateEntityWrapper implements IEntityWrapper {
	private static Logger logger = LoggerFactory.getLogger(LastUpdateEntityWrapper.class);
	/**
	 * 环境变量中的当前登录人的id的名字。默认为"Env:User.Id"
	 */
	private String currentUserIdEnvName = "Env:User.Id";

	/**
	 * The operation is not checked here, so an update of an entity with no creation data also
	 * receives creation values.
	 */
	public void wrap(EntityOperation entityOperation, Object entity, List<ISqlParameters> sqlParameters) {
		if (entity instanceof IBaseObject) {
			IBaseObject wrappedEntityObject = (IBaseObject) entity;
			Serializable userId = getLoginUserId(sqlParameters);
			// If either creation field is missing, both are refreshed, so an existing createdBy
			// can be replaced when only createdDate was null.
			if (null == wrappedEntityObject.getCreatedBy() || null == wrappedEntityObject.getCreatedDate()) {
				if (null != userId) {
					wrappedEntityObject.setCreatedBy(userId);
				}
				// Two separate Date objects are made, so createdDate and lastUpdatedDate can
				// differ by a few milliseconds.
				wrappedEntityObject.setCreatedDate(new Date());
			}
			if (null != userId) {
				wrappedEntityObject.setLastUpdatedBy(userId);
			}
			wrappedEntityObject.setLastUpdatedDate(new Date());
		}
	}

	/**
	 * Field keys are the property names createdBy, createdDate, lastUpdatedBy and lastUpdatedDate,
	 * written straight into the caller's map.
	 */
	public void wrap(EntityOperation entityOperation, Class<?> clazz, Map<String, Object> fields,
			List<ISqlParameters> sqlParameters) {
		if (IBaseObject.class.isAssignableFrom(clazz)) {
			Serializable userId = getLoginUserId(sqlParameters);
			if (EntityOperation.insert == entityOperation) {
				if (null != userId) {
					fields.put("createdBy", userId);
				}
				fields.put("createdDate", new Date());
			}
			if (null != userId) {
				fields.put("lastUpdatedBy", userId);
			}
			fields.put("lastUpdatedDate", new Date());
		}
	}

	/**
	 * Scans the parameter sources in list order and stops at the first one whose tryResolve
	 * returns true. Returns null, with a warning logged, when nothing resolves or the value is not
	 * Serializable.
	 */
	private Serializable getLoginUserId(List<ISqlParameters> sqlParameters) {
		ParamValue paramValue = new ParamValue();
		for (ISqlParameters sqlParameter : sqlParameters) {
			if (sqlParameter.tryResolve(this.getCurrentUserIdEnvName(), paramValue)) {
				break;
			}
		}

		if (null == paramValue.getValue()) {
			logger.warn("can't get login user's id, please set sqlParser's sqlParameters propertiy.");
			return null;
		}
		if (!(paramValue.getValue() instanceof Serializable)) {
			logger.warn("evn variable for login user id must be implement Serializable interface.");
			return null;
		}
		return (Serializable) paramValue.getValue();
	}

	public String getCurrentUserIdEnvName() {
		return currentUserIdEnvName;
	}

	public void setCurrentUserIdEnvName(String currentUserIdEnvName) {
		this.currentUserIdEnvName = currentUserIdEnvName;
	}
}
