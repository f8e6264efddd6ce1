package base.eng.vnexpress.config.model;

import android.view.View;

import base.eng.vnexpress.util.AppUtils;

import com.google.gson.annotations.SerializedName;

public class EventSetting {

    @SerializedName(value = "padding")
    public int padding; //padding

    public void applyAll(EventHolder holder, View position) {
        applyPadding(position);
        applySize(holder, position);
    }

    /**
     * apply padding de cho full layout
     *
     * @param position view cần set padding
     */
    public void applyPadding(View position) {
        try {
            // Top padding is always dp2px(12); the other sides are set to 0.
            int top = AppUtils.dp2px(12);
            position.setPadding(0, top, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply size for view, trừ padding của view cha
     */
    public void applySize(EventHolder holder, View position) {
        try {

            // Width is the shorter screen side minus the parent's horizontal padding. Height keeps
            // the holder's ratio but scales by the full shorter side. E.g. a 1080x1920 screen,
            // holder 600x300 and parent padding 16+16 give width 1048 and height 540.
            float screenWidth = (float) AppUtils.getScreenWidth();
            float screenHeight = (float) AppUtils.getScreenHeight();
            int screen = (int) Math.min(screenWidth, screenHeight);
            // Nothing changes when the view has no layout params yet.
            if (position.getLayoutParams() != null) {
                int pw = 0;
                if (position.getParent() != null) {
                    View parent = (View) position.getParent();
                    pw = parent.getPaddingLeft() + parent.getPaddingRight();
                }
                position.getLayoutParams().width = screen - pw;
                position.getLayoutParams().height = (int) (holder.height * 1.0f * screen / holder.width);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply size for view, lấy chiều ngang làm chuẩn một bên
     */
    public void applySizeIgnorePadding(EventHolder holder, View position) {
        try {
            // Uses the full shorter side, then adds dp2px(padding) above and below. E.g. side 1080
            // and holder 600x300 give 540 plus twice dp2px(padding).
            float screenWidth = (float) AppUtils.getScreenWidth();
            float screenHeight = (float) AppUtils.getScreenHeight();
            int screen = (int) Math.min(screenWidth, screenHeight);
            if (position.getLayoutParams() != null) {
                position.getLayoutParams().width = screen;
                position.getLayoutParams().height = (int) (holder.height * 1.0f * screen / holder.width) +
                        (AppUtils.dp2px(padding) * 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
