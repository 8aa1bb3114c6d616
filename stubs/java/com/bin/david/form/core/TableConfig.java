// Stand-in for SmartTable's TableConfig: the table's styles and switches (every setter returns the config).
package com.bin.david.form.core;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.BaseBackgroundFormat;
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;

public class TableConfig {

    private int minTableWidth = -1;
    private FontStyle columnTitleStyle;
    private FontStyle contentStyle;
    private BaseBackgroundFormat columnTitleBackground;
    private BaseCellBackgroundFormat<CellInfo> contentCellBackgroundFormat;
    private boolean showXSequence = true;
    private boolean showYSequence = true;
    private boolean showTableTitle = true;

    public int getMinTableWidth() {
        return minTableWidth;
    }

    public TableConfig setMinTableWidth(int minTableWidth) {
        this.minTableWidth = minTableWidth;
        return this;
    }

    public FontStyle getColumnTitleStyle() {
        return columnTitleStyle;
    }

    public TableConfig setColumnTitleStyle(FontStyle columnTitleStyle) {
        this.columnTitleStyle = columnTitleStyle;
        return this;
    }

    public FontStyle getContentStyle() {
        return contentStyle;
    }

    public TableConfig setContentStyle(FontStyle contentStyle) {
        this.contentStyle = contentStyle;
        return this;
    }

    public BaseBackgroundFormat getColumnTitleBackground() {
        return columnTitleBackground;
    }

    public TableConfig setColumnTitleBackground(BaseBackgroundFormat columnTitleBackground) {
        this.columnTitleBackground = columnTitleBackground;
        return this;
    }

    public BaseCellBackgroundFormat<CellInfo> getContentCellBackgroundFormat() {
        return contentCellBackgroundFormat;
    }

    public TableConfig setContentCellBackgroundFormat(BaseCellBackgroundFormat<CellInfo> contentCellBackgroundFormat) {
        this.contentCellBackgroundFormat = contentCellBackgroundFormat;
        return this;
    }

    public boolean isShowXSequence() {
        return showXSequence;
    }

    public TableConfig setShowXSequence(boolean showXSequence) {
        this.showXSequence = showXSequence;
        return this;
    }

    public boolean isShowYSequence() {
        return showYSequence;
    }

    public TableConfig setShowYSequence(boolean showYSequence) {
        this.showYSequence = showYSequence;
        return this;
    }

    public boolean isShowTableTitle() {
        return showTableTitle;
    }

    public TableConfig setShowTableTitle(boolean showTableTitle) {
        this.showTableTitle = showTableTitle;
        return this;
    }
}
