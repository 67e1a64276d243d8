/*
 * Four board directions; isOpposite is true only for Left/Right and Up/Down, in either order.
 */
package app.game.util;

public enum Direction {
    Left, Right, Up, Down;

    public boolean isOpposite(Direction other) {
        return (this == Left && other == Right) || (this == Right && other == Left)
                || (this == Up && other == Down) || (this == Down && other == Up);
    }
}
