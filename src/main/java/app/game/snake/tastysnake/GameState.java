/*
 * Snake round states; the engine only moves the snake while Running.
 */
package app.game.snake.tastysnake;

public enum GameState {
    Running, Lost
}
