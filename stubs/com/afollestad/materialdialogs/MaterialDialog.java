// Stand-in for material-dialogs, whose served build needs support libraries that are not served:
// just the Builder calls that the game makes, on the platform's AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class MaterialDialog {
    public interface ListCallbackSingleChoice {
        /** Called with the item chosen when the positive button is pressed. */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private CharSequence[] items;
        private int selectedIndex;
        private ListCallbackSingleChoice callback;
        private MaterialDialog materialDialog;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public Builder title(int titleRes) {
            builder.setTitle(titleRes);
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.callback = callback;
            return this;
        }

        public Builder positiveText(int textRes) {
            builder.setPositiveButton(textRes, (d, which) -> {
                if (callback != null && selectedIndex >= 0)
                    callback.onSelection(materialDialog, null, selectedIndex, items[selectedIndex]);
            });
            return this;
        }

        public MaterialDialog show() {
            builder.setSingleChoiceItems(items, selectedIndex, (d, which) -> selectedIndex = which);
            // The MaterialDialog returned here wraps nothing, unlike material-dialogs, where it is
            // the shown Dialog itself.
            materialDialog = new MaterialDialog();
            builder.show();
            return materialDialog;
        }
    }
}
