/*
 * Tiles a text watermark across a bitmap, rotated 30 degrees counter-clockwise about the center,
 * with alternate rows offset like bricks.
 */
package com.zm.cloudschool.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 在图片上绘制铺满的倾斜文字水印
 */
public class WatermarkImageUtil {

    /**
     * @param size  文字大小（sp）
     * @param color 文字颜色
     */
    public static Bitmap drawFullText(Context context, Bitmap bitmap, String text, int size, int color) {
        // Immutable bitmaps are copied as mutable ARGB_8888 so the Canvas can draw on them. A
        // mutable input is drawn on in place and returned.
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setTextSize(size * context.getResources().getDisplayMetrics().scaledDensity);
        float textWidth = paint.measureText(text);
        int width = result.getWidth();
        int height = result.getHeight();
        // measure is the diagonal, so the rotated rows still cover the corners. For 1080x1920 it
        // is 2202, which puts rows 220px apart.
        int measure = (int) Math.sqrt(width * width + height * height);
        int dis = measure / 10;
        // Empty text or a tiny bitmap would keep the loops from ever advancing, so the bitmap is
        // returned unmarked.
        if (textWidth <= 0 || dis <= 0) {
            return result;
        }
        canvas.save();
        canvas.rotate(-30, width / 2f, height / 2f);
        //旋转后仍要铺满，按对角线范围绘制，每行错开
        for (int posY = -measure / 2, i = 0; posY <= height + measure / 2; posY += dis, i++) {
            // Odd rows start one text width further right, and copies within a row are two widths
            // apart, so the rows interleave.
            float posX = -measure / 2f + (i % 2) * textWidth;
            while (posX < width + measure / 2f) {
                canvas.drawText(text, posX, posY, paint);
                posX += 2 * textWidth;
            }
        }
        canvas.restore();
        return result;
    }
}
