// Stand-in for com.github.ybq.android.spinkit.SpinKitView (Android-SpinKit): an indeterminate
// ProgressBar drawn by a Sprite in one colour.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class SpinKitView extends ProgressBar {
    private int color = Color.WHITE;
    private Sprite sprite;

    public SpinKitView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void setIndeterminateDrawable(Sprite d) {
        sprite = d;
        sprite.setColor(color);
        // ProgressBar starts and stops the Animatable drawable as the view shows and hides.
        super.setIndeterminateDrawable(d);
    }

    public void setColor(int color) {
        this.color = color;
        if (sprite != null) {
            sprite.setColor(color);
        }
    }
}
