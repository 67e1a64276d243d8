/*
 * Shows end-of-round score dialogs, one titled for a top-ten entry and one for game over. Both are
 * built the same way with the score formatted into the message.
 */
package app.game.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.brick.breakout.R;

public class DialogUtil {
    public static void showWinDialogScore(Activity activity, DialogInterface.OnClickListener onOk, int score) {
        showScoreDialog(activity, R.string.top_ten, onOk, score);
    }

    /**
     * Same dialog as the top-ten one; only the title differs.
     */
    public static void showGameOverDialogScore(Activity activity, DialogInterface.OnClickListener onOk, int score) {
        showScoreDialog(activity, R.string.game_over, onOk, score);
    }

    /** OK is the only way out, so the game behind it always restarts. */
    private static void showScoreDialog(Activity activity, int title, DialogInterface.OnClickListener onOk, int score) {
        // Not cancelable, so back or an outside tap cannot dismiss it and onOk always runs.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(activity.getString(R.string.your_score, score))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }
}
