/*
 * Drives TastySnakeActivity under Robolectric on the main looper. tick() advances the looper clock
 * so the activity's delayed game ticks run, click() and touch() feed input, and
 * chooseInLatestDialog() picks items in the newest AlertDialog. The engine and preferences are
 * read from the activity's private fields on every call, since a new game replaces the engine. The
 * tests rely on a new snake starting at column 7, heading Right and moving one cell per 500 ms at
 * score 0.
 */
package app.game.snake.tastysnake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import app.brick.breakout.R;
import app.game.util.BaseScorePref;
import app.game.util.Direction;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/**
 * Native graphics make board.draw fill the Bitmap with real pixels, which the colour test reads
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TastySnakeActivityTest {
    private ActivityController<TastySnakeActivity> controller;
    private TastySnakeActivity activity;

    @Before
    public void start() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager has no sensors until one is added, so the accelerometer is
        // added before setup() takes the activity through create, start and resume.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Robolectric.buildActivity(TastySnakeActivity.class).setup();
        activity = controller.get();
    }

    private GameEngine engine() {
        return ReflectionHelpers.getField(activity, "gameEngine");
    }

    private SnakePref pref() {
        return ReflectionHelpers.getField(activity, "snakePref");
    }

    private void tick(long millis) {
        // Moves the looper clock on by millis and runs every task due by then, so 500 ms yields
        // one game tick at the starting delay, and 0 runs only what is already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        tick(0);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.snakeView).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void chooseInLatestDialog(int item) {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        tick(0);
    }

    @Test
    public void aLossShowsTheScoreAndOkStartsANewGame() {
        GameEngine.Coordinate head = engine().getSnakeHead();
        // With food one cell right of the head, the first tick scores 1, and 30 s of ticks then
        // run the snake into the right wall.
        engine().food = new GameEngine.Coordinate(head.getX() + 1, head.getY());
        tick(30000);
        assertEquals(GameState.Lost, engine().getCurrentGameState());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.top_ten), shadowOf(dialog).getTitle().toString());
        assertEquals(engine().getScore(), (int) pref().getLevelTopTen().get(0));

        GameEngine lost = engine();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tick(0);
        assertNotSame(lost, engine());
        assertEquals(GameState.Running, engine().getCurrentGameState());
        // 600 ms holds exactly one 500 ms tick of the new game, taking the head from column 7 to
        // 8.
        tick(600);
        assertEquals(8, engine().getSnakeHead().getX());
    }

    @Test
    public void arrowButtonsSteer() {
        int[] buttons = {R.id.up, R.id.left, R.id.down, R.id.right};
        Direction[] directions = {Direction.Up, Direction.Left, Direction.Down, Direction.Right};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(directions[i], engine().currentDirection());
            // Each turn is moved on before the next button is pressed; otherwise Left, pressed
            // just after Up, would be checked against Right, the last move, and refused.
            tick(500);
        }
    }

    @Test
    public void aSwipeSteersAlongItsLongerAxis() {
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        // From (100,300) to (120,100) gives dx 20 and dy -200, so the vertical axis wins, and
        // negative y, toward the top, gives Up.
        touch(MotionEvent.ACTION_UP, 120, 100);
        assertEquals(Direction.Up, engine().currentDirection());
    }

    @Test
    public void aTapBesideTheHeadTurnsTowardIt() {
        // In mode 1 a tap steers. A tap near the top edge turns the Right-heading snake Up on
        // ACTION_DOWN, and the ACTION_UP at the same point changes nothing.
        pref().mode = 1;
        touch(MotionEvent.ACTION_DOWN, 50, 5);
        assertEquals(Direction.Up, engine().currentDirection());
        touch(MotionEvent.ACTION_UP, 50, 5);
        assertEquals(Direction.Up, engine().currentDirection());
    }

    @Test
    public void aTiltSteersOnlyInTheGravityModes() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Here y, at -5, outweighs x, at -1, so this reads as a tilt Up; the starting mode ignores
        // it, and only mode 2 below acts on it.
        float[] tiltUp = {-1, -5, 9};
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tiltUp).build());
        assertEquals(Direction.Right, engine().currentDirection());
        pref().mode = 2;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tiltUp).build());
        assertEquals(Direction.Up, engine().currentDirection());
        // a stopped activity stops listening, and listens again when restarted
        float[] tiltLeft = {5, 1, 9};
        // Lets the Up turn be moved on first; otherwise Left would be refused as the reverse of
        // Right, the last move.
        tick(500);
        controller.pause().stop();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tiltLeft).build());
        assertEquals(Direction.Up, engine().currentDirection());
        // Restarting registers the listener again, so the same tilt, with x at 5 outweighing y at
        // 1, now turns Left.
        controller.restart().resume();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, tiltLeft).build());
        assertEquals(Direction.Left, engine().currentDirection());
    }

    @Test
    public void pauseStopsTheSnakeAndResumeGoesOn() {
        click(R.id.pause);
        int x = engine().getSnakeHead().getX();
        tick(3000);
        assertEquals(x, engine().getSnakeHead().getX());
        // resumed, paused and resumed again within one tick: still one tick per delay
        click(R.id.pause);
        click(R.id.pause);
        click(R.id.pause);
        // The three clicks end resumed; if each resume had started its own tick loop, 500 ms would
        // move the head two cells, not one.
        tick(500);
        assertEquals(x + 1, engine().getSnakeHead().getX());
    }

    @Test
    public void theModeDialogSetsTheMode() {
        FloatingActionsMenu menu = activity.findViewById(R.id.more_root);
        menu.expand();
        click(R.id.more_setting);
        // Picking row 2 only marks it; the mode is stored when the positive button is pressed.
        chooseInLatestDialog(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tick(0);
        assertEquals(2, pref().mode);
        assertFalse(menu.isExpanded());
    }

    @Test
    public void aChosenColourIsStoredAndDrawn() {
        click(R.id.more_color_1);
        ViewGroup swatches = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.custom);
        int blue = activity.getResources().getColor(R.color.md_blue_500);
        clickSwatch(swatches, blue);
        assertEquals(blue, pref().snakeColor);

        tick(500);
        SnakeView board = activity.findViewById(R.id.snakeView);
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        GameEngine.Coordinate tail = engine().snake.getLast();
        float width = board.getWidth() / GameEngine.WIDTH;
        float height = board.getHeight() / GameEngine.HEIGHT;
        assertEquals(blue, bitmap.getPixel((int) (tail.getX() * width + width / 2), (int) (tail.getY() * height + height / 2)));
    }

    /**
     * Searches depth first and clicks the first leaf whose ColorDrawable background has the
     * colour; every leaf must have a ColorDrawable background, or the cast throws.
     */
    private static void clickSwatch(ViewGroup group, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewGroup) {
                clickSwatch((ViewGroup) group.getChildAt(i), color);
            } else if (((ColorDrawable) group.getChildAt(i).getBackground()).getColor() == color) {
                group.getChildAt(i).performClick();
                return;
            }
        }
    }

    @Test
    public void restartLevelAndScoresFromTheMoreMenu() {
        GameEngine first = engine();
        click(R.id.more_restart);
        assertNotSame(first, engine());
        tick(500);
        assertEquals(8, engine().getSnakeHead().getX());

        click(R.id.more_level);
        // Row 3 is level 3; choosing it also sets the tick delay to getDelay(3), and one such
        // delay moves the head one cell.
        chooseInLatestDialog(3);
        assertEquals(3, pref().level);
        assertEquals(SnakePref.getDelay(3), (long) ReflectionHelpers.getField(activity, "updateDelay"));
        tick(SnakePref.getDelay(3));
        assertEquals(8, engine().getSnakeHead().getX());

        // Records 7 straight into the level's top ten, so the scores dialog's only line is "1. 7".
        BaseScorePref.isLevelTopTen(pref(), 7);
        click(R.id.more_score);
        assertEquals("1. 7", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theDelayShrinksOnePercentAPointDownTo50() {
        // The score is set through reflection instead of by eating. The tick 500 ms on recomputes
        // the delay as 500 less 1% per point, so 20 points give 400.
        ReflectionHelpers.setField(engine(), "score", 20);
        tick(500);
        assertEquals(400L, (long) ReflectionHelpers.getField(activity, "updateDelay"));
        // At 95 points the same rule gives 25 ms, which is held at the 50 ms floor; the tick due
        // after 400 ms applies it.
        ReflectionHelpers.setField(engine(), "score", 95);
        tick(400);
        assertEquals(50L, (long) ReflectionHelpers.getField(activity, "updateDelay"));
    }

    @Test
    public void settingsOutliveTheActivity() {
        // The values written here are found again by a fresh activity, so they reach storage by
        // the time the first activity is destroyed.
        pref().mode = 4;
        pref().level = 2;
        pref().wallColor = 0xFF123456;
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(TastySnakeActivity.class).setup().get();
        assertEquals(4, pref().mode);
        assertEquals(2, pref().level);
        assertEquals(0xFF123456, pref().wallColor);
    }
}
