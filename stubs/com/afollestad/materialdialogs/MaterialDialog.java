// Stand-in for com.afollestad.materialdialogs.MaterialDialog and its Builder and
// SingleButtonCallback (material-dialogs core 0.9.x, whose served build needs the old support
// library): a framework AlertDialog in the light or dark theme with the title, content and
// buttons the Builder was given. A button calls its callback, then the dialog closes and calls
// its dismiss listener.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a framework AlertDialog with a Material alert theme from the Builder's fields, unlike the
 * library, whose MaterialDialog is a plain Dialog drawing its own layout; a colour of 0 leaves the
 * theme's colour, and a button with null text is left out.
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    protected MaterialDialog(Builder builder) {
        super(builder.context, builder.theme == Theme.DARK
                ? android.R.style.Theme_Material_Dialog_Alert
                : android.R.style.Theme_Material_Light_Dialog_Alert);
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(colored(builder.content, builder.contentColor));
        }
        addButton(BUTTON_POSITIVE, builder.positiveText, builder.positiveColor, DialogAction.POSITIVE, builder.onPositive);
        addButton(BUTTON_NEGATIVE, builder.negativeText, builder.negativeColor, DialogAction.NEGATIVE, builder.onNegative);
        setCancelable(builder.cancelable);
        setOnDismissListener(builder.dismissListener);
    }

    private void addButton(int which, CharSequence text, int color, final DialogAction action, final SingleButtonCallback callback) {
        if (text == null) {
            return;
        }
        setButton(which, colored(text, color), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int button) {
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, action);
                }
            }
        });
    }

    // A colour of 0 means none was set: the theme's colour stays.
    private static CharSequence colored(CharSequence text, int color) {
        if (color == 0) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static class Builder {
        protected final Context context;
        protected Theme theme = Theme.LIGHT;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected int contentColor;
        protected int positiveColor;
        protected int negativeColor;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected boolean cancelable = true;
        protected DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
