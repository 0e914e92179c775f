/*
 * Maps an entity class onto a database table and generates the SQL the data-access layer runs for
 * it: select, count, insert, update and delete, each in a single-row and a batch form. The
 * constructor calls init, which matches each table column to a field of the class or its
 * superclasses. It sorts the mapped columns into ordered insert and update sets and attaches key
 * generators to them. Every command builder walks those sets, or the table's key columns, in
 * iteration order, so placeholder order and parameter order always line up. The insert, update and
 * delete texts used by the batch methods are built once and cached.
 */
package bingo.dao.orm.mapping;

import bingo.common.core.utils.StringUtils;
import bingo.dao.DaoException;
import bingo.dao.DaoFactory;
import bingo.dao.orm.annotations.Sequence;
import bingo.dao.orm.annotations.UUID;
import bingo.dao.orm.mapping.keygenerator.KeyAppendMode;
import bingo.dao.orm.metadata.Column;
import bingo.dao.orm.metadata.Table;
import bingo.dao.sql.BatchSqlCommand;
import bingo.dao.sql.SqlCommand;
import bingo.dao.sql.SqlCommandBuilder;
import bingo.dao.sql.dialect.IDbDialect;
import bingo.dao.sql.dialect.OracleDialect;
import bingo.dao.sql.parameters.ISqlParameters;
import bingo.dao.sql.parameters.MappingParameters;
import bingo.dao.sql.parameters.ParamValue;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableMapping {

    /**
     * Columns written by inserts, keyed by column name; the LinkedHashMap keeps init's column
     * order, which fixes the order of the insert columns and their parameters.
     */
    private Map<String, Column> insertColumns = new LinkedHashMap<String, Column>();

    /**
     * Columns written by updates, in init's column order; key columns are never placed here, so
     * they appear only in the Where clause.
     */
    private Map<String, Column> updateColumns = new LinkedHashMap<String, Column>();

    private Table               table;

    private Class<?>            type;

    private IDbDialect          daoDialect;

    /**
     * Cached text built by createInsertSql and reused by createBatchInsertCommand; once set, later
     * changes to insertColumns do not alter it.
     */
    private String              insertAllColumnsSql;

    /**
     * Cached text built by createDeleteSql on first use.
     */
    private String              deleteSql;

    /**
     * Cached text built by createUpdateSql on first use.
     */
    private String              updateAllColumnsSql;

    public TableMapping(Table table, Class<?> type, IDbDialect daoDialect){
        this.table = table;
        this.type = type;
        this.daoDialect = daoDialect;
        // init needs table, type and daoDialect, so it runs only after all three are assigned.
        init();
    }

    /**
     * Matches table columns to fields in two ways: an explicit annotation name, or the field name
     * compared case-insensitively, with or without underscores and spaces (column USER_NAME
     * matches field userName). The first matching field wins, and subclass fields are scanned
     * before superclass fields.
     */
    private void init() {
        List<Field> fields = new ArrayList<Field>();
        Class<?> c = this.type;
        // Climbs the hierarchy so inherited fields can map as well; private fields are included
        // because getDeclaredFields returns them.
        while (c != null) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
            c = c.getSuperclass();
        }
        for (String columnName : this.table.getColumns().keySet()) {
            bingo.dao.orm.annotations.Column aColumn = null;
            Field matchedField = null;
            Column column = this.table.getColumn(columnName);
            for (Field field : fields) {
                aColumn = getColumnAnnotation(field);
                // An annotation with a non-empty name is matched only by that name, so such a
                // field is never also matched by its own field name.
                if (aColumn != null && !StringUtils.isEmpty(aColumn.name())) {
                    if (aColumn.name().equalsIgnoreCase(columnName)) {
                        column.setPropertyName(field.getName());
                        matchedField = field;
                        break;
                    }
                } else {
                    if (columnName.equalsIgnoreCase(field.getName())
                        || columnName.replaceAll("_", "").replaceAll(" ", "").equalsIgnoreCase(field.getName())) {
                        column.setPropertyName(field.getName());
                        matchedField = field;
                        break;
                    }
                }
            }
            // aColumn still holds the annotation of the last field scanned, so it is cleared when
            // nothing matched, so that the insert and update rules below do not read an unrelated
            // field's flags.
            if (null == matchedField) {
                aColumn = null;
            }
            // A column can arrive already marked as mapped with no matching field; it is kept, but
            // matchedField is null, so no generator annotation is found for it.
            if (null != matchedField || column.isMapped()) {
                column.setMapped(true);
                Annotation fieldAnnotation = getGeneratorAnnotation(matchedField);
                // A Sequence generator is attached only under OracleDialect; with any other
                // dialect, the setGenerator call is skipped for that column.
                if (null != fieldAnnotation && Sequence.class.isAssignableFrom(fieldAnnotation.getClass())) {
                    // sequence 仅支持oracle数据库
                    if (daoDialect instanceof OracleDialect) {
                        column.setGenerator(DaoFactory.getKeyValueGenerator(fieldAnnotation));
                    }
                } else {
                    column.setGenerator(DaoFactory.getKeyValueGenerator(fieldAnnotation));
                }

                // Auto-increment columns are left out of inserts so the database fills them; an
                // annotation with insert set to false also excludes the column.
                if ((null == aColumn || aColumn.insert()) && !column.isAutoIncrement()) {
                    this.insertColumns.put(columnName, column);
                }
                // Key columns and columns whose annotation has update set to false are kept out of
                // the Set clause.
                if ((null != aColumn && !aColumn.update()) || column.isKey()) {
                    continue;
                } else {
                    this.updateColumns.put(columnName, column);
                }
            }
        }
    }

    /**
     * Returns the column annotation of the field, or null when it has none.
     */
    private bingo.dao.orm.annotations.Column getColumnAnnotation(Field field) {
        if (field.isAnnotationPresent(bingo.dao.orm.annotations.Column.class)) {
            return field.getAnnotation(bingo.dao.orm.annotations.Column.class);
        } else {
            return null;
        }
    }

    /**
     * Returns the field's UUID annotation if present, otherwise its Sequence annotation, otherwise
     * null; a null field yields null, so unmatched columns get no annotation.
     */
    private Annotation getGeneratorAnnotation(Field field) {
        if (null == field) {
            return null;
        } else if (field.isAnnotationPresent(UUID.class)) {
            return field.getAnnotation(UUID.class);
        } else if (field.isAnnotationPresent(Sequence.class)) {
            return field.getAnnotation(Sequence.class);
        } else {
            return null;
        }
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }

    public Map<String, Column> getInsertColumns() {
        return insertColumns;
    }

    public void setInsertColumns(Map<String, Column> insertColumns) {
        this.insertColumns = insertColumns;
    }

    public Map<String, Column> getUpdateColumns() {
        return updateColumns;
    }

    public void setUpdateColumns(Map<String, Column> updateColumns) {
        this.updateColumns = updateColumns;
    }

    public SqlCommand createSelectCommand(Object key) {
        return createSelectOrCountCommand(key, false);
    }

    public SqlCommand createSelectCountCommand(Object key) {
        return createSelectOrCountCommand(key, true);
    }

    /**
     * The count form replaces the column list with count(*), which is why createExistsCommand
     * reuses it; both forms filter on every key column.
     */
    private SqlCommand createSelectOrCountCommand(Object key, boolean forSelectCount) {
        SqlCommandBuilder sql = new SqlCommandBuilder();
        // getSelectColumnNames ends with " from ", so the table name is appended directly after
        // it.
        sql.appendCommandText(forSelectCount ? "Select count(*) From " : getSelectColumnNames(table));
        sql.appendCommandText(escapeIdentifier(table.getName(), table.isShift())).appendCommandText(" Where ");
        appendKeyWheres(sql, getKeyParams(key));
        return sql.toCommand();
    }

    /**
     * Normalizes a key argument for MappingParameters. On a single-key table, a scalar key is
     * wrapped in a map under the key column's name, so 42 on a table keyed by ID becomes {ID=42}.
     * Maps and entities pass through unchanged. A scalar on a multi-key table, or any key on a
     * table without keys, throws DaoException.
     */
    protected Object getKeyParams(Object key) {
        int tableKeyCount = this.table.getKeys().size();
        if (tableKeyCount == 1) {
            if (key instanceof String || key instanceof Number || key instanceof Boolean || key instanceof Character
                || key.getClass().isPrimitive()) {
                Map<String, Object> primaryKey = new HashMap<String, Object>();
                primaryKey.put(table.getKeys().keySet().toArray()[0].toString(), key);
                return primaryKey;
            } else {
                return key;
            }
        } else if (tableKeyCount > 1) {
            if (key instanceof String || key instanceof Number || key instanceof Boolean || key instanceof Character
                || key.getClass().isPrimitive()) {
                throw new DaoException(
                    String
                        .format("table %s has more than one field as key, so you must pass more then one param by Dictonary or Entity Class",
                            this.table.getName()));
            } else {
                return key;
            }
        } else if (tableKeyCount == 0) {
            throw new DaoException(String.format(
                "the key of table %s is absent, so you can't call dao's select or delete method", this.table.getName()));
        } else {
            return key;
        }
    }

    /**
     * Appends "col = ?" for each key column, joined by " and ", and adds each value in the same
     * order. Values are resolved by column name, not property name, and a missing key value throws
     * DaoException instead of producing a short parameter list.
     */
    protected void appendKeyWheres(SqlCommandBuilder sql, Object key) {
        ISqlParameters parameters = new MappingParameters(this, key);
        int index = 0;
        for (Column column : table.getKeys().values()) {
            String fieldName = column.getName();
            if (index > 0) {
                sql.appendCommandText(" and ");
            }
            index++;
            sql.appendCommandText(escapeIdentifier(fieldName, column.isShift())).appendCommandText(" = ?");
            ParamValue value = new ParamValue();
            if (parameters.tryResolve(fieldName, value)) {
                sql.addCommandParameter(value.getValue());
            } else {
                throw new DaoException(String.format("parameter value of primary key '%s' not found", fieldName));
            }
        }
    }

    /**
     * Placeholder-only variant for the cached SQL texts; callers must supply key values in
     * table.getKeys() order.
     */
    protected void appendKeyWheres(StringBuilder sql) {
        int index = 0;
        for (String fieldName : table.getKeys().keySet()) {
            if (index > 0) {
                sql.append(" and ");
            }
            index++;
            sql.append(escapeIdentifier(fieldName, table.getKeys().get(fieldName).isShift())).append(" = ?");
        }
    }

    public SqlCommand createExistsCommand(Object key) {
        return createSelectCountCommand(key);
    }

    /**
     * Reads every mapped column with no Where clause.
     */
    public SqlCommand createSelectAllCommand() {
        SqlCommandBuilder sql = new SqlCommandBuilder();
        return sql.appendCommandText(getSelectColumnNames(table))
            .appendCommandText(escapeIdentifier(table.getName(), table.isShift())).toCommand();
    }

    /**
     * Builds the insert text for all insert columns once. Columns whose generator appends as a SQL
     * fragment get the evaluated fragment inline; every other column gets a "?". Because the text
     * is cached, a fragment is evaluated only on the first call and then reused by every later
     * batch.
     */
    public String createInsertSql() {
        if (null == insertAllColumnsSql) {
            StringBuilder sql = new StringBuilder();
            StringBuilder cols = new StringBuilder();
            StringBuilder values = new StringBuilder();
            int index = 0;
            for (Column column : insertColumns.values()) {
                if (index > 0) {
                    cols.append(",");
                    values.append(",");
                }
                index++;
                cols.append(escapeIdentifier(column.getName(), column.isShift()));
                if (null != column.getGenerator()) {
                    if (column.getGenerator().appendMode() == KeyAppendMode.appendAsSqlFragment) {
                        values.append(column.getGenerator().evaluate());
                    } else {
                        values.append("?");
                    }
                } else {
                    values.append("?");
                }

            }
            insertAllColumnsSql = sql.append("Insert into ")
                .append(escapeIdentifier(table.getName(), table.isShift())).append("(").append(cols.toString())
                .append(") Values (").append(values.toString()).append(")").toString();
        }

        return insertAllColumnsSql;
    }

    /**
     * Builds one parameter row per entity, in the order of createInsertSql's placeholders.
     * Fragment-generated columns add no parameter, which is why the row length comes from
     * getPassAsParamCount. A null entity throws IllegalArgumentException.
     */
    public BatchSqlCommand createBatchInsertCommand(Collection<?> entities) {
        BatchSqlCommand command = new BatchSqlCommand();
        int passAsParamCount = getPassAsParamCount(this.insertColumns.values());
        List<Object[]> batchParams = new ArrayList<Object[]>();
        for (Object entity : entities) {
            if (null == entity) {
                throw new IllegalArgumentException("found null value in entities collection");
            }
            ISqlParameters parameters = new MappingParameters(this, entity);
            Object[] values = new Object[passAsParamCount];
            int index = 0;
            Object value = null;
            for (Column column : this.insertColumns.values()) {
                value = parameters.resolve(column.getPropertyName());
                // A fragment generator writes the value inside the SQL text, so a value set on the
                // entity for that column would be lost; it is rejected with DaoException.
                if (null != value && null != column.getGenerator()
                    && column.getGenerator().appendMode() == KeyAppendMode.appendAsSqlFragment) {
                    throw new DaoException(String.format(
                        "entity property [%s] has value, but you try to set field by annotation, is conflict.",
                        column.getPropertyName()));
                }
                if (null != column.getGenerator()
                    && column.getGenerator().appendMode() == KeyAppendMode.appendAsSqlFragment) {
                    continue;
                }
                // A param-mode generator fills in only when the entity has no value, so an
                // explicit value always wins.
                if (null == value && null != column.getGenerator()
                    && column.getGenerator().appendMode() == KeyAppendMode.appendAsParam) {
                    value = column.getGenerator().evaluate();
                }
                values[index++] = value;
            }
            batchParams.add(values);
        }
        command.setCommandText(this.createInsertSql());
        command.setBatchParams(batchParams);
        return command;
    }

    /**
     * Counts the insert columns that take a "?" placeholder: all of them except those with a
     * fragment-mode generator.
     */
    private int getPassAsParamCount(Collection<Column> columns) {
        int count = 0;
        for (Column column : columns) {
            if (null != column.getGenerator()
                && column.getGenerator().appendMode() == KeyAppendMode.appendAsSqlFragment) {
                continue;
            }
            count++;
        }
        return count;
    }

    /**
     * Inserts only the columns named in the map, by property name or column name. A key present
     * with a null value is still inserted as null, because resolve returns a wrapper rather than
     * null; an absent key leaves the column out.
     */
    public SqlCommand createInsertCommand(Map<String, Object> fields) {
        SqlCommandBuilder sql = new SqlCommandBuilder();
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        int index = 0;
        for (Column column : this.insertColumns.values()) {
            ParamValue value = resolve(column, fields);
            if (null != value) {
                if (index > 0) {
                    names.append(",");
                    values.append(",");
                }
                index++;
                names.append(escapeIdentifier(column.getName(), column.isShift()));
                values.append("?");
                sql.addCommandParameter(value.getValue());
            }
        }
        return sql.appendCommandText("Insert into ")
            .appendCommandText(escapeIdentifier(table.getName(), table.isShift())).appendCommandText("(")
            .appendCommandText(names.toString()).appendCommandText(") Values (").appendCommandText(values.toString())
            .appendCommandText(")").toCommand();
    }

    /**
     * A column is included when the entity resolves its property or when the column has a
     * generator. The generator is used only if the resolved value is null. In param mode it binds
     * the evaluated value; in fragment mode it inlines the evaluated text with no parameter.
     */
    public SqlCommand createInsertCommand(Object entity) {
        ISqlParameters sqlParameters = new MappingParameters(this, entity);
        SqlCommandBuilder sql = new SqlCommandBuilder();
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        int index = 0;
        for (Column column : this.insertColumns.values()) {
            String fieldName = column.getPropertyName();
            ParamValue value = new ParamValue();
            if (sqlParameters.tryResolve(fieldName, value) || null != column.getGenerator()) {
                if (index > 0) {
                    names.append(",");
                    values.append(",");
                }
                index++;
                names.append(escapeIdentifier(column.getName(), column.isShift()));
                if (null != column.getGenerator() && null == value.getValue()) {
                    if (column.getGenerator().appendMode() == KeyAppendMode.appendAsParam) {
                        values.append("?");
                        sql.addCommandParameter(column.getGenerator().evaluate());
                    } else if (column.getGenerator().appendMode() == KeyAppendMode.appendAsSqlFragment) {
                        values.append(column.getGenerator().evaluate());
                    }
                } else {
                    values.append("?");
                    sql.addCommandParameter(value.getValue());
                }
            }
        }
        return sql.appendCommandText("Insert into ")
            .appendCommandText(escapeIdentifier(table.getName(), table.isShift())).appendCommandText("(")
            .appendCommandText(names.toString()).appendCommandText(") Values (").appendCommandText(values.toString())
            .appendCommandText(")").toCommand();
    }

    /**
     * Sets only the update columns present in the map, matched as in the map insert. Key values
     * for the Where clause come from the same map through getKeyParams, so the map must also carry
     * every key column.
     */
    public SqlCommand createUpdateCommand(Map<String, Object> fields) {
        SqlCommandBuilder sql = new SqlCommandBuilder();
        sql.appendCommandText("Update ").appendCommandText(escapeIdentifier(table.getName(), table.isShift()))
            .appendCommandText(" Set ");
        int index = 0;
        for (Column col : this.updateColumns.values()) {
            ParamValue value = resolve(col, fields);
            if (null != value) {
                if (index > 0) {
                    sql.appendCommandText(",");
                }
                index++;
                sql.appendCommandText(escapeIdentifier(col.getName(), col.isShift())).appendCommandText("= ?");
                sql.addCommandParameter(value.getValue());
            }
        }
        sql.appendCommandText(" Where ");
        appendKeyWheres(sql, getKeyParams(fields));
        return sql.toCommand();
    }

    /**
     * Quotes a name through the dialect only when the column or table is flagged with shift;
     * otherwise the name is used as is.
     */
    private String escapeIdentifier(String tableOrColumnName, boolean shift) {
        return shift ? daoDialect.escapeIdentifier(tableOrColumnName) : tableOrColumnName;
    }

    public SqlCommand createUpdateCommand(Object entity) {
        return this.createUpdateCommand(entity, null, true);
    }

    /**
     * Chooses update columns through fields and inclusive. A null or empty array selects all of
     * them. Inclusive keeps only the listed names, and exclusive keeps all but them. For example,
     * {"name"} with inclusive false updates every update column except name. A selected column is
     * written only if its property resolves on the entity.
     */
    public SqlCommand createUpdateCommand(Object entity, String[] fields, boolean inclusive) {
        ISqlParameters sqlParameters = new MappingParameters(this, entity);
        SqlCommandBuilder sql = new SqlCommandBuilder();
        sql.appendCommandText("Update ").appendCommandText(escapeIdentifier(table.getName(), table.isShift()))
            .appendCommandText(" Set ");
        int index = 0;
        for (Column col : this.updateColumns.values()) {
            // update包括或排除某些字段
            if (null == fields || fields.length == 0
                || ((inclusive && contains(col, fields)) || (!inclusive && !contains(col, fields)))) {
                String fieldName = col.getName();
                ParamValue value = new ParamValue();
                if (sqlParameters.tryResolve(col.getPropertyName(), value)) {
                    if (index > 0) {
                        sql.appendCommandText(",");
                    }
                    index++;
                    sql.appendCommandText(escapeIdentifier(fieldName, col.isShift())).appendCommandText("= ?");
                    sql.addCommandParameter(value.getValue());
                }
            }

        }
        sql.appendCommandText(" Where ");
        appendKeyWheres(sql, getKeyParams(entity));
        return sql.toCommand();
    }

    /**
     * Each row holds the update-column values followed by the key values, matching
     * createUpdateSql's Set placeholders and then its Where placeholders. Keys are resolved by
     * property name here, not by column name. A null entity throws IllegalArgumentException.
     */
    public BatchSqlCommand createBatchUpdateCommand(Collection<?> entities) {
        BatchSqlCommand command = new BatchSqlCommand();
        List<Object[]> batchParams = new ArrayList<Object[]>();
        for (Object entity : entities) {
            if (null == entity)
                throw new IllegalArgumentException("found null value in entities collection");
            ISqlParameters parameters = new MappingParameters(this, entity);
            Object[] values = new Object[updateColumns.size() + table.getKeys().values().size()];
            int index = 0;
            for (Column column : this.updateColumns.values()) {
                values[index++] = parameters.resolve(column.getPropertyName());
            }
            for (Column column : table.getKeys().values()) {
                values[index++] = parameters.resolve(column.getPropertyName());
            }
            batchParams.add(values);
        }
        command.setCommandText(this.createUpdateSql());
        command.setBatchParams(batchParams);
        return command;
    }

    /**
     * Builds "Update t Set a= ?,b= ? Where k = ?" over all update columns and keys once, then
     * returns the cached copy.
     */
    public String createUpdateSql() {
        if (null == updateAllColumnsSql) {
            StringBuilder sql = new StringBuilder();

            sql.append("Update ").append(escapeIdentifier(table.getName(), table.isShift())).append(" Set ");
            int index = 0;
            for (Column col : this.updateColumns.values()) {
                String fieldName = col.getName();
                if (index > 0) {
                    sql.append(",");
                }
                index++;
                sql.append(escapeIdentifier(fieldName, col.isShift())).append("= ?");
            }
            sql.append(" Where ");
            appendKeyWheres(sql);
            updateAllColumnsSql = sql.toString();
        }
        return updateAllColumnsSql;
    }

    public String createDeleteSql() {
        if (null == deleteSql) {
            StringBuilder sql = new StringBuilder();
            sql.append("Delete From ").append(escapeIdentifier(table.getName(), table.isShift())).append(" Where ");
            appendKeyWheres(sql);
            deleteSql = sql.toString();
        }
        return deleteSql;
    }

    /**
     * Each row carries only key values in table.getKeys() order, matching createDeleteSql.
     * Entities go through getKeyParams, so on a single-key table the collection may hold plain key
     * values. A null entity or a null key value throws IllegalArgumentException.
     */
    public BatchSqlCommand createBatchDeleteCommand(Collection<?> entities) {
        BatchSqlCommand command = new BatchSqlCommand();
        List<Object[]> batchParams = new ArrayList<Object[]>();
        for (Object entity : entities) {
            if (null == entity)
                throw new IllegalArgumentException("found null value in entities collection");
            int index = 0;
            Object[] values = new Object[table.getKeys().size()];
            ISqlParameters parameters = new MappingParameters(this, getKeyParams(entity));
            for (Column column : table.getKeys().values()) {
                String fieldName = column.getPropertyName();
                Object value = parameters.resolve(fieldName);
                if (null == value) {
                    throw new IllegalArgumentException("found null key value of column '" + fieldName + "'");
                }
                values[index++] = value;
            }
            batchParams.add(values);
        }
        command.setCommandText(this.createDeleteSql());
        command.setBatchParams(batchParams);
        return command;
    }

    public SqlCommand createDeleteCommand(Object key) {
        SqlCommandBuilder sql = new SqlCommandBuilder();
        sql.appendCommandText("Delete From ").appendCommandText(escapeIdentifier(table.getName(), table.isShift()))
            .appendCommandText(" Where ");
        appendKeyWheres(sql, getKeyParams(key));
        return sql.toCommand();
    }

    /**
     * Looks up the column by its exact name through table.getColumn and returns its property name,
     * or null when the table has no such column.
     */
    public String getColumnPropertyName(String fieldName) {
        Column column = table.getColumn(fieldName);
        return null == column ? null : column.getPropertyName();
    }

    /**
     * Linear, case-insensitive scan; returns the first column whose property name matches, or
     * null.
     */
    public String getFieldNameByPropertyName(String propertyName) {
        for (Column column : table.getColumns().values()) {
            if (propertyName.equalsIgnoreCase(column.getPropertyName())) {
                return column.getName();
            }
        }
        return null;
    }

    /**
     * Lists only mapped columns and aliases a column whose property name differs (USER_NAME as
     * userName), so result rows carry property names. The alias uses the column's own shift flag.
     */
    private String getSelectColumnNames(Table table) {
        StringBuilder sql = new StringBuilder();
        sql.append("Select ");
        boolean appendComma = false;
        for (Column column : table.getColumns().values()) {
            if (column.isMapped()) {
                if (appendComma) {
                    sql.append(",");
                }
                appendComma = true;
                sql.append(escapeIdentifier(column.getName(), column.isShift()));
                if (!column.getName().equalsIgnoreCase(column.getPropertyName())) {
                    sql.append(" as ").append(escapeIdentifier(column.getPropertyName(), column.isShift()));
                }
            }
        }

        sql.append(" from ");
        return sql.toString();
    }

    /**
     * Returns the first map entry whose key equals the property or column name, ignoring case.
     * Returns null only when no key matches, which lets callers tell an absent field from one
     * explicitly set to null.
     */
    private static ParamValue resolve(Column col, Map<String, Object> params) {
        String propName = col.getPropertyName();
        String columnName = col.getName();
        for (String key : params.keySet()) {
            if (key.equalsIgnoreCase(propName) || key.equalsIgnoreCase(columnName)) {
                return new ParamValue(params.get(key));
            }
        }
        return null;
    }

    /**
     * True when any name in fields equals the column's property or column name, ignoring case; a
     * null array yields false.
     */
    private static boolean contains(Column col, String[] fields) {
        boolean contains = false;
        if (null != fields) {
            for (String field : fields) {
                if (col.getPropertyName().equalsIgnoreCase(field) || col.getName().equalsIgnoreCase(field)) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }
}
