/*
 * Provides the action bar under an article, where the user can open the article, open or write
 * comments, save or unsave the article, and dictate comment text with Android's SpeechRecognizer.
 * The constructor inflates a day or night layout and wires every listener, and the public setters
 * then feed in the article, comment count, reply target and host listener. Typed or dictated text
 * collects in commentBox, and the send button posts it through CommentUtils.postCommentAsync,
 * holding the post behind a BaseActivity login callback when the user is logged out. State shared
 * across handlers includes clickEnabled, which blocks mic taps and box touches for one second, and
 * voicePanel's visibility and tag, which together mark voice mode as active. keyboardHeight and
 * the view's translation lift the bar above the soft keyboard.
 */
package detail.eng.vnexpress.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import base.eng.vnexpress.International;
import base.eng.vnexpress.anim.AnimationManager;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.eclick.EClick;
import base.eng.vnexpress.eventbus.EventBusRefreshBookmarksAtHome;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.model.User;
import base.eng.vnexpress.myvne.page.ActivityAuth;
import base.eng.vnexpress.pms.PmsListener;
import base.eng.vnexpress.pms.PmsManager;
import base.eng.vnexpress.pms.Target;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.CodeUtils;
import base.eng.vnexpress.util.CommentUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.util.SavedUtils;

import detail.eng.vnexpress.ActivityCommentDetail;
import detail.eng.vnexpress.DrawableRes;
import detail.eng.vnexpress.LayoutRes;
import detail.eng.vnexpress.StringRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.model.ArticleListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A vertical LinearLayout with two children: the inflated toolbar layout, and the voice panel
 * added below it in code.
 */
public class CommentToolbar extends LinearLayout {

    /**
     * Fired from dispatchKeyEventPreIme when the back key is released, so the host sees it before
     * the input method consumes it.
     */
    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /**
     * Goes false for one second after every change of panel height in applyPanelHeight; isReady
     * exposes it.
     */
    private boolean ready = true;
    /**
     * Last value passed to setCommentNumber. When it is zero, the comment button opens the input
     * instead of the comment list.
     */
    private int commentNumber;
    /**
     * replyTo and parentId are passed to postCommentAsync unchanged. A non-null parentId also
     * switches the tracking label to a reply.
     */
    private String replyTo;
    private String parentId;
    private TextView commentCountView;
    EditText commentBox;
    private View commentButton;
    private ImageView sendButton;
    ArticleListener toolbarListener;
    /**
     * Read once at construction. It picks the layout and the send and save icons.
     */
    private boolean nightMode;
    Article article;
    /**
     * Set by setOnlyComment. In this mode the input panel is never hidden, and isPanelShown reads
     * the bar's translation instead of the panel's visibility.
     */
    private boolean onlyComment;
    private View tipView;
    private TextView tipText;
    /**
     * Optional overlay supplied by the host through setCoverView. It is shown when the voice panel
     * opens and is skipped while null.
     */
    View coverView;
    View inputPanel;
    ImageView micButton;
    ImageView saveButton;
    private TextView commentHint;
    /**
     * Added below the layout and hidden until the mic is tapped. Its tag is set to "" while the
     * panel is about to open and back to null once it is visible, so isVoicePanelActive covers
     * that gap.
     */
    VoiceCommentView voicePanel;
    /**
     * Returned by isLoggedIn. Only the send handler's login branch sets it false; other send paths
     * and setLogedin set it back.
     */
    private boolean loggedIn;
    /**
     * A new recognizer is created for each listening round. recognitionListener is kept so each
     * restart can attach the same listener, and recognizerIntent is rebuilt every round.
     */
    SpeechRecognizer speechRecognizer;
    RecognitionListener recognitionListener;
    Intent recognizerIntent;
    /**
     * Last height applied by applyPanelHeight, used to skip repeats of the same height.
     */
    private int keyboardHeight = 0;
    private OnBackPressedListener backKeyListener;
    /**
     * Counts consecutive no-match errors and empty results. Reaching 2 ends voice mode. It is
     * reset on a mic tap, a usable result and a send.
     */
    int retryCount = 0;
    /**
     * Cleared for one second after a mic tap or after the box is touched, which debounces both.
     */
    boolean clickEnabled = true;
    /**
     * Set when the recognizer reports insufficient permissions. The mic handler's delayed panel
     * opening checks it and bails out, and it clears itself 300 ms later.
     */
    boolean voiceUnsupported = false;

    /**
     * Inflation constructor; all setup happens in initView.
     */
    public CommentToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Several handlers cast the context to Activity or BaseActivity, so the toolbar must be hosted
     * by a BaseActivity.
     */
    private void initView(final Context context) {
        setOrientation(VERTICAL);
        nightMode = ConfigUtils.isNightMode(context);
        int layoutId;
        if (nightMode) {
            layoutId = LayoutRes.comment_toolbar_night;
        } else {
            layoutId = LayoutRes.comment_toolbar;
        }
        // Inflated with a null root, so the layout's own root parameters are not applied; explicit
        // MATCH_PARENT parameters are given instead.
        addView(LayoutInflater.from(context).inflate(layoutId, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        commentCountView = (TextView) findViewById(ViewIds.comment_count);
        commentBox = (EditText) findViewById(ViewIds.comment_box);
        sendButton =  findViewById(ViewIds.send_button);
        micButton =  findViewById(ViewIds.mic_button);
        saveButton = (ImageView) findViewById(ViewIds.save_button);
        inputPanel = findViewById(ViewIds.input_panel);
        commentHint = (TextView) findViewById(ViewIds.comment_hint);
        commentButton = findViewById(ViewIds.comment_button);
        tipView = findViewById(ViewIds.tip_view);
        tipText = (TextView) findViewById(ViewIds.tip_text);
        // Built in code and added after the layout, so the vertical orientation places it under
        // the toolbar.
        voicePanel = new VoiceCommentView(context);
        voicePanel.setVisibility(View.GONE);
        addView(voicePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        loggedIn = true;

        // The voice icon toggles listening. If the panel reports an unpadded icon, a tap starts a
        // new recognition session. Otherwise it hides the tip, switches the icon to unpadded and
        // tears the recognizer down, which also stops the restart loops in the listener because
        // they check isIconUnpadded.
        voicePanel.getIconView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationManager.startBounceAnimation(v);
                try {
                    if (voicePanel.isIconUnpadded()) {
                        startVoiceRecognition(context);
                    } else {
                        tipView.setVisibility(View.GONE);
                        voicePanel.setIconUnpadded();
                        // Stop, cancel, then destroy is the teardown order used for every
                        // recognizer in this class.
                        if (speechRecognizer != null) {
                            speechRecognizer.stopListening();
                            speechRecognizer.cancel();
                            speechRecognizer.destroy();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the collapsed hint opens the typing input: panel shown, box enabled and
        // focusable, listener told loading is on, and the soft keyboard requested.
        commentHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPanel.setVisibility(View.VISIBLE);
                commentBox.setEnabled(true);
                commentBox.setFocusableInTouchMode(true);
                if (toolbarListener != null) {
                    toolbarListener.onLoadingChanged(true);
                }
                // showTip does nothing while offline, so this voice hint appears half a second
                // later only when there is network.
                micButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTip("Tap to generate comment by voice.");
                    }
                }, 500);
                commentBox.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(commentBox, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        // Keeps the hint mirroring the draft, so the collapsed bar shows what was typed or
        // dictated, and switches the send icon between its empty and non-empty states.
        commentBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Checks the whole box text rather than the changed range, so clearing the box
                // through setText also returns the icon to its disabled state.
                if (commentBox.getText().toString().length() == 0) {
                    sendButton.setImageResource(nightMode ? DrawableRes.ic_send_disabled : DrawableRes.ic_send_disabled);
                } else {
                    sendButton.setImageResource(nightMode ? DrawableRes.ic_send_night : DrawableRes.ic_send);
                    tipView.setVisibility(View.GONE);
                }
                commentHint.setText(commentBox.getText());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Returns false in every case, so the EditText still handles the touch itself (cursor
        // placement, focus). On finger release, activateVoiceInput leaves voice mode: it stops the
        // recognizer, hides the voice panel and drops the bar's lift.
        commentBox.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // During the one-second debounce after a mic tap, touches do not leave voice mode.
                if (!clickEnabled) {
                    return false;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    activateVoiceInput();
                }
                return false;
            }
        });

        // Gaining focus by any route, including requestFocus calls in this class, pops up the soft
        // keyboard.
        commentBox.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DeviceUtils.showSoftKeyboard(getContext(), commentBox);
                }
            }
        });

        // Microphone permission is requested first. Refusal opens the app's system settings page
        // instead of starting voice input.
        micButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                PmsManager.request((Activity) context, new PmsListener(Target.MICRO) {
                    @Override
                    public void onAccepted() {
                        try {
                            // Voice comments need the network, so an offline tap only shows a
                            // toast.
                            if (!AppUtils.isNetworkAvailable(getContext())) {
                                AppUtils.showToast(getContext(), "Network is unavailable to use voice comment!");
                                return;
                            }

                            if (!clickEnabled) {
                                return;
                            }
                            // Sets the debounce before any other work, so a second tap inside one
                            // second is ignored here and touches on the box are ignored too.
                            clickEnabled = false;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clickEnabled = true;
                                }
                            }, 1000);
                            // A mic tap while voice mode is already active works as a toggle off:
                            // resetInput closes the panel and returns to the keyboard.
                            if (isVoicePanelActive()) {
                                tipView.setVisibility(GONE);
                                resetInput();
                                return;
                            }

                            retryCount = 0;
                            AnimationManager.startBounceAnimation(v);
                            // Marks voice mode active at once, before the panel is visible 300 ms
                            // later. This makes stopCommenting return early during that gap.
                            voicePanel.setTag("");
                            ((BaseActivity) getContext()).unFocus(commentBox);
                            // Drops the keyboard lift without notifying the listener, because
                            // voice mode keeps the input open.
                            applyPanelHeight(0, false);
                            if (toolbarListener != null) {
                                toolbarListener.onRefresh();
                                toolbarListener.onLoadingChanged(true);
                            }
                            // Opens the panel 300 ms later unless onError has set voiceUnsupported
                            // in the meantime. The nested post repeats the same visibility changes
                            // another 300 ms on.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (voiceUnsupported) {
                                            return;
                                        }
                                        micButton.setImageResource(DrawableRes.ic_mic_active);
                                        inputPanel.setVisibility(VISIBLE);
                                        voicePanel.setVisibility(View.VISIBLE);

                                        if (coverView != null) {
                                            coverView.setVisibility(View.VISIBLE);
                                        }
                                        // Once the panel is visible, its visibility alone keeps
                                        // isVoicePanelActive true, so the placeholder tag is
                                        // cleared.
                                        voicePanel.setTag(null);
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    inputPanel.setVisibility(VISIBLE);
                                                    voicePanel.setVisibility(View.VISIBLE);
                                                    if (coverView != null) {
                                                        coverView.setVisibility(View.VISIBLE);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, 300);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 300);
                            // Any previous recognizer is torn down before a new session starts.
                            // startVoiceRecognition runs right away, ahead of the delayed panel
                            // display.
                            if (speechRecognizer != null) {
                                speechRecognizer.stopListening();
                                speechRecognizer.cancel();
                                speechRecognizer.destroy();
                            }
                            startVoiceRecognition(context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled() {
                        PmsManager.openAppDetailSettings(context);
                    }
                });
            }
        });

        // The save button's tag acts as a busy lock. It is set when a request starts and cleared
        // one second after the reply, and taps while it is set, or while no article is bound, do
        // nothing.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (article == null || saveButton.getTag() != null) {
                    return;
                }
                // The same task serves both directions. The locally stored saved state decides
                // whether it calls the remove or the save endpoint.
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            saveButton.setTag("");
                            view.setVisibility(INVISIBLE);
                            // The button is hidden and the progress view shown until the server
                            // replies. Both are restored on any reply, before the result is
                            // checked.
                            final View spinner = findViewById(ViewIds.save_progress);
                            spinner.setVisibility(VISIBLE);
                            if (SavedUtils.isSaved(context, article.articleId)) {
                                ApiAdapter.removeSavedArticle(CommentToolbar.this, article.articleId,
                                        new Callback<Boolean>() {
                                            @Override
                                            public void onResponse(Boolean response, String message) throws Exception {
                                                saveButton.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (saveButton != null) {
                                                            saveButton.setTag(null);
                                                        }
                                                    }
                                                }, 1000);
                                                view.setVisibility(VISIBLE);
                                                spinner.setVisibility(GONE);
                                                // Only a true reply changes the local saved ids and
                                                // the icon. A null or false reply shows the server
                                                // message, or the generic error string when the
                                                // message is null.
                                                if (response != null && response) {
                                                    AnimationManager.startBounceAnimation(view);
                                                    SavedUtils.removeId(context, article.articleId);
                                                    updateSaveIcon();
                                                    AppUtils.showToast(context, "Unsaved successful!");
                                                    // Posted as sticky so the main screen receives it
                                                    // even if it subscribes later. The last argument is
                                                    // true for an unsave and false for a save.
                                                    EventBus.getDefault().postSticky(
                                                            new EventBusRefreshBookmarksAtHome<>(
                                                                    "ActivityMain.class",
                                                                    article.articleId,
                                                                    true
                                                            )
                                                    );
                                                } else {
                                                    AppUtils.showToast(context, message == null ?
                                                            getContext().getString(StringRes.error_message) : message);
                                                }
                                            }
                                        });
                                return;
                            }
                            // Saved time is stored in whole seconds. The article is written to the
                            // local saved list before the server call, independent of its reply.
                            article.userSavedTime =  TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                            SavedUtils.saveListArticles(getContext(), article);
                            ApiAdapter.saveArticle(CommentToolbar.this, article.articleId,
                                    new Callback<Boolean>() {
                                        @Override
                                        public void onResponse(Boolean response, String message) throws Exception {
                                            saveButton.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (saveButton != null) {
                                                        saveButton.setTag(null);
                                                    }
                                                }
                                            }, 1000);
                                            view.setVisibility(VISIBLE);
                                            spinner.setVisibility(GONE);
                                            if (response != null && response) {
                                                AnimationManager.startBounceAnimation(view);
                                                SavedUtils.addId(context, article.articleId);
                                                updateSaveIcon();
                                                AppUtils.showToast(context, "Saved successfully!");
                                                EClick.trackingLA3Save(getContext(), article);
                                                International.trackingBookmarkGTM(getContext(), article, null);
                                                EventBus.getDefault().postSticky(
                                                        new EventBusRefreshBookmarksAtHome<>(
                                                                "ActivityMain.class",
                                                                article.articleId,
                                                                false
                                                        )
                                                );
                                            } else {
                                                AppUtils.showToast(context, message == null ?
                                                        getContext().getString(StringRes.error_message) : message);
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // When logged out, the task waits for the activity to report a successful login
                // result. After running it clears the callback and sets the activity result to the
                // login code.
                if (MyVnExpress.isLoggedIn(getContext())) {
                    task.run();
                } else {
                    AppUtils.showToast(getContext(), "You must login to save news");
                    final BaseActivity activity = (BaseActivity) getContext();
                    activity.setCallback(new BaseActivity.ActivityCallback() {
                        @Override
                        public void onCallback(int requestCode, int resultCode) {
                            if (requestCode == CodeUtils.LOGIN && resultCode == Activity.RESULT_OK) {
                                task.run();
                                activity.setCallback(null);
                                activity.setResult(CodeUtils.LOGIN);
                            }
                        }
                    });
                    ActivityAuth.showLogin(activity);
                }
            }
        });

        // Hands the bound article to the host listener, if one is set.
        findViewById(ViewIds.article_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationManager.startBounceAnimation(v);
                if (toolbarListener != null) {
                    toolbarListener.onArticleLoaded(article);
                }
            }
        });
        findViewById(ViewIds.comment_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationManager.startBounceAnimation(v);
                // With zero comments there is no list to open, so the tap opens the typing input
                // exactly as a tap on the hint does.
                if (commentNumber == 0) {
                    findViewById(ViewIds.comment_hint).performClick();
                    return;
                }
                // The box is disabled only for the duration of the start2 call and re-enabled
                // immediately after it returns.
                commentBox.setEnabled(false);
                ActivityCommentDetail.start2((Activity) context, article, article.getCommentUrl(context));
                commentBox.setEnabled(true);
            }
        });

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Nothing is sent until an article is bound.
                if (article == null) {
                    return;
                }
                final String comment = commentBox.getText().toString();
                // Whitespace-only text counts as empty. The toast sits 40 px above the bottom
                // edge, and the draft is left untouched.
                if (comment.trim().length() == 0) {
                    loggedIn = true;
                    Toast toast = Toast.makeText(getContext(),
                            "You need to enter content to comment!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 40);
                    toast.show();
                    return;
                }
                // Voice mode is closed first because stopCommenting returns early while it is
                // active. The input then collapses before the request even starts.
                resetInput();
                stopCommenting();
                retryCount = 0;
                AnimationManager.startBounceAnimation(view);
                // The text was captured above, so later edits do not change what is posted. The
                // box is cleared only after a successful reply.
                final Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        CommentUtils.postCommentAsync(
                                getContext(),
                                article,
                                comment,
                                parentId,
                                replyTo,
                                new Callback<Boolean>() {
                                    @Override
                                    public void onResponse(Boolean response, String message) {
                                        try {
                                            // Success clears the draft and tracks the event,
                                            // labelled as a reply when parentId is set and as a
                                            // new comment otherwise.
                                            if (response != null && response) {
                                                commentBox.setText("");
                                                stopCommenting();
                                                EClick.trackingLA3Comment(getContext(), article);
                                                International.trackingCommentEventGTM(
                                                        getContext(),
                                                        article,
                                                        parentId != null ? "reply comment" : "submit comment",
                                                        null
                                                );
                                            }
                                            // Any server message is shown on success or failure,
                                            // except the exact text "Try slowly", which is
                                            // silently dropped.
                                            if (message != null) {
                                                if (message.equals("Try slowly")) {
                                                    return;
                                                }
                                                AppUtils.showToast(getContext(), message);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                };
                // Three outcomes: logged in posts now; offline only shows a toast and keeps the
                // draft; otherwise the login screen opens and the post waits for the result.
                if (MyVnExpress.isLoggedIn(getContext())) {
                    loggedIn = true;
                    task.run();
                } else if (!AppUtils.isNetworkAvailable(context)) {
                    AppUtils.showToast(context, "Please check your connection!");
                    loggedIn = true;
                } else {
                    final BaseActivity activity = ((BaseActivity) getContext());
                    // The post runs only when the activity reports request code 9244 with
                    // RESULT_OK. This callback is cleared after running, like the one in the save
                    // handler.
                    activity.setCallback(new BaseActivity.ActivityCallback() {
                        @Override
                        public void onCallback(int requestCode, int resultCode) {
                            if (requestCode == CodeUtils.LOGIN && resultCode == Activity.RESULT_OK) {
                                task.run();
                                activity.setCallback(null);
                            }
                        }
                    });
                    AppUtils.showToast(activity, "You must login to post a comment!");
                    ActivityAuth.showLogin(activity);
                    // Marks the user as not logged in until setLogedin or another send path resets
                    // it.
                    loggedIn = false;
                }
            }
        });
        // The box grows with its text up to 160 dp.
        commentBox.setMaxHeight(AppUtils.dp2px(160));
    }

    /**
     * Shows the hint strip with transparent backgrounds on the strip and on its parent. It is a
     * no-op while offline, so network-related tips never appear without a connection.
     */
    final void showTip(String text) {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            return;
        }
        tipText.setText(text);
        ((View) tipView.getParent()).setBackgroundColor(Color.TRANSPARENT);
        tipView.setBackgroundColor(Color.TRANSPARENT);
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs dictation as a loop. After every usable result or recoverable error, the recognizer is
     * destroyed and a fresh one is started shortly after with the same listener. The loop
     * continues until the voice panel closes, the icon is toggled off, the user says stop or
     * cancel, or two misses in a row end it.
     */
    final void startVoiceRecognition(final Context context) {
        try {
            final BaseActivity activity = (BaseActivity) context;
            voicePanel.resetIcon();
            voicePanel.showLoading();
            tipView.setVisibility(GONE);
            // A fresh recognizer is created on each call. Callers must destroy the previous one
            // first, as the mic and icon handlers do.
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognitionListener = new RecognitionListener() {
                @Override
                public void onReadyForSpeech(Bundle params) {
                    voicePanel.hideLoading();
                    if (activity.getVideoPlayer() != null &&
                            activity.getVideoPlayer().isPlaying()) {
                        activity.getVideoPlayer().pause();
                    }
                    showTip("Listening.....");
                    inputPanel.setVisibility(View.VISIBLE);
                }

                @Override
                public void onBeginningOfSpeech() {
                    voicePanel.hideLoading();
                    showTip("Listening........");
                    // Keeps the screen on while the user speaks. resetInput and the
                    // permission-error path turn this off again.
                    setKeepScreenOn(true);
                }

                @Override
                public void onRmsChanged(float rmsdB) {
                }

                @Override
                public void onBufferReceived(byte[] buffer) {
                }

                @Override
                public void onEndOfSpeech() {
                }

                @Override
                public void onError(int error) {
                    // Client, no-match and busy errors restart listening. Only no-match counts
                    // toward the limit: the first no-match sets retryCount to 1 and restarts after
                    // 100 ms, and a second brings it to 2 and ends voice mode. Empty results in
                    // onResults add to the same counter.
                    if (error == SpeechRecognizer.ERROR_CLIENT ||
                            error == SpeechRecognizer.ERROR_NO_MATCH ||
                            error == SpeechRecognizer.ERROR_RECOGNIZER_BUSY) {
                        try {
                            tipView.setVisibility(View.GONE);
                            if (error == SpeechRecognizer.ERROR_NO_MATCH) {
                                retryCount++;
                            }
                            if (error == SpeechRecognizer.ERROR_NO_MATCH && retryCount >= 2) {
                                resetInput();
                                return;
                            }
                            showTip("Listening...");
                            speechRecognizer.stopListening();
                            speechRecognizer.cancel();
                            speechRecognizer.destroy();
                            inputPanel.setVisibility(VISIBLE);
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // If the user closed voice mode or toggled the icon during
                                        // the 100 ms delay, no new recognizer is started.
                                        if (!isVoicePanelActive() || voicePanel.isIconUnpadded()) {
                                            return;
                                        }
                                        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                        recognizerIntent.putExtra(
                                                RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
                                        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                                        // Restarted rounds allow 5 seconds of silence, while the
                                        // first round allows 3. Only the first of the two
                                        // requested results is used.
                                        recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 5000L);
                                        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
                                        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                                RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                                        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 2);
                                        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
                                        speechRecognizer.setRecognitionListener(recognitionListener);
                                        speechRecognizer.startListening(recognizerIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 100);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (error == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
                        try {
                            AppUtils.showToast(getContext(), "Device is not support!");
                            voiceUnsupported = true;
                            voicePanel.setTag(null);
                            setKeepScreenOn(false);
                            tipView.setVisibility(VISIBLE);
                            micButton.setImageResource(DrawableRes.ic_mic);
                            voicePanel.setVisibility(GONE);
                            commentBox.requestFocus(View.FOCUS_BACKWARD);
                            InputMethodManager imm = (InputMethodManager)
                                    getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(commentBox, InputMethodManager.SHOW_IMPLICIT);
                            }
                            requestLayout();

                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    voiceUnsupported = false;
                                }
                            }, 300);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Any other error code, such as network or timeout, ends voice mode without a
                    // restart.
                    resetInput();
                }

                @Override
                public void onResults(Bundle results) {
                    try {
                        // Only the top hypothesis is used. Saying "stop" or "cancel", after
                        // trimming and lowercasing, ends voice mode without inserting anything.
                        final ArrayList<String> result = results
                                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                        if (result != null && result.size() > 0) {
                            String text = result.get(0);
                            if (text.trim().toLowerCase().equals("stop") ||
                                    text.trim().toLowerCase().equals("cancel")) {
                                resetInput();
                                return;
                            }
                            retryCount = 0;
                            String current = commentBox.getText().toString();
                            int cursorPosition = commentBox.getSelectionStart();
                            // With the cursor at the end, the text is appended with light
                            // capitalisation. For example, with an empty box "great work" becomes
                            // "Great work"; after "Nice article." it becomes "Nice article. Great
                            // work"; after "Nice article. " no extra space is added; and after
                            // "Nice" it becomes "Nice great work".
                            if (cursorPosition == current.length()) {
                                if (current.length() == 0) {
                                    if (text.length() > 1) {
                                        commentBox.setText((text.charAt(0) + "").toUpperCase() + text.substring(1));
                                    } else {
                                        commentBox.setText(text.toUpperCase());
                                    }
                                } else {
                                    // A single-character result never takes the capitalising
                                    // branches. It is appended after a space as recognised.
                                    if (current.endsWith(".") && text.length() > 1) {
                                        commentBox.setText(current + " " + (text.charAt(0) + "").toUpperCase() + text.substring(1));
                                    } else if (current.endsWith(". ") && text.length() > 1) {
                                        commentBox.setText(current + (text.charAt(0) + "").toUpperCase() + text.substring(1));
                                    } else {
                                        commentBox.setText(current + " " + text);
                                    }
                                }
                            } else {
                                // insert the recognized text at the cursor
                                text = current.substring(0, cursorPosition) + text;
                                // No spaces are added around the insertion. With "Hello world",
                                // the cursor at 5 and the result "big", the box becomes "Hellobig
                                // world".
                                commentBox.setText(text + current.substring(cursorPosition));
                            }
                            // Posted so it runs after the new text is set. The cursor always ends
                            // at the end of the text, even after an insertion in the middle.
                            commentBox.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (commentBox != null) {
                                        commentBox.setSelection(commentBox.getText().length());
                                    }
                                }
                            });
                        } else {
                            // An empty or missing result list counts as a miss. The second
                            // consecutive miss resets the counter and ends voice mode.
                            retryCount++;
                            if (retryCount == 2) {
                                retryCount = 0;
                                resetInput();
                                return;
                            }
                        }
                        // After each result the recognizer is torn down and a fresh one is started
                        // 200 ms later, under the same guard as the error path.
                        speechRecognizer.stopListening();
                        speechRecognizer.cancel();
                        speechRecognizer.destroy();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!isVoicePanelActive() || voicePanel.isIconUnpadded()) {
                                        return;
                                    }
                                    recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                                    recognizerIntent.putExtra(
                                            RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
                                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 5000L);
                                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
                                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                            RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                                    recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 2);
                                    speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
                                    speechRecognizer.setRecognitionListener(recognitionListener);
                                    speechRecognizer.startListening(recognizerIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                }

                @Override
                public void onEvent(int eventType, Bundle params) {
                }
            };
            // The first round of a session uses the 3-second silence window.
            speechRecognizer.setRecognitionListener(recognitionListener);
            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(
                    RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 3000L);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 2);
            speechRecognizer.startListening(recognizerIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the locally stored saved ids, not the server. An article must already be bound.
     */
    final void updateSaveIcon() {
        saveButton.setImageResource(SavedUtils.isSaved(getContext(), article.articleId) ?
                (nightMode ? DrawableRes.ic_saved : DrawableRes.ic_saved) :
                (nightMode ? DrawableRes.ic_save_night : DrawableRes.ic_save));
    }

    /**
     * Binds the article and refreshes the save icon. Only isComment equal to 1 enables commenting;
     * otherwise the comment button and hint are made INVISIBLE, so their layout space is kept.
     */
    public void bindArticle(final Article article) {
        setArticle(article);
        updateSaveIcon();
        if (article.isComment == 1) {
            commentButton.setVisibility(VISIBLE);
            commentHint.setEnabled(true);
            commentHint.setVisibility(VISIBLE);
        } else {
            commentButton.setVisibility(INVISIBLE);
            commentHint.setEnabled(false);
            commentHint.setVisibility(INVISIBLE);
        }
    }

    /**
     * Clearing through setText also fires the text watcher, which empties the hint and shows the
     * disabled send icon.
     */
    public void clearComment() {
        commentBox.setText("");
    }

    /**
     * Takes the bar out of voice mode and back to typing, with the same one-second debounce as the
     * mic. In comment-only mode it notifies the host context if that implements ArticleListener,
     * not toolbarListener, then shows the mic, shows the voice tip after 200 ms and focuses the
     * box.
     */
    public void activateVoiceInput() {
        try {
            clickEnabled = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickEnabled = true;
                }
            }, 1000);
            if (onlyComment) {
                if (getContext() instanceof ArticleListener) {
                    ((ArticleListener) getContext()).onLoadingChanged(true);
                }
                micButton.setVisibility(View.VISIBLE);
                micButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTip("Tap to generate comment by voice.");
                    }
                }, 200);
                commentBox.setFocusableInTouchMode(true);
                commentBox.requestFocus();
            } else {
                tipView.setVisibility(GONE);
            }
            stopRecognizer();
            micButton.setImageResource(DrawableRes.ic_mic);
            voicePanel.setVisibility(View.GONE);
            // Drops the keyboard lift without notifying, so stopCommenting is not triggered from
            // here.
            applyPanelHeight(0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while voice mode is active. Otherwise it disables the box; in full mode it
     * hides the whole input panel, while in comment-only mode it hides only the mic, since the
     * panel stays.
     */
    public void stopCommenting() {
        if (isVoicePanelActive()) {
            return;
        }
        tipView.setVisibility(GONE);
        commentBox.setFocusableInTouchMode(false);
        commentBox.setEnabled(false);
        if (!onlyComment) {
            inputPanel.setVisibility(GONE);
        } else {
            micButton.setVisibility(GONE);
        }
        if (toolbarListener != null) {
            toolbarListener.onLoadingChanged(false);
        }
    }

    /**
     * Restores only the enabled flag. Focusability in touch mode is left as stopCommenting or
     * hideKeyboard set it.
     */
    public void enableCommentBox() {
        commentBox.setEnabled(true);
    }

    /**
     * Ends voice mode and returns to the keyboard. setKeyboardHeight(0) posts a notifying
     * applyPanelHeight, so the listener update, and in full mode a stopCommenting when the height
     * was non-zero, run after this method returns, following the focus request below.
     */
    public void resetInput() {
        stopRecognizer();
        setKeepScreenOn(false);
        tipView.setVisibility(GONE);
        micButton.setImageResource(DrawableRes.ic_mic);
        voicePanel.setVisibility(View.GONE);
        setKeyboardHeight(0);
        // The keyboard is requested only if the box is still enabled, so a collapsed input stays
        // collapsed.
        if (commentBox.isEnabled()) {
            commentBox.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(commentBox, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        requestLayout();
        ((BaseActivity)getContext()).findViewById(android.R.id.content).requestLayout();
        System.gc();
        Runtime.getRuntime().gc();
    }

    /**
     * False within one second of a panel height change.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * In comment-only mode the panel counts as shown while the bar is lifted. Translation is set
     * only on API 21 and above, so on older devices this is false in that mode.
     */
    public boolean isPanelShown() {
        if (onlyComment) {
            return getTranslationY() != 0;
        }
        return inputPanel.getVisibility() == VISIBLE;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * The tag check makes voice mode count as active during the 300 ms between the mic tap and the
     * panel becoming visible.
     */
    public boolean isVoicePanelActive() {
        return voicePanel.getVisibility() == VISIBLE || voicePanel.getTag() != null;
    }

    /**
     * Skipped when the current layout has no avatar view. Without a user, the avatar is hidden and
     * the hint gets 12 dp on both sides; with a user, the left padding grows to 42 dp to clear the
     * avatar loaded by Glide.
     */
    public void loadAvatar() {
        try {
            ImageView avatarView = (ImageView) findViewById(ViewIds.avatar);
            if (avatarView != null) {
                User user = MyVnExpress.getUser(getContext());
                if (user == null) {
                    avatarView.setVisibility(View.GONE);
                    commentHint.setPadding(AppUtils.dp2px(12), 0, AppUtils.dp2px(12), 0);
                } else {
                    avatarView.setVisibility(View.VISIBLE);
                    commentHint.setPadding(AppUtils.dp2px(42), 0, AppUtils.dp2px(12), 0);
                    Glide.with(getContext())
                            .load(AppUtils.getUrl(user.avatarOriginal))
                            .into(avatarView);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the bar above a keyboard of the given height. Work is posted, so it runs on the UI
     * thread after the caller returns. For example, 800 gives translationY -800; a later 0 returns
     * it to 0, tells a notified listener that loading is off and, in full mode, collapses the
     * input.
     */
    public void applyPanelHeight(final int height, final boolean notify) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A positive height sizes the voice panel to the keyboard and hides it, so a
                    // keyboard opening closes the panel and later voice mode fills the keyboard's
                    // space.
                    if (height > 0) {
                        voicePanel.getLayoutParams().height = height;
                        voicePanel.setVisibility(View.GONE);
                    }
                    // The panel size is applied first, so a repeated height still updates the
                    // panel even though the rest is skipped.
                    if (height == keyboardHeight) {
                        return;
                    }
                    ready = false;
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ready = true;
                        }
                    }, 1000);
                    keyboardHeight = height;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setTranslationY(-height);
                    }
                    requestLayout();
                    if (notify) {
                        if (toolbarListener != null) {
                            toolbarListener.onLoadingChanged(height > 0);
                        }
                        if (height <= 0 && !onlyComment) {
                            stopCommenting();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same steps as activateVoiceInput but without its exception guard, so failures propagate to
     * the caller.
     */
    public void activateVoiceInputDirect() {
        clickEnabled = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                clickEnabled = true;
            }
        }, 1000);
        if (onlyComment) {
            if (getContext() instanceof ArticleListener) {
                ((ArticleListener) getContext()).onLoadingChanged(true);
            }
            micButton.setVisibility(View.VISIBLE);
            micButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTip("Tap to generate comment by voice.");
                }
            }, 200);
            commentBox.setFocusableInTouchMode(true);
            commentBox.requestFocus();
        } else {
            tipView.setVisibility(GONE);
        }
        stopRecognizer();
        micButton.setImageResource(DrawableRes.ic_mic);
        voicePanel.setVisibility(View.GONE);
        applyPanelHeight(0, false);

    }

    /**
     * The field is not cleared afterwards, so later calls repeat the teardown on the same
     * instance. Exceptions are printed and swallowed.
     */
    public void stopRecognizer() {
        try {
            if (speechRecognizer != null) {
                speechRecognizer.stopListening();
                speechRecognizer.cancel();
                speechRecognizer.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard and makes the box unfocusable. The hint and activate paths call
     * setFocusableInTouchMode(true), which makes it focusable again.
     */
    public void hideKeyboard(Context context) {
        if (commentBox == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(commentBox.getWindowToken(), 0);
        }
        commentBox.setFocusableInTouchMode(false);
        commentBox.setFocusable(false);
    }

    /**
     * With a listener set, a back-key release is reported and normal pre-IME dispatch continues.
     * With none set, this returns false without passing the event on to super.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (backKeyListener != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                backKeyListener.onBackPressed();
            }
            return super.dispatchKeyEventPreIme(event);
        }
        return false;
    }

    public EditText getCommentBox() {
        return commentBox;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * Zero or less hides the count badge. Counts above 999 display as "1K+", so 1500 shows "1K+"
     * and 42 shows "42".
     */
    public void setCommentNumber(final int commentNumber) {
        commentCountView.setVisibility(commentNumber <= 0 ? GONE : VISIBLE);
        this.commentNumber = commentNumber;
        commentCountView.setText(commentNumber == 0 ? "" :
                (commentNumber > 999 ? "1K+" : commentNumber + ""));
    }

    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    /**
     * The notifying form of applyPanelHeight, for hosts reporting a measured keyboard height.
     */
    public void setKeyboardHeight(int keyboardHeight) {
        applyPanelHeight(keyboardHeight, true);
    }

    /**
     * Overrides the flag reported by isLoggedIn.
     */
    public void setLogedin(boolean isLogin) {
        loggedIn = isLogin;
    }

    /**
     * Stores the listener that dispatchKeyEventPreIme calls on back-key release.
     */
    public void setOnSoftKeyboardVisibilityChangeListener(OnBackPressedListener backKeyListener) {
        this.backKeyListener = backKeyListener;
    }

    /**
     * Switches to comment-only mode. The input panel is shown and stays shown, and the mic stays
     * hidden until activateVoiceInput shows it.
     */
    public void setOnlyComment(boolean onlyComment) {
        this.onlyComment = onlyComment;
        micButton.setVisibility(GONE);
        inputPanel.setVisibility(View.VISIBLE);
        ((BaseActivity) getContext()).unFocus(commentBox);
    }

    /**
     * Set before sending a reply; passed through to postCommentAsync and used to pick the tracking
     * label.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Passed through to postCommentAsync with each post.
     */
    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    /**
     * Receives loading on and off changes, the refresh call on a mic tap and the article button's
     * article.
     */
    public void setToolbarListener(ArticleListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }
}
