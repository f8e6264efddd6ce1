package detail.eng.vnexpress;

/**
 * Animations of the detail screens.
 */
public final class AnimRes {
    public static final int article_detail_right_slide_out = R.anim.article_detail_right_slide_out;

    public AnimRes() {
    }
}
