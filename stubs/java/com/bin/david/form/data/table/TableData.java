// Stand-in for SmartTable's TableData: the table name, the row objects and the columns.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TableData<T> {

    private String tableName;
    private List<T> t;
    private List<Column> columns;

    public TableData(String tableName, List<T> t, Column... columns) {
        this(tableName, t, new ArrayList<>(Arrays.asList(columns)));
    }

    public TableData(String tableName, List<T> t, List<Column> columns) {
        this.tableName = tableName;
        this.t = t;
        this.columns = columns;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<T> getT() {
        return t;
    }

    public void setT(List<T> t) {
        this.t = t;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }
}
