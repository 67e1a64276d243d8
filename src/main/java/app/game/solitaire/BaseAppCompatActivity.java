/*
 * Subclasses supply their settings object and a restart action, and the base class wires the
 * title, the floating buttons and the more menu around them. Each button set up through initMenu
 * is remembered, so updateColor can recolour them all from the shared AppPref. The level and score
 * dialogs read and change the subclass's pref directly, and picking a level restarts the game.
 */
package app.game.solitaire;

import android.app.AlertDialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.AppPref;
import app.ToolsApplication;
import app.brick.breakout.R;
import app.game.util.BaseScorePref;
import app.util.IconUtil;
import app.util.PrefUtil;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen that the games share: a title, buttons in the theme's colours, and the more menu with
 * restart, level and top-ten items. The game's settings are saved whenever the screen pauses.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Receives the palette colour the player tapped in showColorDialog.
     */
    public interface ColorCallback {
        void onColor(int color);
    }

    /**
     * Set by showMoreMenu. The restart and level handlers collapse it, and they are only
     * registered there, so it is set by the time they run.
     */
    protected FloatingActionsMenu moreMenu;
    /**
     * Every button registered through initMenu, in order; this list is the only set updateColor
     * recolours.
     */
    private final List<FloatingActionButton> buttons = new ArrayList<>();

    protected abstract BaseScorePref getPref();

    protected abstract void restartGame();

    protected abstract String getConfigUrl();

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so level picks and new top scores kept in the pref reach storage
        // whenever the screen leaves the foreground.
        PrefUtil.savePref(getPref());
    }

    /** A null title shows the activity's label. */
    protected void initTitle(String title, View.OnClickListener onTitleClick) {
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title != null ? title : getTitle());
        titleView.setOnClickListener(onTitleClick);
    }

    protected void initMenu(int id, IIcon icon, View.OnClickListener listener) {
        // The icon is drawn white at 24 dp, and the other overload still adds the button to the
        // colour list.
        initMenu(id, listener).setIconDrawable(IconUtil.icon(this, icon, getResources().getColor(R.color.md_white_1000)));
    }

    protected FloatingActionButton initMenu(int id, View.OnClickListener listener) {
        FloatingActionButton button = findViewById(id);
        button.setOnClickListener(listener);
        // Only buttons registered here get theme colours from updateColor.
        buttons.add(button);
        return button;
    }

    protected void showMoreMenu(int restartId, int rootId, int levelId, int scoreId) {
        moreMenu = findViewById(rootId);
        // The menu collapses before the restart so the new game is not hidden behind it.
        initMenu(restartId, v -> {
            moreMenu.collapse();
            restartGame();
        });
        // The level and score buttons leave the menu open; the level dialog collapses it only once
        // a level is picked.
        initMenu(levelId, v -> showLevelDialog());
        initMenu(scoreId, v -> showScoreDialog());
    }

    private void showLevelDialog() {
        BaseScorePref pref = getPref();
        // Labels count from 1 while pref.level counts from 0, so a pref with 5 levels shows "level
        // 1" to "level 5" for indexes 0 to 4.
        String[] levels = new String[pref.getLevelCount()];
        for (int i = 0; i < levels.length; i++)
            levels[i] = getString(R.string.level_n, i + 1);
        new AlertDialog.Builder(this)
                .setTitle(R.string.level)
                .setSingleChoiceItems(levels, pref.level, (dialog, which) -> {
                    pref.level = which;
                    dialog.dismiss();
                    moreMenu.collapse();
                    restartGame();
                })
                .show();
    }

    private void showScoreDialog() {
        BaseScorePref pref = getPref();
        // getLevelTopTen creates an empty list for a level without scores, so topTen is never null
        // and an empty list shows the no-scores text.
        List<Integer> topTen = pref.getLevelTopTen();
        StringBuilder text = new StringBuilder();
        // Lines read like "1. 120", highest first as the pref keeps them; trim later drops the
        // final newline.
        for (int i = 0; i < topTen.size(); i++)
            text.append(i + 1).append(". ").append(topTen.get(i)).append('\n');
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.scores) + ", " + getString(R.string.level_n, pref.level + 1))
                .setMessage(topTen.isEmpty() ? getString(R.string.no_scores) : text.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Offers the palette as swatches, the colour in use ticked, and calls back with the one tapped. */
    protected void showColorDialog(int color, ColorCallback callback) {
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(6);
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.pick_color).setView(grid).create();
        // Swatches are 40 dp square in pixels, so at density 2 each is 80 px with 10 px margins.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        TypedArray palette = getResources().obtainTypedArray(R.array.palette);
        for (int i = 0; i < palette.length(); i++) {
            int swatch = palette.getColor(i, 0);
            TextView swatchView = new TextView(this);
            swatchView.setBackgroundColor(swatch);
            swatchView.setGravity(Gravity.CENTER);
            swatchView.setTextColor(Color.WHITE);
            swatchView.setShadowLayer(3, 0, 0, Color.BLACK);
            // Only an exact ARGB match is ticked, so a colour outside the palette ticks no swatch.
            swatchView.setText(swatch == color ? "\u2713" : "");
            // The callback runs before updateColor, which reads AppPref, so the buttons change
            // only if the callback has stored the colour there.
            swatchView.setOnClickListener(v -> {
                callback.onColor(swatch);
                dialog.dismiss();
                updateColor();
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(swatchView, params);
        }
        // Safe to release here: each listener holds the colour as an int copied out of the array.
        palette.recycle();
        dialog.show();
    }

    /** Puts the theme's colours on every button of the screen. */
    protected void updateColor() {
        // Normal state uses primaryColor, pressed state accentColor.
        AppPref appPref = ToolsApplication.appPref;
        for (FloatingActionButton button : buttons) {
            button.setColorNormal(appPref.primaryColor);
            button.setColorPressed(appPref.accentColor);
        }
    }
}
