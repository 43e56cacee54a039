/*
 * Starts the chart demo, advances the paused main looper past the slice animation, draws the pie
 * into an offscreen ARGB bitmap and checks that each of four colours covers more than 100 pixels.
 * Native graphics mode is what makes the draw produce real pixels to count.
 */
package com.fenbevia.jsq.concrete.test;

import static com.fenbevia.jsq.concrete.mine.MineScreens.closeAll;
import static com.fenbevia.jsq.concrete.mine.MineScreens.start;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.fenbevia.jsq.R;
import com.github.mikephil.charting.charts.PieChart;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chart demo (TestActivity), which nothing opens: started by its intent, it draws a pie of five
 * random slices in its four colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartDemoJobTest {

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void chartDemoDrawsItsSlicesInItsColours() {
        TestActivity demo = start(TestActivity.class);
        PieChart chart = demo.findViewById(R.id.pie_view);
        // The slices grow in over 1.4 s.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // createBitmap throws on a zero width or height, so this relies on the chart having been
        // laid out by the time start returns.
        Bitmap drawn = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(drawn));
        for (int colour : new int[]{Color.BLUE, Color.RED, Color.GREEN, Color.GRAY}) {
            // A threshold above 100 means each colour must fill an area, not just a few stray
            // pixels of that exact value.
            assertTrue("no slice in " + Integer.toHexString(colour), pixels(drawn, colour) > 100);
        }
    }

    /**
     * Counts pixels equal to the colour exactly, alpha included, with one getPixel call per pixel;
     * a 480 by 800 chart means 384,000 calls.
     */
    private static int pixels(Bitmap bitmap, int colour) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == colour) n++;
            }
        }
        return n;
    }
}
