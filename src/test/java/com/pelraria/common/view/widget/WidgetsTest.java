package com.pelraria.common.view.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelraria.business.ijk.ijkplayer.AspectRatioMeasurer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The app library's views and the video measure helper, as a layout or a player would use them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * A set-up activity gives the views a themed context and a window.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** What the layout inflater makes of an XML element of the class with these attributes. */
    private View inflate(Class<? extends View> type, AttributeSet attrs) throws Exception {
        return LayoutInflater.from(activity).createView(activity, type.getName(), null, attrs);
    }

    @Test
    public void dashboardDrawsItsTicksOverTheTopAndLeavesTheBottomOpen() throws Exception {
        View dashboard = inflate(DashboardView.class, Robolectric.buildAttributeSet().build());
        // An exact 300 x 300 box; the pixel positions checked below are inside it.
        dashboard.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        dashboard.layout(0, 0, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        dashboard.draw(new Canvas(bitmap));
        // The middle tick stands at the top centre, in the dial's colour; the bottom is the gap.
        int top = bitmap.getPixel(150, 30);
        assertTrue(Color.alpha(top) > 0);
        // Allows 2 either way per channel, for anti-aliased edges of the dial colour 0x2BB5FF.
        assertEquals(0x2B, Color.red(top), 2);
        assertEquals(0xB5, Color.green(top), 2);
        assertEquals(0xFF, Color.blue(top), 2);
        // Fully transparent near the bottom centre, where the dial is open.
        assertEquals(0, bitmap.getPixel(150, 272));
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp-hdpi")
    public void titleBarOnA480PixelScreenHasA10SpTitle() {
        TextView title = new TitleBar(activity).findViewById(com.fenvenex.mediation.R.id.tv_titleBarWidget_titelText);
        assertEquals(15f, title.getTextSize(), 0.01f);
    }

    @Test
    public void curlWebViewReportsScrolls() {
        CurlWebView web = new CurlWebView(activity);
        int[] scrolled = new int[4];
        web.setOnScrollChangedCallback((l, t, oldl, oldt) -> {
            scrolled[0] = l;
            scrolled[1] = t;
            scrolled[2] = oldl;
            scrolled[3] = oldt;
        });
        web.scrollTo(0, 40);
        // The callback gets the new offsets, then the old: 0, 40 from 0, 0.
        assertArrayEquals(new int[]{0, 40, 0, 0}, scrolled);
    }

    @Test
    public void videoFitsOrFillsTheSpaceByItsAspect() {
        AspectRatioMeasurer measurer = new AspectRatioMeasurer(new View(activity));
        measurer.setVideoSize(1920, 1080);
        int spec = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        int[][] sizes = new int[4][];
        // Video 1920 x 1080 in at most 1000 x 1000: mode 0 gives 1000 x 562 (1000 * 1080 / 1920 =
        // 562.5, cut down); mode 1 gives 1777 x 1000; mode 5 gives 1000 x 750, a 4:3 box; mode 3
        // hands back the raw specs.
        int[] modes = {0, 1, 5, 3};
        for (int i = 0; i < modes.length; i++) {
            measurer.setAspectMode(modes[i]);
            measurer.doMeasure(spec, spec);
            sizes[i] = new int[]{measurer.getMeasuredWidth(), measurer.getMeasuredHeight()};
        }
        assertArrayEquals(new int[]{1000, 562}, sizes[0]);
        assertArrayEquals(new int[]{1777, 1000}, sizes[1]);
        assertArrayEquals(new int[]{1000, 750}, sizes[2]);
        assertArrayEquals(new int[]{spec, spec}, sizes[3]);

        // Rotated a quarter turn, the space's sides swap: 1000 x 500 measures as 500 x 1000.
        measurer.setAspectMode(0);
        measurer.setVideoRotation(90);
        measurer.doMeasure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // In the swapped 500 x 1000 space, 500 * 1080 / 1920 = 281.25, so the height is 281.
        assertArrayEquals(new int[]{500, 281}, new int[]{measurer.getMeasuredWidth(), measurer.getMeasuredHeight()});
    }
}
