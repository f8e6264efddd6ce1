/*
 * Shows an article's videos as a collapsible playlist under the player and drives playback through
 * it. The constructor builds a header whose toggle shows or hides the list, a row of shuffle and
 * loop checkboxes, and one row per video, then restarts the current video and mutes it when a
 * player exists. The queue holds the videos still to play: clicking a row refills it and drops
 * everything before the clicked video, and each play removes the played entry. As the player's
 * callback, the view reacts to state 4 by playing the queue's head (shuffled if shuffle is
 * checked), refilling the queue when loop is checked, or else rewinding and pausing. The current
 * row shows a badge whose view id is the video id, and bind() reapplies font sizes, captions and
 * thumbnails.
 */
package detail.eng.vnexpress.box;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import base.eng.vnexpress.International;
import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.image.ImageResize;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TrackUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoThumb;
import base.eng.vnexpress.video.VideoUtils;

import com.bumptech.glide.Glide;

import player.video.core.callback.PlayerCallback;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.DrawableRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.body.BodyElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class RelatedVideosView extends LinearLayout implements Bindable, PlayerCallback {
    private Article article;
    /**
     * The video whose row shows the badge; buildList replaces it with the instance from
     * article.videos that has the same id, when there is one.
     */
    private Video currentVideo;
    /**
     * Supplies the activity, the video player, video setup and the body items whose captions are
     * rewritten on each play.
     */
    private ArticleDetailFragment host;
    private TextView titleView;
    private LinearLayout itemContainer;
    private CheckBox shuffleBox;
    private CheckBox loopBox;
    /**
     * Videos not yet played, in article order unless shuffled; playVideo removes the played entry
     * and state 4 plays whatever sits at index 0.
     */
    private ArrayList<Video> queue;
    /**
     * Holds the shuffle/loop row and the video rows; hidden until the header toggle is checked.
     */
    private View listContainer;
    private TextView labelView;
    /**
     * Read once in the constructor and used by every builder for colors; it is not re-read later.
     */
    private boolean nightMode;

    public RelatedVideosView(ArticleDetailFragment host, Article article, Video video) {
        super(host.getActivity());
        setOrientation(VERTICAL);
        this.host = host;
        this.article = article;
        this.currentVideo = video;
        // Filled before the list is built and before playVideo, which removes the started video
        // from it.
        resetQueue();

        ActivityArticleDetail activity = host.getDetailActivity();
        nightMode = ConfigUtils.isNightMode(activity);
        setBackgroundColor(nightMode ? International.DARK_COLOR : Color.parseColor("#E5E5E5"));
        View line = new View(activity);
        line.setBackgroundColor(Color.parseColor("#D6D6D6"));
        // Layout sizes -1 and -2 here and below are MATCH_PARENT and WRAP_CONTENT.
        addView(line, new LinearLayout.LayoutParams(-1, AppUtils.dp2px(1)));
        // buildHeader runs while listContainer is still null, so its toggle handler skips the
        // visibility change then; buildList creates the list already GONE.
        addView(buildHeader(activity), new LinearLayout.LayoutParams(-1, -2));
        listContainer = buildList(activity);
        addView(listContainer, new LinearLayout.LayoutParams(-1, -2));
        View space = new View(activity);
        if (nightMode) {
            space.setBackgroundColor(Color.parseColor("#212121"));
        }
        // 12 dp spacer at the bottom, dark only in night mode and otherwise showing the view's own
        // background.
        addView(space, new LinearLayout.LayoutParams(-1, AppUtils.dp2px(12)));

        FontUtils.validateFonts(this);
        // currentVideo matches itself by id, so playVideo takes the resume path: rewind the
        // existing player to 0, start it and register this view as its callback.
        playVideo(currentVideo);
        // Muted right after, regardless of the global mute setting; PlaybackStarter applies that
        // setting only when a different video is set up.
        if (getVideoPlayer() != null) {
            getVideoPlayer().setVolume(0.0f);
        }
    }

    /**
     * Returns the activity's player, or null when fetching it throws; each caller checks for null.
     */
    private VideoPlayer getVideoPlayer() {
        try {
            return host.getDetailActivity().getVideoPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the hidden list: a control row with the label and the shuffle and loop boxes, then
     * one row per entry of article.videos in array order.
     */
    private View buildList(Context context) {
        LinearLayout main = new LinearLayout(context);
        main.setOrientation(VERTICAL);
        main.setVisibility(View.GONE);

        LinearLayout row1 = new LinearLayout(context);
        if (nightMode) {
            row1.setBackgroundColor(International.DARK_COLOR);
        }
        row1.setOrientation(HORIZONTAL);
        row1.setPadding(AppUtils.dp2px(16), 0, AppUtils.dp2px(16), AppUtils.dp2px(8));

        labelView = new TextView(context);
        labelView.setTextColor(Color.parseColor("#797979"));
        // Zero width with weight 1 lets the label take all space the two checkboxes leave.
        LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(0, -2, 1);
        alp.gravity = Gravity.CENTER_VERTICAL;
        row1.addView(labelView, alp);

        shuffleBox = new CheckBox(context);
        shuffleBox.setButtonDrawable(ContextCompat.getDrawable(context, DrawableRes.ic_shuffle));
        alp = new LinearLayout.LayoutParams(-2, -2);
        alp.gravity = Gravity.CENTER_VERTICAL;
        row1.addView(shuffleBox, alp);

        loopBox = new CheckBox(context);
        loopBox.setButtonDrawable(ContextCompat.getDrawable(context, DrawableRes.ic_repeat));
        alp = new LinearLayout.LayoutParams(-2, -2);
        alp.gravity = Gravity.CENTER_VERTICAL;
        alp.leftMargin = AppUtils.dp2px(16);
        row1.addView(loopBox, alp);
        main.addView(row1, new LinearLayout.LayoutParams(-1, -2));

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(VERTICAL);
        for (int i = 0; i < article.videos.length; i++) {
            final Video video = article.videos[i];
            // When no video was passed in, the first array entry becomes current.
            if (currentVideo == null) {
                currentVideo = video;
            }
            View itemView = createItemView(context, video);
            // Even indexes get the first shade and odd ones the second, so rows 0 and 2 share a
            // color and rows 1 and 3 the other.
            itemView.setBackgroundColor(Color.parseColor(nightMode ? i % 2 == 0 ? "#212121" : "#272727" : i % 2 == 0 ? "#D8D8D8" : "#E0E0E0"));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old badge is cleared before currentVideo changes, since playVideo only
                    // lights the new one.
                    setItemHighlight(currentVideo, false);
                    resetQueue();
                    // Drops entries ahead of the clicked video by id, e.g. videos A,B,C,D and
                    // clicking C leaves C,D; with no id match the loop empties the queue and
                    // nothing plays.
                    while (queue.size() > 0) {
                        Video other = queue.get(0);
                        if (other.videoId == video.videoId) {
                            break;
                        } else {
                            queue.remove(other);
                        }
                    }
                    if (queue.size() > 0) {
                        // Plays the clicked video and leaves only later videos queued, so with
                        // A,B,C,D and C clicked, D plays next.
                        playVideo(queue.remove(0));
                    }
                }
            });
            // Swaps in the array's own instance so currentVideo is the same object the queue
            // holds, letting queue.remove(currentVideo) in playVideo match it.
            if (video.videoId == currentVideo.videoId) {
                currentVideo = video;
            }
            itemContainer.addView(itemView, new LinearLayout.LayoutParams(-1, -2));
        }
        main.addView(itemContainer, new LinearLayout.LayoutParams(-1, -2));
        return main;
    }

    /**
     * Builds one row: a 150x90 dp thumbnail with a centered play icon, then a column with a
     * caption of up to three lines and a hidden badge. The Video is stored as the row's tag so
     * bind() can recover it; the thumbnail image is loaded only in bind().
     */
    private View createItemView(Context context, Video video) {
        LinearLayout item = new LinearLayout(context);
        item.setTag(video);
        item.setMinimumWidth((int) AppUtils.getScreenWidth());
        item.setOrientation(HORIZONTAL);
        item.setPadding(AppUtils.dp2px(12), AppUtils.dp2px(12), AppUtils.dp2px(12), AppUtils.dp2px(12));

        FrameLayout thumbnailContainer = new FrameLayout(context);
        ImageView thumbnail = new ImageView(context);
        thumbnail.setId(ViewIds.video_thumbnail);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailContainer.addView(thumbnail, new LinearLayout.LayoutParams(AppUtils.dp2px(150), AppUtils.dp2px(90)));

        ImageView buttonPlay = new ImageView(context);
        buttonPlay.setImageResource(DrawableRes.ic_play);
        FrameLayout.LayoutParams ip = new FrameLayout.LayoutParams(AppUtils.dp2px(48), AppUtils.dp2px(48));
        ip.gravity = Gravity.CENTER;
        thumbnailContainer.addView(buttonPlay, ip);
        item.addView(thumbnailContainer);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(VERTICAL);
        layout.setPadding(AppUtils.dp2px(12), 0, 0, 0);

        TextView caption = new TextView(context);
        caption.setId(ViewIds.video_title);
        caption.setTextColor(Color.parseColor(nightMode ? "#F4F4F4" : "#333333"));
        caption.setMaxLines(3);
        caption.setEllipsize(TextUtils.TruncateAt.END);
        caption.setText(Html.fromHtml(video.caption));
        // The caption sits half a step below the base size and the badge 2.5 below; bind()
        // reapplies both offsets.
        base.eng.vnexpress.util.TextUtils.setTextSize(caption, FontSizeUtils.getBaseSize(getContext(), -0.5f));
        layout.addView(caption, new LinearLayout.LayoutParams(-1, -2));

        // badge shown on the item that is currently playing, looked up by the video id
        TextView highlight = new TextView(context);
        // setItemHighlight and bind() find the badge through this id; two videos sharing an id
        // would both resolve to whichever badge comes first in the tree.
        highlight.setId(video.videoId);
        highlight.setVisibility(View.GONE);
        highlight.setBackgroundColor(Color.parseColor(nightMode ? "#A1A1A1" : "#747474"));
        highlight.setTextColor(nightMode ? International.DARK_COLOR : Color.WHITE);
        highlight.setText("\u0110ang xem");
        highlight.setPadding(AppUtils.dp2px(8), AppUtils.dp2px(2), AppUtils.dp2px(8), AppUtils.dp2px(2));
        base.eng.vnexpress.util.TextUtils.setTextSize(highlight, FontSizeUtils.getBaseSize(context, -2.5f));
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(-2, -2);
        hp.topMargin = AppUtils.dp2px(8);
        layout.addView(highlight, hp);
        item.addView(layout, new LinearLayout.LayoutParams(-1, -2));
        return item;
    }

    /**
     * Builds the header: list icon, article title, and an expand checkbox whose state drives both
     * list visibility and the title text.
     */
    private View buildHeader(Context context) {
        LinearLayout header = new LinearLayout(context);
        if (nightMode) {
            header.setBackgroundColor(International.DARK_COLOR);
        }
        header.setOrientation(HORIZONTAL);
        header.setPadding(AppUtils.dp2px(16), AppUtils.dp2px(8), AppUtils.dp2px(16), AppUtils.dp2px(8));

        ImageView icon = new ImageView(context);
        icon.setImageResource(DrawableRes.ic_video_list);
        icon.setPadding(AppUtils.dp2px(2), AppUtils.dp2px(2), AppUtils.dp2px(2), AppUtils.dp2px(2));
        header.addView(icon, new LinearLayout.LayoutParams(AppUtils.dp2px(24), AppUtils.dp2px(24)));

        titleView = new TextView(context);
        titleView.setTextColor(nightMode ? Color.WHITE : Color.parseColor("#373737"));
        titleView.setMinimumHeight(AppUtils.dp2px(24));
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(0, -2, 1);
        cp.leftMargin = cp.rightMargin = AppUtils.dp2px(8);
        header.addView(titleView, cp);

        final CheckBox toggleBox = new CheckBox(context);
        // Checked first so the later setChecked(false) is a real change and fires the listener,
        // which writes the initial title text.
        toggleBox.setChecked(true);
        toggleBox.setButtonDrawable(ContextCompat.getDrawable(context, DrawableRes.ic_expand));
        header.addView(toggleBox, new LinearLayout.LayoutParams(AppUtils.dp2px(24), AppUtils.dp2px(24)));
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title flips the checkbox, running the same listener as tapping the
                // box.
                toggleBox.setChecked(!toggleBox.isChecked());
            }
        });
        toggleBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listContainer != null) {
                    listContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
                // Collapsed appends a colored video count, e.g. five videos gives the title
                // followed by [5 Videos]; expanded shows the title alone.
                titleView.setText(Html.fromHtml(article.title + (isChecked ? "" : " <font color=\"" + (nightMode ? "#F4F4F4" : "#7F7F7F") + "\">[" + article.videos.length + " Videos]</font>")));
            }
        });
        // Fires the listener with false: the list stays hidden and the collapsed title with the
        // count is set.
        toggleBox.setChecked(false);
        return header;
    }
    /**
     * Rewrites the host's first and third body items with the video's caption and description in
     * bold, then asks the adapter to redraw them. Both items are cast to BodyElement; if anything
     * throws, the method returns quietly.
     */
    private void updateCaptions(Video video) {
        try {
            if (host.getItems() != null) {
                if (host.getItems().size() > 0) {
                    ((BodyElement) host.getItems().get(0)).html = "<b>" + video.caption + "</b>";
                }
                if (host.getItems().size() > 2) {
                    ((BodyElement) host.getItems().get(2)).html = "<b>" + video.description + "</b>";
                }
                // Count 3 from position 0 covers positions 0, 1 and 2, including the untouched
                // second item.
                host.getNonFocusView().getAdapter().notifyItemRangeChanged(0, 3);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Makes video current, shows its badge, updates the body captions and removes it from the
     * queue. The same id as the old current video restarts the existing player from 0; a different
     * id asks the host to set the video up and starts it 100 ms later through PlaybackStarter.
     * Either way the player gets this view as its callback.
     */
    private void playVideo(Video video) {
        // Compared before currentVideo is overwritten, so currentVideo must be non-null here.
        boolean isResume = video.videoId == currentVideo.videoId;
        currentVideo = video;
        setItemHighlight(currentVideo, true);
        updateCaptions(currentVideo);
        VideoPlayer player = getVideoPlayer();
        // Removing here keeps the playing video out of the queue whether it came from a click, the
        // queue's head or the constructor.
        queue.remove(currentVideo);

        if (player != null) {
            if (isResume) {
                player.seekTo(0L);
                player.start();
            } else {
                host.setupVideo(currentVideo);
                // Read again after setupVideo instead of reusing the earlier reference, so the
                // starter and callback target whatever the activity returns now.
                player = getVideoPlayer();
                if (player != null) {
                    postDelayed(new PlaybackStarter(this, player), 100);
                }
            }
            if (player != null) {
                player.setPlayerCallback(this);
            }
        }
    }

    /**
     * Refills the queue with every article video in array order, creating the list on first use; a
     * null videos array leaves it empty.
     */
    private void resetQueue() {
        if (queue == null) {
            queue = new ArrayList<Video>();
        }
        queue.clear();
        if (article.videos != null) {
            queue.addAll(Arrays.asList(article.videos));
        }
    }

    /**
     * Shows or hides the badge found by the video's id among the rows.
     */
    private void setItemHighlight(Video video, boolean visible) {
        View badge = itemContainer.findViewById(video.videoId);
        badge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Reapplies the current base font size to the title, label, captions and badges, re-renders
     * captions from HTML, and loads each thumbnail with Glide at the small rectangle size. Each
     * row's Video comes from the tag set in createItemView.
     */
    @Override
    public void bind() {
        base.eng.vnexpress.util.TextUtils.setTextSize(titleView, FontSizeUtils.getBaseSize(getContext()));
        base.eng.vnexpress.util.TextUtils.setTextSize(labelView, FontSizeUtils.getBaseSize(getContext()));
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View item = itemContainer.getChildAt(i);
            Video video = (Video) item.getTag();
            TextView title = (TextView) item.findViewById(ViewIds.video_title);
            TextView badge = (TextView) item.findViewById(video.videoId);
            ImageView thumbnail = (ImageView) item.findViewById(ViewIds.video_thumbnail);
            if (title != null) {
                title.setText(Html.fromHtml(video.caption));
                base.eng.vnexpress.util.TextUtils.setTextSize(title, FontSizeUtils.getBaseSize(getContext(), -0.5f));
            }
            if (badge != null) {
                base.eng.vnexpress.util.TextUtils.setTextSize(badge, FontSizeUtils.getBaseSize(getContext(), -2.5f));
            }
            if (thumbnail != null) {
                // Thumbnails are loaded only here, so rows show no image until bind() runs.
                Glide.with(getContext()).load(ImageResize.RECTANGLE_SMALL.getThumbnailUrl(video.thumbnailUrl)).into(thumbnail);
            }
        }
    }

    /**
     * Records the failing video's error and position, then hides the progress indicator. A message
     * containing 404, 416 or the extractor text, with check404 returning true, rebuilds the
     * quality settings, sets the auto-play URL when present, restarts playback and returns false.
     * Otherwise the controller shows its error, the screen may turn off and true is returned; true
     * also comes back when there is no player.
     */
    @Override
    public boolean onPlayerError(Exception error) {
        final VideoPlayer player = getVideoPlayer();
        if (player != null) {

            Video video = player.getVideo();
            if (video != null) {
                try {
                    // The cause's message is preferred over the error's own, and the category is 0
                    // when article is null.
                    TrackUtils.trackVideoError(getContext(), article == null ? 0 : article.originalCate, video.videoId, video.getCurrentQuality().toString(), error.getCause() != null ? error.getCause().getMessage() : error.getMessage());
                    // Tracking and saving share one try, so a failure while tracking also skips
                    // saving the position.
                    VideoUtils.savePosition(getContext(), video.videoId, player.getCurrentPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            player.hideProgress();
            String body = error.getCause() != null ? error.getCause().getMessage() : error.getMessage();
            // Any one of the three markers qualifies, e.g. a cause message containing 416, but
            // check404 on the video must also return true.
            if (body != null && (
                    body.contains("404") || body.contains("416") || body.contains("None of the available extractors"))
                    && player.getVideo() != null && player.getVideo().check404(getContext())) {
                player.getVideoController().initQualitySettings();
                if (player.getVideo().getAutoPlayUrl(getContext()) != null) {
                    player.setMedia(Uri.parse(player.getVideo().getAutoPlayUrl(getContext())));
                }
                player.start();
                return false;
            }
            player.getVideoController().showError();
            player.setKeepScreenOn(false);
        }
        return true;
    }

    /**
     * On state 4 with no guard tag set, advances the playlist: hides the finished video's badge,
     * then plays the queue's head, shuffling the remaining queue first when shuffle is checked.
     * With an empty queue, loop checked refills it and plays from the first article video; loop
     * unchecked rewinds, pauses and shows the centered thumbnail.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        try {
            // the tag keeps the same end state from being handled twice within a short time
            if (playbackState == 4 && getTag() == null) {
                // Cleared by the runnable posted below after 200 ms; until then further state 4
                // calls do nothing.
                setTag(currentVideo);
                setItemHighlight(currentVideo, false);
                Video video;
                if (queue.size() == 0) {
                    if (!loopBox.isChecked()) {
                        final VideoPlayer player = getVideoPlayer();
                        if (player != null) {
                            player.seekTo(0L);
                            player.pause();
                            player.getVideoController().showThumbnail(VideoThumb.DisplayType.CENTER);
                        }
                    } else {
                        // With loop on, the queue refills to all article videos and the first
                        // plays; in a single-video article its id matches the finished one, so
                        // playVideo restarts the same player from 0.
                        resetQueue();
                        video = queue.get(0);
                        playVideo(video);
                    }
                } else {
                    if (shuffleBox.isChecked()) {
                        // Shuffles only the videos not yet played, so with B,C,D left any may come
                        // next but none repeats before the queue empties.
                        Collections.shuffle(queue);
                    }
                    video = queue.get(0);
                    playVideo(video);
                }
                // Posted in every state 4 branch, including the paused one, so the guard is always
                // released.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTag(null);
                    }
                }, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
