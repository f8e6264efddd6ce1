// Stand-in for com.github.ybq.android.spinkit.Style (Android-SpinKit): the spinner shapes the app
// asks for.
package com.github.ybq.android.spinkit;

public enum Style {
    THREE_BOUNCE,
    FADING_CIRCLE
}
