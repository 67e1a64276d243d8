/*
 * Renders the engine's tile map in walls, head, body and food colours. Wall, head and body colours
 * come from SnakePref, and food uses a fixed red resource. The caller must hand in both the pref
 * and each new map before anything appears.
 */
package app.game.snake.tastysnake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.brick.breakout.R;

/**
 * Draws the map in the cells that the activity's touch code measures: walls as squares, the
 * snake and the food as dots.
 */
public class SnakeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int foodColor;
    private SnakePref snakePref;
    private GameEngine.Tile[][] snakeViewMap;

    public SnakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        foodColor = getResources().getColor(R.color.md_red_500);
    }

    public void setSnakePref(SnakePref snakePref) {
        this.snakePref = snakePref;
    }

    public void setSnakeViewMap(GameEngine.Tile[][] map) {
        this.snakeViewMap = map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until both setters have been called.
        if (snakeViewMap == null || snakePref == null)
            return;
        // The integer division happens before the float conversion, so cells are whole pixels. A
        // 720-pixel-wide view gives 720 / 28 = 25 per cell, and 20 pixels stay blank on the right.
        float width = getWidth() / GameEngine.WIDTH;
        float height = getHeight() / GameEngine.HEIGHT;
        // Half the smaller side, so each dot fits its cell even when cells are not square.
        float r = Math.min(width, height) / 2;
        for (int x = 0; x < GameEngine.WIDTH; x++) {
            for (int y = 0; y < GameEngine.HEIGHT; y++) {
                float cx = x * width + width / 2;
                float cy = y * height + height / 2;
                switch (snakeViewMap[x][y]) {
                    case Wall:
                        paint.setColor(snakePref.wallColor);
                        canvas.drawRect(x * width, y * height, (x + 1) * width, (y + 1) * height, paint);
                        break;
                    case SnakeHead:
                        paint.setColor(snakePref.snakeHeadColor);
                        canvas.drawCircle(cx, cy, r, paint);
                        break;
                    case SnakeTail:
                        paint.setColor(snakePref.snakeColor);
                        canvas.drawCircle(cx, cy, r, paint);
                        break;
                    case Food:
                        paint.setColor(foodColor);
                        canvas.drawCircle(cx, cy, r, paint);
                        break;
                    // Nothing tiles draw nothing and leave the view's background.
                    default:
                        break;
                }
            }
        }
    }
}
