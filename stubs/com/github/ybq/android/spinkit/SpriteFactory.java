// Stand-in for com.github.ybq.android.spinkit.SpriteFactory (Android-SpinKit): makes the animated
// drawable of a style.
package com.github.ybq.android.spinkit;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class SpriteFactory {

    public static Sprite create(Style style) {
        // Three dots in a row that grow and shrink in turn, or twelve dots on a ring that fade in
        // turn.
        return style == Style.FADING_CIRCLE ? new Sprite(12, true) : new Sprite(3, false);
    }
}
