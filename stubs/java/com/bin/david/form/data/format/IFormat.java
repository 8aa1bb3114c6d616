// Stand-in for SmartTable's IFormat: turns a cell value into its display text.
package com.bin.david.form.data.format;

public interface IFormat<T> {
    String format(T t);
}
