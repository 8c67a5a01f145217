/*
 * Draws small stroke icons (download arrow, close, check, pause) and a filled play triangle into a
 * square box of iconSize pixels. drawIcon maps an integer type to one of the private draw methods.
 * Each of them saves the canvas, moves the origin to the box centre, builds a Path in
 * centre-relative coordinates, draws it with the shared paint and restores. The shared paint's
 * style and colour are set again at the start of every draw method because play switches the paint
 * to FILL and close switches it to red.
 */
package com.fenvenex.shadow.mediation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fenvenex.shadow.base.SdkWrapper;

public class IconDrawer {
    /**
     * Computed once at class load through SdkWrapper; DownloadButton reads it to space text next
     * to the icon.
     */
    public static final float iconSize = SdkWrapper.getInstance().dpToPx(SdkWrapper.getInstance().getContext(), 10);

    private int iconWidth, iconHeight;
    private int color; // 图标主题色
    private Paint paint;
    private float strokeWidth;

    public IconDrawer(Context context, int color) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // One density-independent pixel of stroke, e.g. 2 px at density 2; the arrow subtracts it
        // so line ends stay inside the box.
        strokeWidth = context.getResources().getDisplayMetrics().density * 1;
        paint.setStrokeWidth(strokeWidth);

        this.color = color;

        iconWidth = (int) iconSize;
        iconHeight = iconWidth;// 按正方形设计
    }

    // drawXXX(Canvas canvas,float left,float top) iconArea左上角的坐标
    private void drawDownloadArrow(Canvas canvas, float left, float top) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);

        // Gap between the arrow tip and the base line, e.g. iconHeight 20 gives 20 / 6 = 3 by
        // integer division.
        int space = iconHeight / 6; // 头尾间隙均设定此大小

        canvas.save();
        canvas.translate(left + iconWidth / 2, top + iconHeight / 2);

        // Shaft from the top edge down to the tip, a full-width base line space below the tip,
        // then two diagonal wings from the tip up-right and up-left; with height 20, stroke 2 and
        // space 3, the tip is at y = 5 and the base at y = 8.
        Path downloadPath = new Path();
        downloadPath.moveTo(0, -iconHeight / 2f);
        downloadPath.lineTo(0, iconHeight / 2f - strokeWidth - space);
        downloadPath.rMoveTo(-iconWidth / 2f, space);
        downloadPath.rLineTo(iconWidth, 0);
        downloadPath.rMoveTo(-iconWidth / 2f, -space);
        downloadPath.rLineTo(iconWidth / 2f - strokeWidth, -iconHeight / 2f + strokeWidth);

        downloadPath.moveTo(0, iconHeight / 2f - strokeWidth - space);
        downloadPath.rLineTo(-iconWidth / 2f + strokeWidth, -iconHeight / 2f + strokeWidth);

        canvas.drawPath(downloadPath, paint);

        canvas.restore();
    }

    /**
     * 需要传基准点
     */
    private void drawClose(Canvas canvas, float left, float top) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);

        canvas.save();
        canvas.translate(left + iconWidth / 2f, top + iconHeight / 2f);

        // Two diagonals crossing at the centre, each spanning only the middle half of the box,
        // always drawn in red rather than the theme colour.
        Path closePath = new Path();
        closePath.moveTo(iconWidth / 4f, -iconHeight / 4f);
        closePath.lineTo(-iconWidth / 4f, iconHeight / 4f);
        closePath.rMoveTo(0, -iconHeight / 2f);
        closePath.rLineTo(iconWidth / 2f, iconHeight / 2f);
        canvas.drawPath(closePath, paint);

        canvas.restore();
    }

    private void drawCheck(Canvas canvas, float left, float top) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);

        canvas.save();
        canvas.translate(left + iconWidth / 2f, top + iconHeight / 2f);

        // A tick from the middle of the left edge down to the bottom centre, then up to the
        // top-right corner, spanning the full box.
        Path checkPath = new Path();
        checkPath.moveTo(-iconWidth / 2f, 0);
        checkPath.lineTo(0, iconHeight / 2f);
        checkPath.lineTo(iconWidth / 2f, -iconHeight / 2f);

        canvas.drawPath(checkPath, paint);
        canvas.restore();
    }

    private void drawPause(Canvas canvas, float left, float top) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);

        canvas.save();
        canvas.translate(left + iconWidth / 2f, top + iconHeight / 2f);

        // On an empty path rMoveTo is relative to the origin, which is the box centre here; the
        // result is two vertical bars at a quarter width either side of the centre, each half the
        // box height.
        Path pausePath = new Path();
        pausePath.rMoveTo(-iconWidth / 4f, iconHeight / 4f);
        pausePath.rLineTo(0, -iconHeight / 2f);
        pausePath.rMoveTo(iconWidth / 2f, 0);
        pausePath.rLineTo(0, iconHeight / 2f);

        canvas.drawPath(pausePath, paint);
        canvas.restore();
    }

    private void drawPlay(Canvas canvas, float left, float top) {
        // FILL instead of STROKE so the closed triangle is solid; it points right and covers the
        // middle half of the box.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        canvas.save();
        canvas.translate(left + iconWidth / 2f, top + iconHeight / 2f);

        Path playPath = new Path();
        playPath.moveTo(iconWidth / 4f, 0);
        playPath.lineTo(-iconWidth / 4f, -iconHeight / 4f);
        playPath.lineTo(-iconWidth / 4f, iconHeight / 4f);
        playPath.close();

        canvas.drawPath(playPath, paint);
        canvas.restore();
    }

    public void drawIcon(Canvas canvas, int iconType, float left, float top) {
        // -1 draws nothing; any unlisted type, including 1, 4 and 0, falls to the download arrow.
        switch (iconType) {
            case -1: // 不绘制
                break;
            case 2: // 暂停图标
                drawPause(canvas, left, top);
                break;
            case 3: // 勾选图标
                drawCheck(canvas, left, top);
                break;
            case 5: // 关闭图标
                drawClose(canvas, left, top);
                break;
            case 6: // 播放图标
                drawPlay(canvas, left, top);
                break;
            default:
                drawDownloadArrow(canvas, left, top);
        }
    }
}
