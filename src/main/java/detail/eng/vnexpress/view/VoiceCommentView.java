/*
 * Builds a full-frame prompt panel for voice commenting, entirely in code. It stacks a bold
 * prompt, three nested circles with a mic icon and a hidden spinner on top, and a hint line, all
 * centered. Callers move the icon between two states: a padded mic state that pulses, entered
 * through resetIcon, and an unpadded done state set by setIconUnpadded. They swap the icon for the
 * spinner with showLoading and hideLoading. The pulse loops only while the icon keeps its left
 * padding, so switching to the done state ends the loop once the current fade finishes.
 */
package detail.eng.vnexpress.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TextUtils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;
import com.github.ybq.android.spinkit.sprite.Sprite;

import detail.eng.vnexpress.DrawableRes;
import detail.eng.vnexpress.StringIds;

public class VoiceCommentView extends FrameLayout {

    private TextView messageView;
    private ImageView iconView;
    private SpinKitView loadingView;

    /**
     * Both fades are rebuilt on every startPulseAnimation call, and each one restarts the other
     * from its end listener.
     */
    private AlphaAnimation fadeInAnimation, fadeOutAnimation;

    public VoiceCommentView(Context context) {
        super(context);
        buildLayout(context);
    }

    /**
     * Gives a square of the given pixel size centered in a FrameLayout, so every layer added with
     * it shares one center and the layers nest concentrically.
     */
    private FrameLayout.LayoutParams createCenteredParams(int size) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        return params;
    }

    private void buildLayout(Context context) {
        // Night mode is read once here, so a later theme change does not recolor an existing
        // instance.
        final boolean nm = ConfigUtils.isNightMode(context);
        final int padding16 = AppUtils.dp2px(16);

        setPadding(padding16, padding16, padding16, padding16);
        setBackgroundColor(Color.parseColor(nm ? "#454545" : "#E6E6E6"));

        LinearLayout containerView = new LinearLayout(context);
        containerView.setOrientation(LinearLayout.VERTICAL);

        messageView = new TextView(context);
        messageView.setText(Html.fromHtml("<b>Please input your voice comments.</b>"));
        messageView.setTextColor(nm ? Color.WHITE : Color.parseColor("#333333"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, 0, 0, padding16);
        TextUtils.setTextSize(messageView, StringIds.errorPageText);
        TextUtils.setLineSpacing(messageView, 4);
        LinearLayout.LayoutParams messageParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.gravity = Gravity.CENTER_HORIZONTAL;
        containerView.addView(messageView, messageParams);

        // Children of this frame draw in the order they are added: the 80, 64 and 48 dp circles
        // nest from largest to smallest, and the icon and spinner sit above them.
        FrameLayout innerContainerView = new FrameLayout(context);

        View circle1 = new View(context);
        circle1.setBackgroundResource(DrawableRes.circleBackground);
        innerContainerView.addView(circle1, createCenteredParams(AppUtils.dp2px(80)));

        View circle2 = new View(context);
        // The two inner rings are drawn at 10% opacity, so only the outer circle shows at full
        // strength.
        circle2.setAlpha(0.1f);
        circle2.setBackgroundResource(DrawableRes.pulseBackground);
        innerContainerView.addView(circle2, createCenteredParams(AppUtils.dp2px(64)));

        View circle3 = new View(context);
        circle3.setAlpha(0.1f);
        circle3.setBackgroundResource(DrawableRes.pulseBackground);
        innerContainerView.addView(circle3, createCenteredParams(AppUtils.dp2px(48)));

        iconView = new ImageView(context);
        iconView.setImageResource(DrawableRes.micIcon);
        // The 4 dp padding marks the mic state: isIconUnpadded and the pulse listeners read the
        // padding to tell it apart from the done state.
        iconView.setPadding(AppUtils.dp2px(4), AppUtils.dp2px(4), AppUtils.dp2px(4), AppUtils.dp2px(4));
        innerContainerView.addView(iconView, createCenteredParams(AppUtils.dp2px(28)));

        loadingView = new SpinKitView(context);
        loadingView.setColor(Color.WHITE);
        loadingView.setIndeterminate(true);
        final Sprite spinDrawable = SpriteFactory.create(Style.FADING_CIRCLE);
        loadingView.setIndeterminateDrawable(spinDrawable);
        // The spinner takes the same 28 dp centered square as the icon and stays hidden until
        // showLoading.
        loadingView.setVisibility(View.GONE);
        innerContainerView.addView(loadingView, createCenteredParams(AppUtils.dp2px(28)));

        LinearLayout.LayoutParams containerParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        containerView.addView(innerContainerView, containerParams);

        FrameLayout.LayoutParams outerContainerParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        outerContainerParams.gravity = Gravity.CENTER;
        // The vertical stack is centered inside this frame's 16 dp padding.
        addView(containerView, outerContainerParams);

        TextView infoView = new TextView(context);
        infoView.setTextColor(Color.parseColor("#646464"));
        infoView.setGravity(Gravity.CENTER_HORIZONTAL);
        infoView.setText("Say \"Done\" after commenting to end the voice comment.");
        TextUtils.setTextSize(infoView, StringIds.emptyPageText);
        LinearLayout.LayoutParams infoParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.topMargin = AppUtils.dp2px(16);
        infoParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The hint is added after the circles frame, so it appears below them with a 16 dp gap.
        containerView.addView(infoView, infoParams);
    }

    /**
     * Cancels any running pair first, so repeated resetIcon calls cannot leave two loops driving
     * the same icon.
     */
    private void startPulseAnimation() {
        if (fadeOutAnimation != null) {
            fadeOutAnimation.cancel();
        }
        if (fadeInAnimation != null) {
            fadeInAnimation.cancel();
        }

        // Each fade takes 500 ms between alpha 0.4 and 1, and fillAfter holds the end alpha until
        // the next fade starts.
        fadeInAnimation = new AlphaAnimation(0.4f, 1);
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setDuration(500);

        fadeOutAnimation = new AlphaAnimation(1, 0.4f);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setDuration(500);

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The loop goes on only while left padding is above 0; setIconUnpadded sets it to
                // 0, so the loop stops at the end of the running fade.
                if (iconView != null && iconView.getPaddingLeft() > 0) {
                    iconView.startAnimation(fadeOutAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (iconView != null && iconView.getPaddingLeft() > 0) {
                    iconView.startAnimation(fadeInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The loop starts by fading out from 1 to 0.4, so one full pulse takes 1000 ms.
        iconView.startAnimation(fadeOutAnimation);
    }

    /**
     * Padding must be restored before the pulse starts, because the listeners check padding and
     * would stop the loop after a single fade.
     */
    public void resetIcon() {
        iconView.setPadding(AppUtils.dp2px(4), AppUtils.dp2px(4), AppUtils.dp2px(4), AppUtils.dp2px(4));
        iconView.setImageResource(DrawableRes.micIcon);
        startPulseAnimation();
    }

    /**
     * Undoes showLoading: hides the spinner and moves the icon back to its resting place.
     */
    public void hideLoading() {
        loadingView.setVisibility(GONE);
        iconView.setTranslationY(0);
    }

    public ImageView getIconView() {
        return iconView;
    }

    /**
     * Reads right padding while the listeners read left padding; every setPadding call in this
     * class sets all four sides equally, so the two agree.
     */
    public boolean isIconUnpadded() {
        return iconView.getPaddingRight() == 0;
    }

    /**
     * Zero padding both marks the done state and ends any running pulse at its next fade end.
     */
    public void setIconUnpadded() {
        iconView.setPadding(0, 0, 0, 0);
        iconView.setImageResource(DrawableRes.doneIcon);
    }

    /**
     * Instead of changing visibility, the icon is shifted 1000 dp down, well past the panel, while
     * the spinner shows in its place.
     */
    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        iconView.setTranslationY(AppUtils.dp2px(1000));
    }
}
