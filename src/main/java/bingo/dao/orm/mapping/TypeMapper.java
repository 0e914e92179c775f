/*
 * Creates or fills entity objects from a map of column names to values, such as a result row. For
 * each entry, the key with underscores removed is tried as a property name, so USER_NAME becomes
 * USERNAME. When that fails and a dao is given, the name is looked up again through that dao's
 * TableMapping. Values are converted to the property's type before being set, and entries that
 * match no property are silently skipped.
 */
package bingo.dao.orm.mapping;

import bingo.common.core.convert.Converter;
import bingo.common.core.reflection.Property;
import bingo.common.core.reflection.Type;
import bingo.common.core.utils.StringUtils;
import bingo.dao.DaoException;
import bingo.dao.IDao;

import java.util.Map;

public class TypeMapper {

    public static <T> T fillEntity(IDao dao, Class<T> classType, Map<String, Object> map) {
        try {
            // newInstance needs an accessible no-argument constructor; failures are rethrown as
            // DaoException.
            T entity = classType.newInstance();
            fillEntity(dao, entity, map);
            return entity;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new DaoException(String.format("instance class --> %s fail!", classType.getName()), e);
        }
    }

    public static void fillEntity(IDao dao, Object entity, Map<String, Object> map) {
        if (null == entity) {
            throw new IllegalArgumentException("'entity' can not be null");
        }
        Type type = Type.get(entity.getClass());
        TableMapping tableMapping = null;
        // A DaoException from the mapping lookup is swallowed, so classes without a table mapping
        // can still be filled by name alone.
        try{
            if (null!=dao){
                tableMapping = TableMapper.getTableMapping(dao, entity.getClass());
            }
        }catch(DaoException e){}
        for (Map.Entry<String, Object> sourceObject : map.entrySet()) {
            String targetProperty = StringUtils.replace(sourceObject.getKey(), "_", "");
            if (!setPropertyValue(type, entity, targetProperty, sourceObject.getValue())) {
                if (null != tableMapping) {
                    setPropertyValue(type, entity, tableMapping.getColumnPropertyName(sourceObject.getKey()), sourceObject.getValue());
                }
            }
        }
    }

    /**
     * Returns false for an empty name or an unknown property so the caller can try the mapped name
     * next.
     */
    private static boolean setPropertyValue(Type type, Object entity, String columnName, Object sourceValue) {
        if (StringUtils.isEmpty(columnName)) {
            return false;
        }
        Property property = type.findProperty(columnName);
        if (null != property) {
            property.setValue(entity, Converter.convert(property.type(), sourceValue));
            return true;
        } else {
            return false;
        }
    }

    public static <T> T fillEntity(Class<T> classType, Map<String, Object> map) {
        return fillEntity(null, classType, map);
    }

    public static void fillEntity(Object entity, Map<String, Object> map) {
        fillEntity(null, entity, map);
    }
}
