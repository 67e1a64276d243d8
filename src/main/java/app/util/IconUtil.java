/*
 * Builds an iconics drawable of the given icon, tinted the given colour and sized 24 dp.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

public class IconUtil {
    public static Drawable icon(Context context, IIcon icon, int color) {
        return new IconicsDrawable(context, icon).color(color).sizeDp(24);
    }
}
