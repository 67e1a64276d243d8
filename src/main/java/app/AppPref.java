/*
 * Holds the app's settings as public mutable fields with defaults, and is Serializable so a whole
 * instance can be written out and read back as one object. Several field initializers and the
 * constructor call ToolsApplication.getInstance(), so the application object must exist before any
 * AppPref is built. Static getGridColumns and the instance method randomColor both read or write
 * the shared ToolsApplication.appPref instance rather than whichever instance is at hand. The
 * constructor fills fullAdmobAds from the package name, and randomColor repaints the theme from a
 * fixed table of palettes.
 */
package app;

import android.annotation.SuppressLint;

import app.brick.breakout.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AppPref implements Serializable {
    public static final int QueueSizeMax = 100;

    /**
     * Values for cycleMode; only CYCLE_NORMAL is used here, as that field's default.
     */
    public static final int CYCLE_NORMAL = 0;
    public static final int CYCLE_REPEAT = 1;
    public static final int CYCLE_SHUFFLE = 2;


    public static final boolean showMusicPlayer = true;


    /**
     * Holds 18 color resource ids, indexed 0 to 17 by randomColors, so reordering or removing
     * entries silently changes or breaks every palette there; the largest index used there is 17,
     * the last entry.
     */
    private static final List<Integer> availableColors = Arrays.asList(R.color.md_red_500, R.color.md_pink_500, R.color.md_purple_500,
            R.color.md_deep_purple_500, R.color.md_indigo_500, R.color.md_blue_500, R.color.md_light_blue_500, R.color.md_cyan_500,
            R.color.md_teal_500, R.color.md_green_500, R.color.md_light_green_500, R.color.md_amber_500, R.color.md_orange_500,
            R.color.md_deep_orange_500, R.color.md_brown_500, R.color.md_grey_900, R.color.md_blue_grey_500, R.color.md_teal_900);

    // each entry: indexes into availableColors for primary, accent and icon color
    private static int[][] randomColors = {{14, 11, 12}, {4, 1, 4}, {8, 12, 8},
            {17, 11, 12}, {3, 1, 3}, {16, 14, 16}, {1, 12, 1}, {16, 0, 16}, {0, 12, 0}, {6, 1, 6}, {7, 1, 7}};

    public String cloudId = "";

    public int fullAdDelay = 50000;
    public int nativeAdDelay = 30;
    public boolean adIconClickable = true;
    public int fullAdFacebookFirstPercent = 0;


    public String fullAdmobAds = "";
    public boolean admobCached = true;
    public String fullFacebookAds = "";
    public int facebookAdPeriod = 10;
    public int admobAdPeriod = 10;
    public int flowAdDelay = 5;
    public boolean showLockScreen = false;
    public String flowIds = "";
    public String playingId = "";
    public String filterSongs = "";

    public int fullAdPeriod = 5;
    public int firstInstallShowFullAdPercent = 0;
    public boolean onResumeAdCheck = false;
    public int selfFullAdPercent = 100;
    public String selfFullAdPkgs = "";
    public String selfFullAdTitles = "";
    public String selfFullAdUrls = "";

    public String ignoreAdPkgs = "";
    public int selfFlowAdPercent = 100;
    public String selfFlowAdPkgs = "";
    public String selfFlowAdTitles = "";
    public String selfFlowAdUrls = "";
    public int selfPlayingAdPercent = 100;
    public String selfPlayingAdPkgs = "";
    public String selfPlayingAdTitles = "";
    public String selfPlayingAdUrls = "";


    public boolean showStartAd = false;


    public int themeHourFrom = 7, themeHourTo = 21;
    public boolean isRandomColor = false;
    public boolean isNavColored = true;
    public boolean isNotificationColored = true;
    public boolean isIconColored = true;
    public float statusAlpha = 0.6f;// 0(transparent) ~ 1(opaque)
    /**
     * Holds resolved color ints, not resource ids, looked up once when the object is built;
     * randomColor overwrites primaryColor, accentColor and iconColor but never titleTextColor.
     */
    public int primaryColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_red_500);
    public int accentColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_orange_500);
    public int iconColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_orange_500);
    public int titleTextColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_blue_grey_50);


    public boolean isGridView = false;
    public int gridColumns = -1;
    public int sortBy = 0;
    public int dirOnTop = 0;
    public boolean showThumbs = true;
    public boolean showDividers = true;
    public boolean intelliHideToolbar = true;
    public boolean circleImages = false;


    public boolean showFileSize = true;
    public boolean showModifiedTime = true;
    public boolean showHiddenFile = false;

    public boolean showParentFolder = false;

    public String extractPath = "";

    public String zipPath = "";
    public String safUri = "";

    public int appSortBy = 0;

    public boolean regexSupported = false;
    public boolean matchSupported = false;

    public boolean isEditEnable = false;

    public boolean isToolBarSelectModeTransparent = false;

    public boolean isExploreMode = false;
    public boolean isExcludeSubFolders = true;

    public boolean isPhotoGridMode = true;
    public int photoGridColumns = 3;


    public int startPage = 1;
    public int lastPage = 1;
    public int lastNavIndex = 0;//tab index

    public boolean albumColoredFooters = true;
    public boolean songColoredFooters = true;
    public boolean ignoreMediaStoreArtwork = false;
    public long sleepTimer = 1800;//30min
    public long nextSleepTimerElapsedRealTime = -1;
    public boolean showFacebookAd = false;
    /**
     * Evaluates to 300000, which is five minutes if read as milliseconds.
     */
    public long adPeriod = 1000 * 60 * 5;

    public boolean dontAskStoragePermissionAgain = false;
    public int cycleMode = CYCLE_NORMAL;
    /**
     * Both collections start empty instead of null, so callers can add or look up entries without
     * a null check on a freshly built instance.
     */
    public ArrayList<String> removedRadios=new ArrayList<>();
    public  HashMap<String,String> playlistCoverUrl=new HashMap<>();
    public int currentTrackIndex = 0;


    /**
     * Lint would suggest SparseArray for Integer keys; a HashMap is kept and the warning is
     * suppressed, and HashMap, unlike SparseArray, is Serializable, which this class declares.
     */
    @SuppressLint("UseSparseArrays")
    public HashMap<Integer, Integer> gridSize = new HashMap<>();

    /**
     * Reads the shared instance, not a given one: grid mode yields photoGridColumns (3 by
     * default), any other mode yields a single column.
     */
    public static int getGridColumns() {
        if (ToolsApplication.appPref.isPhotoGridMode) {
            return ToolsApplication.appPref.photoGridColumns;
        } else
            return 1;
    }

    /**
     * Picks the full-screen ad unit string by exact package-name match; a package not in the list
     * keeps the field's initial value.
     */
    public AppPref() {
        String playID = ToolsApplication.getInstance().getPackageName();
        if (playID.equals("app.block.tetris"))
            fullAdmobAds = "YOUR_TETRIS_FULL_AD_UNIT_ID";
        else if (playID.equals("app.brick.breakout"))
            fullAdmobAds = "YOUR_BREAKOUT_FULL_AD_UNIT_ID";
        else if (playID.equals("app.mine.minesweeper"))
            fullAdmobAds = "YOUR_MINESWEEPER_FULL_AD_UNIT_ID";
        else if (playID.equals("app.snake.tastysnake"))
            fullAdmobAds = "YOUR_SNAKE_FULL_AD_UNIT_ID";
        else if (playID.equals("app.box.pushbox"))
            fullAdmobAds = "YOUR_PUSHBOX_FULL_AD_UNIT_ID";
        else if (playID.equals("app.number.game2048"))
            fullAdmobAds = "YOUR_2048_FULL_AD_UNIT_ID";
    }

    /**
     * Does nothing unless isRandomColor is set; otherwise picks one palette row and applies it to
     * the shared ToolsApplication.appPref, so calling this on a different instance still repaints
     * the shared one.
     */
    public void randomColor() {
        if (!isRandomColor)
            return;
        Random r = new Random();
        // The index lies in [0, 11), one per randomColors row; for example index 1 selects {4, 1,
        // 4}, giving indigo primary, pink accent and indigo icon.
        int index = r.nextInt(randomColors.length);
        int colors[] = randomColors[index];
        ToolsApplication.appPref.primaryColor = ToolsApplication.getInstance().getResources().getColor(availableColors.get(colors[0]));
        ToolsApplication.appPref.accentColor = ToolsApplication.getInstance().getResources().getColor(availableColors.get(colors[1]));
        ToolsApplication.appPref.iconColor = ToolsApplication.getInstance().getResources().getColor(availableColors.get(colors[2]));
    }
}
