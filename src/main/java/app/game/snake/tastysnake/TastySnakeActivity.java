/*
 * Runs a snake game screen where a chain of delayed Handler ticks advances GameEngine, pushes its
 * map to SnakeView and redraws, speeding up as the score grows. Player input reaches the engine as
 * direction changes from on-screen buttons, taps relative to the head, swipes or accelerometer
 * tilt, with the active sources picked by snakePref.mode. The gamePaused flag is shared by the
 * tick, the pause button and onDestroy; a tick that sees it set stops the chain, and resuming
 * starts a new one. When the engine reports Lost, the chain is cleared and a score dialog offers a
 * restart through resetGame.
 */
package app.game.snake.tastysnake;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.brick.breakout.R;
import app.game.solitaire.BaseAppCompatActivity;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.game.util.Direction;
import app.util.IconUtil;
import app.util.PrefUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

public class TastySnakeActivity extends BaseAppCompatActivity implements View.OnTouchListener {
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that creates the
     * activity, so ticks run there.
     */
    private final Handler handler = new Handler();
    private GameEngine gameEngine;
    private SnakeView snakeView;
    /**
     * Milliseconds between ticks; the 500 start value is replaced in resetGame before the first
     * tick is posted.
     */
    private long updateDelay = 500;
    private SnakePref snakePref;
    private boolean gamePaused;
    private FloatingActionButton pauseMenu;
    /**
     * Touch-down position, compared with the lift position to read a swipe.
     */
    private float prevX;
    private float prevY;
    private SensorManager sensorManager;
    private SensorEventListener sel;

    /**
     * Builds a fresh engine and restarts the tick chain; used at start, by restartGame and by both
     * end-of-game dialogs. The starting delay equals what the tick formula gives at score zero.
     */
    private void resetGame() {
        updateDelay = SnakePref.getDelay(snakePref.level);
        gameEngine = new GameEngine();
        gameEngine.initGame();
        startUpdateHandler();
    }

    private void startUpdateHandler() {
        // One chain at a time: a restart or a quick resume drops the tick still queued.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (gamePaused) return;
                gameEngine.update();
                int score = gameEngine.getScore();
                if (gameEngine.getCurrentGameState() == GameState.Running) {
                    // Each point shortens the delay by one percent of the level's base delay. For
                    // example, a base of 500 ms at score 20 gives 500 * 80 / 100 = 400 ms; at
                    // score 95 it gives 25, raised to the 50 ms floor, which also catches scores
                    // of 100 or more that would give zero or negative delays.
                    updateDelay = (SnakePref.getDelay(snakePref.level) * (100 - score)) / 100;
                    if (updateDelay < 50) {
                        updateDelay = 50;
                    }

                    // The next tick is posted only while Running and not paused. Resuming from
                    // pause relies on pauseClicked calling startUpdateHandler again, since a paused
                    // tick returns without reposting.
                    if (!gamePaused) {
                        handler.postDelayed(this, updateDelay);
                    }
                    // The view is updated only while Running, so the map of the move that lost is
                    // not pushed to it.
                    snakeView.setSnakeViewMap(gameEngine.getMap());
                    snakeView.invalidate();
                }

                if (gameEngine.getCurrentGameState() == GameState.Lost) {
                    // Clearing the queue means no tick runs while the dialog is up; the chain
                    // restarts only from resetGame in the dialog callback.
                    handler.removeCallbacks(this);
                    handler.removeCallbacksAndMessages(null);
                    // A top-ten score for the current level gets the win dialog, any other score
                    // the game-over dialog; both restart the game the same way.
                    if (BaseScorePref.isLevelTopTen(snakePref, score)) {
                        DialogUtil.showWinDialogScore(TastySnakeActivity.this, (dialog, which) -> resetGame(), score);
                    } else {
                        DialogUtil.showGameOverDialogScore(TastySnakeActivity.this, (dialog, which) -> resetGame(), score);
                    }
                }
            }
        }, updateDelay);
    }

    @Override
    protected BaseScorePref getPref() {
        return snakePref;
    }

    /**
     * The listener is registered in onCreate and again in onRestart, and onStop unregisters it. Any
     * failure here only disables tilt control.
     */
    public void initGravityMode() {
        try {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) return;
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // The listener reads gameEngine at each event, so it steers whichever engine resetGame
            // built last.
            sel = new SensorEventListener() {
                private void updateDir(Direction dir) {
                    // Skips the engine call when the direction would not change.
                    if (gameEngine.currentDirection() != dir)
                        gameEngine.updateDirection(dir);
                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    // Only the three modes that include gravity react to tilt; in the others
                    // events still arrive but are ignored.
                    if (snakePref.mode != 2 && snakePref.mode != 4 && snakePref.mode != 3) {
                        return;
                    }
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    // Tilt is read only while z is positive; otherwise the event changes nothing.
                    Direction dir = gameEngine.currentDirection();

                    // Turn toward the stronger tilt axis, never straight back
                    if (z > 0) {
                        // Example: x = 3, y = 1 falls in this quadrant with x > y, so the snake
                        // turns Left unless it is moving Right. Equal magnitudes, or an axis at
                        // exactly zero, match no branch and keep the direction.
                        if (x > 0 && y > 0) {
                            if (x > y && dir != Direction.Right) {
                                updateDir(Direction.Left);
                            }
                            if (x < y && dir != Direction.Up) {
                                updateDir(Direction.Down);
                            }
                        }

                        if (x > 0 && y < 0) {
                            if (x > -y && dir != Direction.Right) {
                                updateDir(Direction.Left);
                            }
                            if (x < -y && dir != Direction.Down) {
                                updateDir(Direction.Up);
                            }
                        }

                        if (x < 0 && y > 0) {
                            if (y > -x && dir != Direction.Up) {
                                updateDir(Direction.Down);
                            }
                            if (y < -x && dir != Direction.Left) {
                                updateDir(Direction.Right);
                            }
                        }
                        if (x < 0 && y < 0) {
                            if (x > y && dir != Direction.Down) {
                                updateDir(Direction.Up);
                            }
                            if (x < y && dir != Direction.Left) {
                                updateDir(Direction.Right);
                            }
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
            // The listener is kept in sel so onStop can unregister it; each call builds and
            // registers a new one.
            sensorManager.registerListener(sel, sensor, SensorManager.SENSOR_DELAY_GAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * snakePref.mode is the index of the chosen item: 0 Swipe, 1 Click, 2 Gravity, 3 Swipe &
     * Gravity, 4 Click & Gravity.
     */
    public void modeClicked(View v) {
        final int mode = snakePref.mode;
        new MaterialDialog.Builder(this)
                .title(R.string.select)
                .items("Swipe", "Click", "Gravity", "Swipe & Gravity", "Click & Gravity")
                .itemsCallbackSingleChoice(mode, (dialog, view, which, text) -> {
                    // Picking the current mode again leaves the menu open; a new choice is stored
                    // in snakePref and collapses moreMenu. Returning true lets the choice stand.
                    if (which != mode) {
                        snakePref.mode = which;
                        moreMenu.collapse();
                    }
                    return true;
                })
                .positiveText(android.R.string.ok)
                .show();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_snake);
        // Preferences load first because the menu lambdas, the view and the sensor listener all
        // read snakePref.
        snakePref = (SnakePref) PrefUtil.loadPref(SnakePref.class);
        initTitle(null, null);
        findViewById(R.id.title).setVisibility(View.GONE);

        pauseMenu = findViewById(R.id.pause);

        initMenu(R.id.pause, FontAwesome.Icon.faw_pause, this::pauseClicked);
        // Button handlers read gameEngine when clicked, so they reach the engine that resetGame
        // creates below.
        initMenu(R.id.left, FontAwesome.Icon.faw_angle_left, v -> gameEngine.updateDirection(Direction.Left));
        initMenu(R.id.right, FontAwesome.Icon.faw_angle_right, v -> gameEngine.updateDirection(Direction.Right));
        initMenu(R.id.up, FontAwesome.Icon.faw_angle_up, v -> gameEngine.updateDirection(Direction.Up));
        initMenu(R.id.down, FontAwesome.Icon.faw_angle_down, v -> gameEngine.updateDirection(Direction.Down));

        showMoreMenu(R.id.more_restart, R.id.more_root, R.id.more_level, R.id.more_score);

        initMenu(R.id.more_color_1, v -> {
            showColorDialog(snakePref.snakeColor, (color) -> snakePref.snakeColor = color);
        });
        initMenu(R.id.more_color_2, v -> {
            showColorDialog(snakePref.wallColor, (color) -> snakePref.wallColor = color);
        });
        initMenu(R.id.more_color_3, v -> {
            showColorDialog(snakePref.snakeHeadColor, (color) -> snakePref.snakeHeadColor = color);
        });

        initMenu(R.id.more_setting, this::modeClicked);

        snakeView = findViewById(R.id.snakeView);
        snakeView.setSnakePref(snakePref);
        snakeView.setOnTouchListener(this);
        initGravityMode();
        // resetGame comes after the view is wired because ticks write to snakeView; updateColor
        // follows for the same reason, as it invalidates the view.
        resetGame();
        updateColor();
    }

    @Override
    protected void onDestroy() {
        // Setting the flag makes any tick still queued return without updating or reposting.
        gamePaused = true;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tilt input stops while the activity is not visible; onRestart registers a new listener.
        if (sensorManager != null) sensorManager.unregisterListener(sel);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initGravityMode();
    }

    public void pauseClicked(View v) {
        // Ignored unless the game is Running, so the button cannot toggle the flag once the game
        // is lost.
        if (gameEngine.getCurrentGameState() != GameState.Running) {
            return;
        }
        gamePaused = !gamePaused;
        // Paused shows a play icon in the snake head color; running shows a pause icon in white.
        pauseMenu.setIconDrawable(IconUtil.icon(this,
                gamePaused ? FontAwesome.Icon.faw_play : FontAwesome.Icon.faw_pause,
                gamePaused ? snakePref.snakeHeadColor : getResources().getColor(R.color.md_white_1000)));
        if (!gamePaused) {
            startUpdateHandler();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {

        // Touches before resetGame has built an engine are consumed without effect.
        if (gameEngine == null)
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prevX = event.getX();
                prevY = event.getY();

                // Click modes 1 and 4 steer on touch-down by comparing the tap with the head: a
                // horizontal mover turns Up or Down by the tap's height, a vertical mover turns
                // Left or Right by its side. A tap level with the head on that axis changes
                // nothing.
                if (snakePref.mode == 1 || snakePref.mode == 4) {
                    // Taps outside the view's bounds are ignored. The touch point is relative to
                    // the view.
                    if (prevX < 0
                            || prevX > snakeView.getWidth()
                            || prevY < 0
                            || prevY > snakeView.getHeight()) {
                        return true;
                    }
                    // Cell size of the 28 x 42 map
                    float width = snakeView.getWidth() / GameEngine.WIDTH;
                    float height = snakeView.getHeight() / GameEngine.HEIGHT;
                    float r = Math.min(width, height) / 2;
                    // Map the head cell to pixels in the same coordinate space as the touch point,
                    // the view's own. For example, with 20 px cells, head x 5 gives
                    // 5 * 20 + 10 + 5 = 115.
                    float headX = gameEngine.getSnakeHead().getX() * width + width / 2 + r / 2;
                    float headY = gameEngine.getSnakeHead().getY() * height + height / 2 + r / 2;
                    Direction dir = gameEngine.currentDirection();
                    Log.d("snake", "x:" + prevX + " headX:" + headX
                            + " y:" + prevY + " headY:" + headY);
                    if (dir == Direction.Left || dir == Direction.Right) {
                        if (prevY < headY) {
                            gameEngine.updateDirection(Direction.Up);
                        } else if (prevY > headY) {
                            gameEngine.updateDirection(Direction.Down);
                        }
                    } else if (dir == Direction.Down || dir == Direction.Up) {
                        if (prevX < headX) {
                            gameEngine.updateDirection(Direction.Left);
                        } else if (prevX > headX) {
                            gameEngine.updateDirection(Direction.Right);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // In the click modes, direction is set on touch-down, and in the gravity-only mode
                // tilt alone steers, so the swipe on lift is skipped.
                if (snakePref.mode == 1 || snakePref.mode == 4 || snakePref.mode == 2) {
                    break;
                }
                float currentX = event.getX();
                float currentY = event.getY();
                // Swipe modes 0 and 3 reach here. The larger axis of movement wins and ties go
                // vertical, so a lift at the same point as the press yields Down.
                if (Math.abs(currentX - prevX) > Math.abs(currentY - prevY)) {
                    if (currentX < prevX) {
                        gameEngine.updateDirection(Direction.Left);
                    } else {
                        gameEngine.updateDirection(Direction.Right);
                    }
                } else {
                    if (currentY < prevY) {
                        gameEngine.updateDirection(Direction.Up);
                    } else {
                        gameEngine.updateDirection(Direction.Down);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void restartGame() {
        // Starts over with a new engine, then runs the color update so the view redraws.
        resetGame();
        updateColor();
    }

    @Override
    protected void updateColor() {
        // Runs the base color update, then invalidates snakeView so it redraws.
        super.updateColor();
        snakeView.invalidate();
    }

    @Override
    protected String getConfigUrl() {
        return "30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a4716cb";
    }

}
