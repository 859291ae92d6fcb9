// Stand-in for Material Dialogs in the API this app calls (no registry serves that version): the
// framework's AlertDialog does the work.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

public class MaterialDialog {

    private final AlertDialog dialog;
    private final View customView;

    private MaterialDialog(final Builder builder) {
        AlertDialog.Builder alert = new AlertDialog.Builder(builder.context, builder.theme == Theme.DARK
                ? android.R.style.Theme_Material_Dialog_Alert : android.R.style.Theme_Material_Light_Dialog_Alert);
        if (builder.title != null) {
            SpannableString title = new SpannableString(builder.title);
            if (builder.titleColorRes != 0) {
                title.setSpan(new ForegroundColorSpan(builder.context.getResources().getColor(builder.titleColorRes)),
                        0, title.length(), 0);
            }
            alert.setTitle(title);
        }
        if (builder.content != null) {
            alert.setMessage(builder.content);
        }
        final boolean[] checked = builder.items == null ? null : new boolean[builder.items.length];
        if (builder.items != null) {
            if (builder.selected != null) {
                for (Integer i : builder.selected) checked[i] = true;
            }
            alert.setMultiChoiceItems(builder.items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface d, int which, boolean isChecked) {
                    checked[which] = isChecked;
                }
            });
        }
        customView = builder.customView == 0 ? null
                : LayoutInflater.from(builder.context).inflate(builder.customView, null);
        if (customView != null) {
            alert.setView(customView);
        }
        DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE && builder.listCallbackMulti != null) {
                    ArrayList<Integer> chosen = new ArrayList<>();
                    ArrayList<CharSequence> text = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            chosen.add(i);
                            text.add(builder.items[i]);
                        }
                    }
                    builder.listCallbackMulti.onSelection(MaterialDialog.this,
                            chosen.toArray(new Integer[0]), text.toArray(new CharSequence[0]));
                }
                if (builder.callback == null) return;
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    builder.callback.onPositive(MaterialDialog.this);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    builder.callback.onNegative(MaterialDialog.this);
                } else if (builder.callback instanceof FullCallback) {
                    ((FullCallback) builder.callback).onNeutral(MaterialDialog.this);
                }
            }
        };
        if (builder.positiveText != null) alert.setPositiveButton(builder.positiveText, onButton);
        if (builder.negativeText != null) alert.setNegativeButton(builder.negativeText, onButton);
        if (builder.neutralText != null) alert.setNeutralButton(builder.neutralText, onButton);
        dialog = alert.create();
        // Creating the window now lets callers reach the buttons before show().
        dialog.create();
    }

    public void show() {
        dialog.show();
    }

    /**
     * The action argument is not read, so the positive button comes back for any value. Material
     * Dialogs instead returns the button of the action asked for. With POSITIVE as the only enum
     * value here, the result is the same.
     */
    public View getActionButton(DialogAction action) {
        return dialog.getButton(DialogInterface.BUTTON_POSITIVE);
    }

    public View getCustomView() {
        return customView;
    }

    public interface Callback {
        void onPositive(MaterialDialog dialog);

        void onNegative(MaterialDialog dialog);
    }

    public interface FullCallback extends Callback {
        void onNeutral(MaterialDialog dialog);
    }

    public interface ListCallbackMulti {
        void onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private Theme theme = Theme.LIGHT;
        private int titleColorRes;
        private CharSequence[] items;
        private Integer[] selected;
        private ListCallbackMulti listCallbackMulti;
        private int customView;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private Callback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder titleColorRes(int colorRes) {
            this.titleColorRes = colorRes;
            return this;
        }

        public Builder items(CharSequence[] items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMulti callback) {
            this.selected = selectedIndices;
            this.listCallbackMulti = callback;
            return this;
        }

        public Builder customView(int layoutRes) {
            this.customView = layoutRes;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
