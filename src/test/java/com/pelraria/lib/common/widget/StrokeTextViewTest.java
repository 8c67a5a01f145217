package com.pelraria.lib.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.pelraria.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes draw() put real pixels into the bitmap, which the colour counts below
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeTextViewTest {

    @Test
    public void theOutlineColourComesAsAColourOrAColourResource() {
        StrokeTextView view = new StrokeTextView(RuntimeEnvironment.getApplication());
        // The same setter must resolve a colour resource id and keep a plain ARGB value as it is.
        view.setShaderColor(R.color.color_2BB5FF);
        assertEquals(0xFF2BB5FF, view.getShaderColor());
        view.setShaderColor(0xFF996021);
        assertEquals(0xFF996021, view.getShaderColor());
    }

    @Test
    public void theButtonTextIsOutlinedInTheShaderColour() {
        StrokeTextView view = new StrokeTextView(RuntimeEnvironment.getApplication());
        view.setText("确定");
        view.setTextSize(40);
        view.setTextColor(Color.WHITE);
        view.setShaderWidth(6);
        view.setShaderColor(Color.RED);
        // UNSPECIFIED gives the view its natural size. A zero width or height would make
        // Bitmap.createBitmap throw.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int red = 0, white = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                // Only exact matches count, so antialiased edge pixels are ignored.
                if (pixel == Color.RED) red++;
                if (pixel == Color.WHITE) white++;
            }
        }
        assertNotEquals(0, red);
        assertNotEquals(0, white);
        // The outline pass must leave the text colour as set, not the shader colour.
        assertEquals(Color.WHITE, view.getCurrentTextColor());
    }
}
