/*
 * Robolectric tests that open the snake screen and check the application class, the board view and
 * the themed buttons, then the defaults and helpers of AppPref.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.brick.breakout.R;
import app.game.snake.tastysnake.TastySnakeActivity;

import com.getbase.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void applicationStartsWithTheGameScreen() {
        TastySnakeActivity activity = Robolectric.buildActivity(TastySnakeActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof ToolsApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.snakeView).getVisibility());
        FloatingActionButton left = activity.findViewById(R.id.left);
        // Once the screen is set up, the button must already carry the theme's primary colour.
        assertEquals(ToolsApplication.appPref.primaryColor, left.getColorNormal());
    }

    @Test
    public void appPrefPicksTheAdUnitRandomColoursAndGridColumns() {
        AppPref pref = ToolsApplication.appPref;
        assertEquals("YOUR_SNAKE_FULL_AD_UNIT_ID", pref.fullAdmobAds);

        int[] defaults = {pref.primaryColor, pref.accentColor, pref.iconColor};
        // randomColor is called on new objects, but the shared appPref's colours are compared. The
        // test expects the shared colours to stay put while isRandomColor is unset and to change
        // once it is set.
        new AppPref().randomColor();
        assertArrayEquals(defaults, new int[]{pref.primaryColor, pref.accentColor, pref.iconColor});
        AppPref random = new AppPref();
        random.isRandomColor = true;
        random.randomColor();
        assertFalse(Arrays.equals(defaults, new int[]{pref.primaryColor, pref.accentColor, pref.iconColor}));

        // Three columns in photo grid mode and one once it is off. The switch is made on the
        // shared pref, the one getGridColumns is expected to read.
        assertEquals(3, AppPref.getGridColumns());
        pref.isPhotoGridMode = false;
        assertEquals(1, AppPref.getGridColumns());
    }
}
