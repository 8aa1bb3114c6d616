// Stand-in for SmartTable: keeps the TableData it is given, draws a simple grid (title row, cells, fixed columns), scrolls by drag and calls the column click listeners.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.TextImageDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;
import com.bin.david.form.listener.OnColumnItemClickListener;
import com.bin.david.form.utils.DensityUtils;

import java.util.Collections;
import java.util.List;

public class SmartTable<T> extends View {

    private final TableConfig config = new TableConfig();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect rect = new Rect();
    private final CellInfo cellInfo = new CellInfo();
    private final int hPadding;
    private final int vPadding;
    private final int touchSlop;
    private final FontStyle defaultStyle;
    private TableData<T> tableData;
    private boolean zoom;
    private float maxZoom = 1f;
    private float minZoom = 1f;

    private boolean dirty = true;
    private int layoutWidth = -1;
    private int[] colWidths = new int[0];
    private int[] colLefts = new int[0];
    private int[] fixedBefore = new int[0];
    private int naturalWidth;
    private int tableWidth;
    private int tableTitleHeight;
    private int titleHeight;
    private int rowHeight;
    private int offsetX;
    private int offsetY;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        hPadding = DensityUtils.dp2px(context, 10);
        vPadding = DensityUtils.dp2px(context, 8);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultStyle = new FontStyle(context, 13, Color.parseColor("#333333"));
        paint.setTextAlign(Paint.Align.LEFT);
    }

    public TableConfig getConfig() {
        return config;
    }

    /**
     * This stub only stores the zoom flag and limits and never scales the table, unlike the
     * library, which supports pinch zoom when zoom is enabled.
     */
    public void setZoom(boolean zoom, float maxZoom, float minZoom) {
        this.zoom = zoom;
        this.maxZoom = maxZoom;
        this.minZoom = minZoom;
    }

    public boolean isZoom() {
        return zoom;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        dirty = true;
        offsetY = 0;
        requestLayout();
        invalidate();
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    private List<Column> columns() {
        return tableData == null || tableData.getColumns() == null ? Collections.<Column>emptyList() : tableData.getColumns();
    }

    private List<T> rows() {
        return tableData == null || tableData.getT() == null ? Collections.<T>emptyList() : tableData.getT();
    }

    private FontStyle titleStyle() {
        return config.getColumnTitleStyle() != null ? config.getColumnTitleStyle() : defaultStyle;
    }

    private FontStyle contentStyle() {
        return config.getContentStyle() != null ? config.getContentStyle() : defaultStyle;
    }

    private int textHeight() {
        return (int) Math.ceil(paint.descent() - paint.ascent());
    }

    @SuppressWarnings("unchecked")
    private String valueAt(Column column, int row) {
        return column.format(column.getData(rows().get(row)));
    }

    @SuppressWarnings("unchecked")
    private void layoutTable(int viewWidth) {
        if (!dirty && viewWidth == layoutWidth) {
            return;
        }
        List<Column> columns = columns();
        List<T> rows = rows();
        int n = columns.size();
        colWidths = new int[n];
        colLefts = new int[n];
        fixedBefore = new int[n];
        titleStyle().fillPaint(paint);
        titleHeight = n == 0 ? 0 : textHeight() + 2 * vPadding;
        tableTitleHeight = config.isShowTableTitle() && tableData != null ? textHeight() + 2 * vPadding : 0;
        for (int c = 0; c < n; c++) {
            colWidths[c] = (int) paint.measureText(columns.get(c).getColumnName()) + 2 * hPadding;
        }
        contentStyle().fillPaint(paint);
        rowHeight = textHeight() + 2 * vPadding;
        for (int c = 0; c < n; c++) {
            Column column = columns.get(c);
            TextImageDrawFormat drawFormat = column.getDrawFormat();
            rowHeight = Math.max(rowHeight, column.getMinHeight());
            if (drawFormat != null) {
                rowHeight = Math.max(rowHeight, drawFormat.measureHeight(paint) + 2 * vPadding);
            }
            for (int r = 0; r < rows.size(); r++) {
                String value = valueAt(column, r);
                int w = drawFormat != null ? drawFormat.measureWidth(value, paint) : (int) paint.measureText(value);
                colWidths[c] = Math.max(colWidths[c], w + 2 * hPadding);
            }
            if (column.getWidth() > 0) {
                colWidths[c] = column.getWidth();
            }
        }
        naturalWidth = 0;
        for (int w : colWidths) {
            naturalWidth += w;
        }
        int target = Math.max(config.getMinTableWidth(), viewWidth);
        if (n > 0 && naturalWidth < target) {
            int extra = target - naturalWidth;
            for (int c = 0; c < n; c++) {
                colWidths[c] += extra / n + (c < extra % n ? 1 : 0);
            }
        }
        int x = 0;
        int fixed = 0;
        for (int c = 0; c < n; c++) {
            colLefts[c] = x;
            fixedBefore[c] = fixed;
            x += colWidths[c];
            if (columns.get(c).isFixed()) {
                fixed += colWidths[c];
            }
        }
        tableWidth = x;
        layoutWidth = viewWidth;
        dirty = false;
        clampOffsets();
    }

    private int tableHeight() {
        return tableTitleHeight + titleHeight + rows().size() * rowHeight;
    }

    private int columnLeft(int c) {
        int left = colLefts[c] - offsetX;
        if (columns().get(c).isFixed()) {
            left = Math.max(left, fixedBefore[c]);
        }
        return left;
    }

    private void clampOffsets() {
        offsetX = Math.max(0, Math.min(offsetX, tableWidth - getWidth()));
        offsetY = Math.max(0, Math.min(offsetY, tableHeight() - getHeight()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        dirty = true;
        layoutTable(0);
        int width = resolveSize(naturalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(tableHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        dirty = true;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutTable(getWidth());
        List<Column> columns = columns();
        List<T> rows = rows();
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        int top = -offsetY;
        if (tableTitleHeight > 0) {
            titleStyle().fillPaint(paint);
            rect.set(0, top, Math.min(getWidth(), tableWidth), top + tableTitleHeight);
            drawCenteredText(canvas, tableData.getTableName(), rect);
        }
        int titleTop = top + tableTitleHeight;
        for (int pass = 0; pass < 2; pass++) {
            for (int c = 0; c < columns.size(); c++) {
                Column column = columns.get(c);
                if (column.isFixed() != (pass == 1)) {
                    continue;
                }
                int left = columnLeft(c);
                int right = left + colWidths[c];
                if (right < 0 || left > getWidth()) {
                    continue;
                }
                rect.set(left, titleTop, right, titleTop + titleHeight);
                if (config.getColumnTitleBackground() != null) {
                    config.getColumnTitleBackground().drawBackground(canvas, rect, paint);
                } else if (column.isFixed()) {
                    fillWhite(canvas);
                }
                titleStyle().fillPaint(paint);
                drawCenteredText(canvas, column.getColumnName(), rect);
                drawGrid(canvas);
                for (int r = 0; r < rows.size(); r++) {
                    int cellTop = titleTop + titleHeight + r * rowHeight;
                    if (cellTop > getHeight() || cellTop + rowHeight < 0) {
                        continue;
                    }
                    rect.set(left, cellTop, right, cellTop + rowHeight);
                    drawCell(canvas, column, c, r);
                }
            }
        }
        canvas.restore();
    }

    @SuppressWarnings("unchecked")
    private void drawCell(Canvas canvas, Column column, int c, int r) {
        Object t = column.getData(rows().get(r));
        String value = column.format(t);
        if (column.isFixed()) {
            fillWhite(canvas);
        }
        if (config.getContentCellBackgroundFormat() != null) {
            cellInfo.set(column, t, value, c, r);
            config.getContentCellBackgroundFormat().drawBackground(canvas, rect, cellInfo, paint);
        }
        contentStyle().fillPaint(paint);
        canvas.save();
        canvas.clipRect(rect);
        if (column.getDrawFormat() != null) {
            column.getDrawFormat().draw(canvas, rect, t, value, r, paint);
        } else {
            drawCenteredText(canvas, value, rect);
        }
        canvas.restore();
        drawGrid(canvas);
    }

    private void fillWhite(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
    }

    private void drawCenteredText(Canvas canvas, String text, Rect r) {
        if (text == null || text.length() == 0) {
            return;
        }
        float x = r.centerX() - paint.measureText(text) / 2f;
        float y = r.centerY() - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * This stub draws every grid line in one fixed grey, one pixel wide, whereas the library takes
     * grid colour and width from the grid styles in its config.
     */
    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                if (getParent() != null && tableWidth > getWidth()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    offsetX += (int) (lastX - x);
                    offsetY += (int) (lastY - y);
                    clampOffsets();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    clickAt(x, y);
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @SuppressWarnings("unchecked")
    private void clickAt(float x, float y) {
        layoutTable(getWidth());
        List<Column> columns = columns();
        List<T> rows = rows();
        float yy = y + offsetY - tableTitleHeight - titleHeight;
        if (yy < 0 || rowHeight <= 0) {
            return;
        }
        int row = (int) (yy / rowHeight);
        if (row >= rows.size()) {
            return;
        }
        int hit = -1;
        for (int pass = 1; pass >= 0 && hit < 0; pass--) {
            for (int c = 0; c < columns.size(); c++) {
                if (columns.get(c).isFixed() != (pass == 1)) {
                    continue;
                }
                int left = columnLeft(c);
                if (x >= left && x < left + colWidths[c]) {
                    hit = c;
                    break;
                }
            }
        }
        if (hit < 0) {
            return;
        }
        Column column = columns.get(hit);
        OnColumnItemClickListener listener = column.getOnColumnItemClickListener();
        if (listener != null) {
            Object t = column.getData(rows.get(row));
            listener.onClick(column, column.format(t), t, row);
        }
    }
}
