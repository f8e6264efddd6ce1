/*
 * Shows one subtitle cue at a time as HTML-rendered white text on a caption background, and hides
 * itself when no cue is active. applySub indexes the cues by start time, run through
 * TimeValidator.round with a step of 50. The caller then feeds playback times to checkSub. It
 * hides the current cue once the time leaves that cue's span, and shows any cue whose rounded
 * start equals the rounded time. applySub must run before checkSub, because checkSub reads the map
 * that applySub builds.
 */
package base.eng.vnexpress.video;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.content.ContextCompat;

import base.eng.vnexpress.R;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.TextUtils;
import base.eng.vnexpress.video.model.TimeValidator;
import base.eng.vnexpress.video.sub.SubText;

import java.util.HashMap;

public class VideoSubTitleView extends AppCompatTextView {
    private HashMap<String, SubText> subStarts;
    private SubText currentSubText;

    public VideoSubTitleView(Context context) {
        super(context);
        initialize(context);
    }

    public VideoSubTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public VideoSubTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * p is 4 dp in pixels, so the sides get twice that and the top and bottom get half. The
     * closing endSub keeps the view hidden until a cue starts.
     */
    private void initialize(Context context) {
        int p = AppUtils.dp2px(4);
        setPadding(p * 2, p/2, p * 2, p/2);
        setTextColor(Color.WHITE);
        setBackgroundColor(ContextCompat.getColor(context, R.color.video_caption_color));
        setTypeface(FontUtils.getFontRegular());
        setGravity(Gravity.CENTER);
        TextUtils.setLineSpacing(this, 2.0F);
        TextUtils.setTextSize(this, context.getResources().getDimension(R.dimen.text_size_8pt));
        endSub();
    }

    /**
     * A null cue is ignored. If setting the text fails, the exception is printed and the view is
     * hidden instead.
     */
    private void playSub(SubText subText) {
        try {
            if (subText != null) {
                setText(Html.fromHtml(subText.content));
                setVisibility(VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            endSub();
        }
    }

    private void endSub() {
        setVisibility(GONE);
        setText("");
    }

    public void applySub(SubText[] subTexts) {
        subStarts = new HashMap();
        if (subTexts != null) {
            for (SubText subText : subTexts) {
                if (currentSubText == null) {
                    currentSubText = subText;
                }
                // Keys are the rounded start times as strings. Two cues with the same rounded
                // start share a key, and the later one replaces the earlier.
                String key = "" + TimeValidator.round(subText.getStartTime(), 50);
                subStarts.put(key, subText);
            }
        } else {
            endSub();
        }
    }

    public void checkSub(int time) {
        try {
            time = TimeValidator.round(time, 50);
            if (currentSubText != null) {
                // Both bounds are inclusive. For a cue spanning 1000 to 3000, time 1000 hides it
                // and the lookup below shows it again. Time 2000 leaves it visible, and time 3000
                // hides it.
                if (currentSubText.getEndTime() <= time || currentSubText.getStartTime() >= time) {
                    endSub();
                }
            }
            // Only an exact key match starts a cue. If the reported times skip over a cue's
            // rounded start, that cue never shows.
            if (subStarts.containsKey("" + time)) {
                SubText subText = subStarts.get("" + time);
                currentSubText = subText;
                playSub(currentSubText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
