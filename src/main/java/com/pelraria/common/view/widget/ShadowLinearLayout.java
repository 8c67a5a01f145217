package com.pelraria.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drarelin.cy.kantu.android.R;

/**
 * A LinearLayout that draws a white rounded rectangle with a drop shadow behind its children,
 * inset by the shadow radius. The constructor reads the radius, the shadow colour and the
 * background colour from XML. init then pads the layout by the radius and prepares a
 * software-rendered paint. onDraw recomputes the rectangle from the measured size on every draw.
 */
public class ShadowLinearLayout extends LinearLayout{

        private float shadowRadius;
        private int shadowColor;

        private Paint shadowPaint;
        private RectF rect;
        private Context context;
        private int backgroundColor;
        public ShadowLinearLayout(Context context) {
            this(context, null);
        }

        public ShadowLinearLayout(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ShadowLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.context = context;
            TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.ShadowLinearLayout);
            // When the attribute is absent, 16.0f is used as a pixel value; it sets the padding,
            // the inset and the corner radius.
            shadowRadius = ta.getDimension(R.styleable.ShadowLinearLayout_shadowRadius,16.0f);
            shadowColor = ta.getColor(R.styleable.ShadowLinearLayout_shadowColor,ContextCompat.getColor(this.context,R.color.color_20));
            backgroundColor = ta.getColor(R.styleable.ShadowLinearLayout_shadowBackgroundColor,ContextCompat.getColor(this.context,com.pelraria.business.R.color.white));
            // recycle after use
            ta.recycle();
            init();

        }

        void init(){
            //make sure the LinearLayout has space for shadow
            int p = (int)shadowRadius;


            // Children are kept shadowRadius pixels in from every edge, the same inset onDraw uses
            // for the rectangle.
            setPadding(p,p,p,p);
            // Having a background makes a ViewGroup draw itself, so onDraw gets called.
            setBackgroundColor(backgroundColor);

            shadowPaint = new Paint();
            // A software layer lets the paint's shadow layer render for the rectangle; hardware
            // rendering ignores it for shapes on older API levels.
            setLayerType(View.LAYER_TYPE_SOFTWARE,shadowPaint);
            shadowPaint.setColor(Color.WHITE);
            // The shadow is offset 5px right and 5px down from the rectangle.
            shadowPaint.setShadowLayer(shadowRadius, 5.0f, 5.0f, shadowColor);
            shadowPaint.setAntiAlias(true);
            rect = new RectF();

        }

        @Override
        protected void onDraw(Canvas canvas){
            super.onDraw(canvas);


            // With radius 16 on a 200 x 100 view, the rectangle spans 16,16 to 184,84.
            rect.top = shadowRadius + 0.0f;
            rect.left = shadowRadius + 0.0f;
            rect.bottom = getMeasuredHeight() - shadowRadius;
            rect.right = getMeasuredWidth() - shadowRadius;

            //draw rounded rectangle
            canvas.drawRoundRect(rect, shadowRadius, shadowRadius, shadowPaint);

        }



}
