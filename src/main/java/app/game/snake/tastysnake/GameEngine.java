package app.game.snake.tastysnake;

import app.game.util.Direction;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * The board is WIDTH columns by HEIGHT rows with a wall round its edge and one piece of food on a
 * free cell. Each update moves the snake one cell; eating grows it by one and scores a point, and
 * running into a wall or the snake's own body loses.
 */
public class GameEngine {
    /**
     * The walls take the outer ring, so 26 by 40 cells, 1040 in all, are open to the snake and the
     * food.
     */
    public static final int WIDTH = 28;
    public static final int HEIGHT = 42;

    public enum Tile {
        Nothing, Wall, SnakeHead, SnakeTail, Food
    }

    public static class Coordinate {
        private final int x;
        private final int y;

        public Coordinate(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Coordinate && ((Coordinate) o).x == x && ((Coordinate) o).y == y;
        }

        @Override
        public int hashCode() {
            // This is unique within the board: (3, 5) gives 3 * 42 + 5 = 131. It collides only for
            // y outside 0 to HEIGHT - 1.
            return x * HEIGHT + y;
        }
    }

    private final Random random = new Random();
    /** Head first. */
    final LinkedList<Coordinate> snake = new LinkedList<>();
    Coordinate food;
    /** The way the snake last moved, and the way it moves next. */
    private Direction direction;
    private Direction nextDirection;
    private int score;
    private GameState state;

    public void initGame() {
        snake.clear();
        // The start is three cells at x 7, 6 and 5 on row 21, with the head at 7 facing right.
        for (int x = 7; x > 4; x--)
            snake.add(new Coordinate(x, HEIGHT / 2));
        direction = nextDirection = Direction.Right;
        score = 0;
        state = GameState.Running;
        placeFood();
    }

    public void update() {
        if (state != GameState.Running)
            return;
        // The pending turn is taken only here. Several turns within one tick leave just the last
        // one.
        direction = nextDirection;
        Coordinate head = snake.getFirst();
        int x = head.x + (direction == Direction.Left ? -1 : direction == Direction.Right ? 1 : 0);
        int y = head.y + (direction == Direction.Up ? -1 : direction == Direction.Down ? 1 : 0);
        Coordinate next = new Coordinate(x, y);
        boolean eats = next.equals(food);
        // The tail leaves its cell unless the snake grows, so the head may follow it there.
        List<Coordinate> body = eats ? snake : snake.subList(0, snake.size() - 1);
        // On a loss the method returns before moving, so the snake stays where it was and later
        // updates do nothing.
        if (isWall(x, y) || body.contains(next)) {
            state = GameState.Lost;
            return;
        }
        // The new head goes on before placeFood runs, so the food never lands on the head's cell.
        snake.addFirst(next);
        if (eats) {
            score++;
            placeFood();
        } else {
            snake.removeLast();
        }
    }

    /** A turn straight back is ignored. */
    public void updateDirection(Direction dir) {
        // The turn is checked against the way the snake last moved, not the pending turn. Moving
        // right, Up then Left in one tick leaves Up pending, so the head never turns into its
        // neck.
        if (!dir.isOpposite(direction))
            nextDirection = dir;
    }

    public Direction currentDirection() {
        return nextDirection;
    }

    public int getScore() {
        return score;
    }

    public GameState getCurrentGameState() {
        return state;
    }

    public Coordinate getSnakeHead() {
        return snake.getFirst();
    }

    /** Indexed [x][y]. */
    public Tile[][] getMap() {
        Tile[][] map = new Tile[WIDTH][HEIGHT];
        for (int x = 0; x < WIDTH; x++)
            for (int y = 0; y < HEIGHT; y++)
                map[x][y] = isWall(x, y) ? Tile.Wall : Tile.Nothing;
        // food is null once the snake fills the board.
        if (food != null)
            map[food.x][food.y] = Tile.Food;
        for (Coordinate c : snake)
            map[c.x][c.y] = Tile.SnakeTail;
        // The head is set last so it overwrites the SnakeTail written for its cell above.
        map[snake.getFirst().x][snake.getFirst().y] = Tile.SnakeHead;
        return map;
    }

    private static boolean isWall(int x, int y) {
        // Anything past the edge counts as wall too, so update never indexes outside the map.
        return x <= 0 || y <= 0 || x >= WIDTH - 1 || y >= HEIGHT - 1;
    }

    /** No food is left once the snake fills the board. */
    private void placeFood() {
        List<Coordinate> free = new ArrayList<>();
        for (int x = 1; x < WIDTH - 1; x++)
            for (int y = 1; y < HEIGHT - 1; y++) {
                Coordinate cell = new Coordinate(x, y);
                if (!snake.contains(cell))
                    free.add(cell);
            }
        food = free.isEmpty() ? null : free.get(random.nextInt(free.size()));
    }
}
