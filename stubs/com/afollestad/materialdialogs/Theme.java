// Stand-in for com.afollestad.materialdialogs.Theme (material-dialogs core 0.9.x, whose served
// build needs the old support library): light or dark dialog.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT,
    DARK
}
