package bingo.dao.ext;

import java.io.Serializable;
import java.util.Date;

/**
 * 业务对象父接口。
 * 
 * <p>
 * 业务对象都应该实现此接口，此接口描述了业务对象的基本功能，包括创建人、最新更新人，创建时间、最新更新时间。
 * </p>
 * 
 */
public interface IBaseObject extends Serializable {

	/**
	 * 取当前对象的创建人值。
	 * 
	 * @return Serializable : 创建人的值
	 */

	Serializable getCreatedBy();

	/**
	 * 设置当前对象的创建人的值（主键）
	 * 
	 * @param createdBy : 创建人的值（主键）
	 */
	void setCreatedBy(Serializable createdBy);

	/**
	 * 取当前对象的创建时间。
	 * 
	 * @return Date : 创建时间
	 */
	Date getCreatedDate();

	/**
	 * 设置当前对象的创建时间
	 * 
	 * @param createdDate : 创建时间
	 */
	void setCreatedDate(Date createdDate);

	/**
	 * 取当前对象最新更新人。
	 * 
	 * @return Serializable : 最新更新人的值
	 */
	Serializable getLastUpdatedBy();

	/**
	 * 设置当前对象最新更新人的值（主键）
	 * 
	 * @param lastUpdatedBy : 最后更新人的值（主键）
	 */
	void setLastUpdatedBy(Serializable lastUpdatedBy);

	/**
	 * 取当前对象的最后更新时间。
	 * 
	 * @return Date : 最后更新时间
	 */
	Date getLastUpdatedDate();

	/**
	 * 设置当前对象的最后更新时间
	 * 
	 * @param lastUpdatedDate : 最后更新时间
	 */
	void setLastUpdatedDate(Date lastUpdatedDate);
}
