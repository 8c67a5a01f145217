/*
 * Custom View that draws a small action label, picking its text and icon from model.getWidth() and
 * showing model.getHeight() as a percentage when that value is 2. onMeasure stores the width and
 * height fields and onDraw reads them back. It draws either a rounded button (style 1) or a
 * centred icon-plus-text row (style 2), using an IconDrawer created on first draw. Sending the
 * main-thread handler a Message whose obj is a DownloadButton re-runs layout and drawing for that
 * button.
 */
package com.fenvenex.shadow.mediation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.fenvenex.shadow.base.SdkWrapper;
import com.fenvenex.shadow.mediation.model.Ratio;

public class DownloadButton extends View {

    /**
     * getWidth() selects both the label in onDraw and the icon type passed to IconDrawer;
     * getHeight() is read only as the percentage when getWidth() is 2. Starting at (1, 0) gives
     * the download label with the download-arrow icon.
     */
    Ratio model;
    private int style;
    /**
     * Written only in onMeasure and read in onDraw, so a draw before the first measure sees 0 for
     * both.
     */
    private int width, height; // 可计算出来的宽高
    private IconDrawer iconDrawer;
    private int textColor, buttonColor, textSize;
    private Paint paint;
    private Context context;

    /**
     * Bound to the main looper so refresh, which requests layout, runs on the UI thread whichever
     * thread sends the message; msg.obj must be a DownloadButton or the cast throws.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            DownloadButton rv = (DownloadButton) msg.obj;
            rv.refresh();
        }
    };

    /**
     * Computed once at class load from SdkWrapper's own context rather than the view's context,
     * the same way IconDrawer.iconSize is.
     */
    public static final int smallSpacing = SdkWrapper.getInstance().dpToPx(SdkWrapper.getInstance().getContext(), 3);
    public static final int largeSpacing = SdkWrapper.getInstance().dpToPx(SdkWrapper.getInstance().getContext(), 8);
    public static final int innerSpacing = smallSpacing; // 按钮内部上下间隔

    public DownloadButton(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);

        // style is assigned before the branch so the branch picks the text size and colours for
        // that style.
        this.style = 2;
        if(style==1){
            textSize = SdkWrapper.getInstance().pxFromDp(context, 13);
            textColor = Color.WHITE;
            buttonColor = Color.parseColor("#55aaec");
        }else {
            textSize = SdkWrapper.getInstance().pxFromDp(context, 11);
            textColor = Color.parseColor("#43689b");
        }

        model = new Ratio(1, 0);
    }

    private void refresh() {
        // 动态变化时需要先重置尺寸再绘制
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        String downText = "查看详情";

        // Values 1, 5 and 6 give the same download label, 2 shows the percentage such as "45%",
        // and any other value, 0 included, keeps the default label set above.
        switch (model.getWidth()) {
            case 1:
                downText = "立即下载";
                break;
            case 2:
                downText = model.getHeight() + "%";
                break;
            case 3:
                downText = "立即安装";
                break;
            case 4:
                downText = "打开应用";
                break;
            case 5:
                downText = "立即下载";
                break;
            case 6:
                downText = "立即下载";
                break;
            default:
                break;
        }

        switch (style){
            case 1://按钮，尺寸小于字号时不绘制icon和文字
                drawButtonBackground(canvas, width, height, downText, textColor, textSize);
                break;
            case 2://图标加文字
                drawIconAndText(canvas, width, height, model.getWidth(), downText, textColor, textSize);
                break;
        }

    }

    private void drawIconAndText(Canvas canvas, int width, int height, int type, String text, int textColor, int textSize) {
        // Built on first draw with the current textColor; IconDrawer keeps that colour for its
        // lifetime.
        if (iconDrawer == null) {
            iconDrawer = new IconDrawer(getContext(), textColor);
        }

        // icon起始点(左上角)
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(text);
        // Centres the icon, gap and text as one group: with width 100, icon 20, gap 6 and text 48
        // px, the group is 74 px wide and starts at (100 - 74) / 2 = 13.
        float iconLeft = (width - IconDrawer.iconSize - smallSpacing - textWidth) / 2;
        float iconTop = (height - IconDrawer.iconSize) / 2;

        iconDrawer.drawIcon(canvas, type, iconLeft, iconTop);

        // text baseline
        Paint.FontMetrics fmi = paint.getFontMetrics();
        float textHeight = fmi.bottom - fmi.top;

        float textLeft = iconLeft + IconDrawer.iconSize + smallSpacing;
        // Places the baseline so that the font's top-to-bottom box is centred in the view height,
        // with the baseline sitting descent above that box's lower edge.
        float textBase = (height + textHeight) / 2 - fmi.descent;
        canvas.drawText(text, textLeft, textBase, paint);
    }

    private void drawButtonBackground(Canvas canvas, int width, int height, String text, int textColor, int textSize) {
        int rectRadius = SdkWrapper.getInstance().dpToPx(context, 5); // 圆角矩形半径

        // rect
        paint.setColor(buttonColor);
        paint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, rectRadius, rectRadius, paint);

        // Too small for one line of text, so only the background is kept.
        if (width < textSize || height < textSize) {
            return;
        }

        if (iconDrawer == null) {
            iconDrawer = new IconDrawer(getContext(), textColor);
        }

        // icon起始点(左上角)
        float iconLeft = largeSpacing;
        float iconTop = (height - IconDrawer.iconSize) / 2;

        iconDrawer.drawIcon(canvas, model.getWidth(), iconLeft, iconTop);

        // text和icon文字距离,user coordinate
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        Paint.FontMetrics fmi = paint.getFontMetrics();
        float textHeight = fmi.bottom - fmi.top;

        float textLeft = iconLeft + IconDrawer.iconSize + smallSpacing;
        float textBase = (height + textHeight) / 2 - fmi.descent;
        canvas.drawText(text, textLeft, textBase, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算按钮尺寸
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An EXACTLY size is taken as given; AT_MOST and UNSPECIFIED both fall through to the
        // intrinsic size built from the icon, gap and label.
        if (widthMode != MeasureSpec.AT_MOST && widthMode != MeasureSpec.UNSPECIFIED) {
            width = widthSize;
        } else {
            paint.setTextSize(textSize);
            // The default label is always measured, whatever the current label is, so a shorter
            // label such as a percentage leaves spare width; e.g. icon 20, gap 6 and text 48 px
            // give a width of 74 px.
            float downTextWidth = paint.measureText("查看详情");
            width = (int) (IconDrawer.iconSize + smallSpacing + downTextWidth);
            if(style == 1){
                width += 2 * largeSpacing;
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED) {
            height = heightSize;
        } else {
            paint.setTextSize(textSize);
            Paint.FontMetrics fmi = paint.getFontMetrics();
            float textHeight = fmi.bottom - fmi.top;// 文本高度
            // One text line plus innerSpacing above and below, e.g. a 15 px font box with 6 px
            // spacing gives 27 px.
            height = (int) (textHeight + innerSpacing * 2);
        }
        setMeasuredDimension(width, height);
    }
}
