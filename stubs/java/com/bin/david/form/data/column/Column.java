// Stand-in for SmartTable's Column: a titled column that reads one field of each row object and formats it.
package com.bin.david.form.data.column;

import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.data.format.draw.TextImageDrawFormat;
import com.bin.david.form.listener.OnColumnItemClickListener;

import java.lang.reflect.Field;

public class Column<T> {

    private String columnName;
    private String fieldName;
    private IFormat<T> format;
    private TextImageDrawFormat<T> drawFormat;
    private OnColumnItemClickListener<T> onColumnItemClickListener;
    private int minHeight;
    private int width;
    private boolean fixed;

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    @SuppressWarnings("unchecked")
    public T getData(Object o) {
        Object value = o;
        for (String name : fieldName.split("\\.")) {
            if (value == null) {
                return null;
            }
            Field field = findField(value.getClass(), name);
            if (field == null) {
                return null;
            }
            try {
                field.setAccessible(true);
                value = field.get(value);
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return (T) value;
    }

    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public String format(T t) {
        if (format != null) {
            return format.format(t);
        }
        return t == null ? "" : t.toString();
    }

    public IFormat<T> getFormat() {
        return format;
    }

    public void setFormat(IFormat<T> format) {
        this.format = format;
    }

    public TextImageDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    public void setDrawFormat(TextImageDrawFormat<T> drawFormat) {
        this.drawFormat = drawFormat;
    }

    public OnColumnItemClickListener<T> getOnColumnItemClickListener() {
        return onColumnItemClickListener;
    }

    public void setOnColumnItemClickListener(OnColumnItemClickListener<T> onColumnItemClickListener) {
        this.onColumnItemClickListener = onColumnItemClickListener;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }
}
