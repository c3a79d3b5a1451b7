/*
 * Defines access to one row's column values by column name: reading and writing values, read-only
 * checks, page URLs and item values. ColumnInfo exposes a column's value, and ValueColumnInfo
 * simply returns the value given to its constructor.
 */
package com.ibm.xsp.model;

/**
 * Row data of a view data model, giving access to its column values.
 */
public interface ViewRowData {
    public Object getColumnValue(String columnName);
    public void setColumnValue(String columnName,Object value);
    public boolean isReadOnly(String columnName);
    public String getOpenPageURL(String columnName, boolean hideCriteria);
    public Object getValue(String itemName);
    public ColumnInfo getColumnInfo(String columnName);

    public interface ColumnInfo {
        public Object getValue();
    }

    public class ValueColumnInfo implements ColumnInfo {
        private Object _value;
        public ValueColumnInfo(Object value) {
            _value = value;
        }
        public Object getValue() {
            return _value;
        }
    }
}
