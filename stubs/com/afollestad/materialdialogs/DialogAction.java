// Stand-in for com.afollestad.materialdialogs.DialogAction (material-dialogs core 0.9.x): which
// button was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
