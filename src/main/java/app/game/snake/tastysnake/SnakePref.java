/*
 * Saved snake settings: the control mode, the colours of snake, head and wall, and one tick delay
 * per level, so the level count follows the delay table.
 */
package app.game.snake.tastysnake;

import app.ToolsApplication;
import app.brick.breakout.R;
import app.game.util.BaseScorePref;

public class SnakePref extends BaseScorePref {
    /** Each level's base delay between ticks, in milliseconds. */
    private static final int[] DELAYS = {500, 400, 300, 200, 100};

    /** 0 Swipe, 1 Click, 2 Gravity, 3 Swipe & Gravity, 4 Click & Gravity. */
    public int mode = 0;
    /**
     * These defaults read the application instance, so a SnakePref can only be built after
     * ToolsApplication.onCreate has set it.
     */
    public int snakeColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_green_500);
    public int wallColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_brown_500);
    public int snakeHeadColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_amber_500);

    /**
     * Level 2 gives 300 ms; a level outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public static int getDelay(int level) {
        return DELAYS[level];
    }

    @Override
    public int getLevelCount() {
        return DELAYS.length;
    }
}
