/*
 * Checks GameEngine's rules by driving it directly. Each test gets a freshly initialised engine,
 * writes the package-visible food field to place or clear food, calls update() once per move and
 * then reads the snake, score, map and state. feedAhead puts food on the cell the next move
 * enters, so one update eats it. Setting food to null afterwards keeps later moves from growing
 * the snake by chance.
 */
package app.game.snake.tastysnake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.game.util.Direction;

import org.junit.Before;
import org.junit.Test;

public class GameEngineTest {
    private GameEngine engine;

    @Before
    public void start() {
        engine = new GameEngine();
        engine.initGame();
    }

    private void feedAhead() {
        GameEngine.Coordinate head = engine.getSnakeHead();
        // Gives the step of the current direction, with y growing downward, so Up is -1 in y;
        // heading Right from column 7, the food lands on column 8.
        int dx = engine.currentDirection() == Direction.Right ? 1 : engine.currentDirection() == Direction.Left ? -1 : 0;
        int dy = engine.currentDirection() == Direction.Down ? 1 : engine.currentDirection() == Direction.Up ? -1 : 0;
        engine.food = new GameEngine.Coordinate(head.getX() + dx, head.getY() + dy);
        engine.update();
    }

    @Test
    public void eatingGrowsByOneScoresOneAndMovesTheFood() {
        int length = engine.snake.size();
        // This assumes a new game heads Right, which is also what feedAhead computes here.
        GameEngine.Coordinate eaten = new GameEngine.Coordinate(engine.getSnakeHead().getX() + 1, engine.getSnakeHead().getY());
        feedAhead();
        assertEquals(length + 1, engine.snake.size());
        assertEquals(1, engine.getScore());
        assertNotEquals(eaten, engine.food);
        assertEquals(GameEngine.Tile.Food, engine.getMap()[engine.food.getX()][engine.food.getY()]);
        engine.food = null;
        engine.update();
        assertEquals(length + 1, engine.snake.size());
    }

    @Test
    public void theWallAtTheEdgeLoses() {
        engine.food = null;
        int moves = 0;
        while (engine.getCurrentGameState() == GameState.Running) {
            engine.update();
            moves++;
        }
        // from column 7 to column 26, the last free one before the wall at 27
        assertEquals(20, moves);
        // Nineteen moves reach column 26; the twentieth, into the wall at 27, sets Lost without
        // moving the head, so the loop counts 20 while the head stays at 26.
        assertEquals(26, engine.getSnakeHead().getX());
        assertEquals(GameEngine.Tile.Wall, engine.getMap()[0][0]);
        assertEquals(GameEngine.Tile.Wall, engine.getMap()[GameEngine.WIDTH - 1][GameEngine.HEIGHT - 1]);
    }

    @Test
    public void runningIntoItsOwnBodyLosesButFollowingItsTailDoesNot() {
        feedAhead();
        engine.food = null;
        // length 4 turning round a square follows its own tail
        for (Direction dir : new Direction[]{Direction.Up, Direction.Left, Direction.Down, Direction.Right}) {
            // In this 2x2 loop the fourth move enters the cell the tail is leaving in that same
            // move, so that cell must not count as body.
            engine.updateDirection(dir);
            engine.update();
            assertEquals(GameState.Running, engine.getCurrentGameState());
        }
        feedAhead();
        engine.food = null;
        // At length 5 the third move, Down, comes back onto the cell the head held before the last
        // feed, which is still body and not the tail.
        for (Direction dir : new Direction[]{Direction.Up, Direction.Left, Direction.Down}) {
            engine.updateDirection(dir);
            engine.update();
        }
        assertEquals(GameState.Lost, engine.getCurrentGameState());
    }

    @Test
    public void aTurnStraightBackIsIgnoredEvenAfterAnotherTurnInTheSameTick() {
        engine.updateDirection(Direction.Left);
        assertEquals(Direction.Right, engine.currentDirection());
        // Left is refused here although it is a legal turn from Up, because it is checked against
        // Right, the direction of the last move, not the pending one.
        engine.updateDirection(Direction.Up);
        engine.updateDirection(Direction.Left);
        assertEquals(Direction.Up, engine.currentDirection());
        engine.update();
        engine.updateDirection(Direction.Left);
        assertEquals(Direction.Left, engine.currentDirection());
    }
}
