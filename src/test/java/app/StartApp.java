/*
 * Runs under Robolectric on a 360 by 640 dp xhdpi screen with native graphics, so the saved
 * picture is a real render rather than a blank shadow.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.game.snake.tastysnake.GameEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The host's part: starts the application and its launcher activity as Android would, lets the
 * game tick for a few seconds, prints the score and state and saves the screen to
 * target/screen.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launch intent rather than being named, so the test
        // follows whichever activity is declared as the entry point.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Advances the main looper through 3 seconds of scheduled work so posted game ticks can
        // run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // Reads the private field by reflection. The launcher must have a field named gameEngine
        // holding a GameEngine, otherwise the lookup or the cast fails.
        GameEngine engine = ReflectionHelpers.getField(activity, "gameEngine");
        System.out.println(launcher.getSimpleName() + " in " + context.getPackageName() + ": score "
                + engine.getScore() + ", state " + engine.getCurrentGameState());
        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size, which setup() has measured; an unmeasured
        // view would give zero and createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, normally the module root when run through
        // Maven.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/screen.png");
    }
}
