/*
 * Lets the reader pick when videos auto-play and stores that choice through VideoSettings. The
 * three radio buttons share one click listener, which saves the chosen mode, checks the buttons
 * again from what VideoSettings now reports, and sets RESULT_OK. The screen's texts are set in
 * code, and its colours follow ConfigUtils' night mode each time the screen is created.
 */
package fo.vnexpress.eng.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;

import base.eng.vnexpress.International;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.video.VideoSettings;

import fo.vnexpress.eng.R;
import fo.vnexpress.eng.binding.PaymentMethodBinding;

/**
 * Video auto-play setting. The three choices are the modes VideoSettings stores: all
 * connections, Wi-Fi only, and off. The stored mode is checked, and a tap saves the new one at
 * once and reports RESULT_OK to the settings screen.
 */
public class ActivityAutoPlay extends BaseActivity {
    private PaymentMethodBinding binding;

    /**
     * Left empty, so this screen makes no change for the navigation bar height the base class
     * passes in.
     */
    @Override
    protected void checkNavigationBar(int height) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views used below (title, radio1 to radio3, hints, lines, banner, toolbar, container)
        // all come from this binding of the activity_auto_play layout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_auto_play);
        binding.title.setText("Auto play video");
        binding.radio1.setText("On mobile data and Wi-Fi");
        binding.radio2.setText("On Wi-Fi only");
        binding.radio3.setText("Never auto play videos");
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The listener tells the buttons apart by identity. Any view other than radio1 or radio2
        // takes the last branch and turns auto-play off, so a fourth view given this listener
        // would do the same.
        View.OnClickListener choiceListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == binding.radio1) {
                    VideoSettings.autoPlayAllConnection(ActivityAutoPlay.this);
                } else if (view == binding.radio2) {
                    VideoSettings.autoPlayOnlyWifi(ActivityAutoPlay.this);
                } else {
                    VideoSettings.autoPlayDisable(ActivityAutoPlay.this);
                }
                // The checks are read back from VideoSettings rather than taken from the tap. For
                // example, tapping radio2 leaves radio2 checked only if autoPlayOnlyWifi made
                // isAutoPlayEnabledOnlyWifi true.
                showChoice();
                // Set on every tap, even when the reader picks the mode that was already stored.
                setResult(RESULT_OK);
            }
        };
        binding.radio1.setOnClickListener(choiceListener);
        binding.radio2.setOnClickListener(choiceListener);
        binding.radio3.setOnClickListener(choiceListener);
        // Shows the stored mode before any tap.
        showChoice();
        // Runs after the views are bound, since it colours them directly.
        applyNightMode();
        FontUtils.validateFonts(findViewById(android.R.id.content));
    }

    /**
     * Checks the button of the stored mode and unchecks the others.
     */
    private void showChoice() {
        // Each button follows only its own VideoSettings check. If none of the three checks is
        // true, no button is checked, and if more than one is true, several are.
        binding.radio1.setChecked(VideoSettings.isAutoPlayEnabledAllConnection(this));
        binding.radio2.setChecked(VideoSettings.isAutoPlayEnabledOnlyWifi(this));
        binding.radio3.setChecked(VideoSettings.isAutoPlayDisabled(this));
    }

    private void applyNightMode() {
        boolean nightMode = ConfigUtils.isNightMode(this);
        // One colour serves the title, the banner and all three choices.
        int textColor = nightMode ? International.TITLE_SCREEN_COLOR : International.DARK_COLOR;
        binding.container.setBackgroundColor(nightMode ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        binding.toolbar.setBackgroundColor(nightMode ? International.BG_TOP_OF_SCREEN : Color.WHITE);
        binding.title.setTextColor(textColor);
        binding.banner.setTextColor(textColor);
        binding.hint1.setTextColor(nightMode ? Color.parseColor("#8b8b8b") : Color.parseColor("#757575"));
        binding.hint2.setTextColor(nightMode ? Color.parseColor("#8b8b8b") : Color.parseColor("#757575"));
        for (RadioButton radio : new RadioButton[]{binding.radio1, binding.radio2, binding.radio3}) {
            radio.setTextColor(textColor);
        }
        binding.line1.setBackgroundColor(Color.parseColor(nightMode ? "#4d4d4d" : "#EDEDED"));
        binding.line2.setBackgroundColor(Color.parseColor(nightMode ? "#4d4d4d" : "#EDEDED"));
    }
}
