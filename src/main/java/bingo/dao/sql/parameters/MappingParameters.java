/*
 * Resolves parameters from an object through a table mapping. A name that isn't found is tried
 * once more under its mapped counterpart: a column name becomes its property name, and any other
 * name becomes the field name for that property.
 */
package bingo.dao.sql.parameters;

import bingo.common.core.utils.StringUtils;
import bingo.dao.orm.mapping.TableMapping;

public class MappingParameters extends BaseParameters
{
    private TableMapping tableMapping;
    private ISqlParameters sqlParameters;
    public MappingParameters(TableMapping tableMapping,Object params)
    {
        this.tableMapping=tableMapping;
        this.sqlParameters=new SqlParameters(params,null);
    }

    @Override
	public boolean tryResolve(String name, ParamValue value) {
        if (!sqlParameters.tryResolve(name,value)) {
            boolean nameIsColumnName=this.tableMapping.getTable().getColumns().containsKey(name);
            String tryAgainParamName = nameIsColumnName? this.tableMapping.getColumnPropertyName(name):tableMapping.getFieldNameByPropertyName(name);
            // No retry happens, and false is returned, when there is no alternate name or it
            // equals the original ignoring case.
            if(StringUtils.isNotEmpty(tryAgainParamName) && !name.equalsIgnoreCase(tryAgainParamName))
            {
            	return this.sqlParameters.tryResolve(tryAgainParamName,value);
            }
            else
            {
            	return false;
            }
        }
        else return true;
    }
}
