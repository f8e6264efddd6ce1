/*
 * Maps the view ids of the detail layouts to fields, each copying an id from R. Many ids appear
 * twice, once in snake_case and once in camelCase, and both fields hold the same int, so either
 * can be passed to findViewById. Fields are sorted by name, which does not always put the two
 * spellings of one id side by side.
 */
package detail.eng.vnexpress;

/**
 * View ids of the detail screens, under their snake_case names, so webView, videoPlayer and
 * recyclerView are the ids ActivityArticleDetail looks up inside its pages. bookmark is the
 * bookmark icon of BottomCellView.
 */
public final class ViewIds {
    /**
     * ad_container, ad_image and ad_label appear only in snake_case.
     */
    public static final int ad_container = R.id.ad_container;
    public static final int ad_image = R.id.ad_image;
    public static final int ad_label = R.id.ad_label;
    public static final int article_button = R.id.article_button;
    /**
     * articleTitle duplicates article_title; it is not a separate view.
     */
    public static final int article_title = R.id.article_title;
    public static final int articleTitle = R.id.article_title;
    public static final int avatar = R.id.avatar;
    public static final int back_button = R.id.back_button;
    public static final int background = R.id.background;
    public static final int bodyText = R.id.body_text;
    /**
     * The field is named bookmark but the resource id is mark, so layouts declare this view as
     * mark.
     */
    public static final int bookmark = R.id.mark;
    public static final int bottom_cell = R.id.bottom_cell;
    public static final int bottom_controls = R.id.bottom_controls;
    /**
     * bottomCell holds the same id as bottom_cell above.
     */
    public static final int bottomCell = R.id.bottom_cell;
    public static final int btn_send_email = R.id.btn_send_email;
    public static final int button_back = R.id.button_back;
    public static final int button_collapse = R.id.button_collapse;
    public static final int button_expand = R.id.button_expand;
    public static final int button_share = R.id.button_share;
    public static final int category = R.id.category;
    public static final int comment_box = R.id.comment_box;
    public static final int comment_button = R.id.comment_button;
    public static final int comment_count = R.id.comment_count;
    public static final int comment_hint = R.id.comment_hint;
    public static final int comment_toolbar = R.id.comment_toolbar;
    /**
     * commentBox, commentButton, commentCount and commentToolbar repeat the four comment_ ids
     * above; comment_hint has no camelCase twin.
     */
    public static final int commentBox = R.id.comment_box;
    public static final int commentButton = R.id.comment_button;
    public static final int commentCount = R.id.comment_count;
    public static final int commentToolbar = R.id.comment_toolbar;
    public static final int container = R.id.container;
    public static final int content_container = R.id.content_container;
    public static final int content_frame = R.id.content_frame;
    public static final int cover_view = R.id.cover_view;
    /**
     * coverView duplicates cover_view.
     */
    public static final int coverView = R.id.cover_view;
    public static final int fadeLayout = R.id.fade_layout;
    public static final int full_screen_view = R.id.full_screen_view;
    public static final int info_bar = R.id.info_bar;
    public static final int input_panel = R.id.input_panel;
    public static final int loading_view = R.id.loading_view;
    public static final int mic_button = R.id.mic_button;
    public static final int nav_controls = R.id.nav_controls;
    public static final int nextPageAd = R.id.next_page_ad;
    public static final int nextPageImage = R.id.next_page_image;
    /**
     * price_20 is a view id; the price_20_sub strings in StringRes are separate resources with
     * like names.
     */
    public static final int price_20 = R.id.price_20;
    public static final int progress_bar = R.id.progress_bar;
    public static final int recycler_view = R.id.recycler_view;
    /**
     * recyclerView and recycler_view hold one id, so either finds the same list.
     */
    public static final int recyclerView = R.id.recycler_view;
    public static final int refreshLayout = R.id.refresh_layout;
    public static final int relatedArticlesBox = R.id.related_articles_box;
    public static final int replyImage = R.id.reply_image;
    public static final int replyPanel = R.id.reply_panel;
    public static final int rootLayout = R.id.root_layout;
    public static final int sameArticles = R.id.same_articles;
    public static final int save_button = R.id.save_button;
    public static final int save_progress = R.id.save_progress;
    /**
     * saveButton repeats save_button, while saveIcon and save_progress are separate views.
     */
    public static final int saveButton = R.id.save_button;
    public static final int saveIcon = R.id.save_icon;
    public static final int send_button = R.id.send_button;
    public static final int shareButton = R.id.share_button;
    public static final int text_caption = R.id.text_caption;
    public static final int text_content = R.id.text_content;
    public static final int text_content_container = R.id.text_content_container;
    public static final int text_error = R.id.text_error;
    public static final int text_page_count = R.id.text_page_count;
    public static final int text_page_index = R.id.text_page_index;
    public static final int text_title = R.id.text_title;
    public static final int thumbnail = R.id.thumbnail;
    public static final int time = R.id.time;
    public static final int tip_text = R.id.tip_text;
    public static final int tip_view = R.id.tip_view;
    public static final int title = R.id.title;
    public static final int titleText = R.id.title_text;
    public static final int toolbar = R.id.toolbar;
    public static final int toolbarBackground = R.id.toolbar_background;
    public static final int top_bar = R.id.top_bar;
    /**
     * tv_link_recover_subscription is the only id here kept in snake_case with its tv_ prefix;
     * tvAfter8day, tvContent and tvIntro use camelCase.
     */
    public static final int tv_link_recover_subscription = R.id.tv_link_recover_subscription;
    /**
     * tvAfter8day reads tv_after8day, and no snake_case field for that id is listed.
     */
    public static final int tvAfter8day = R.id.tv_after8day;
    public static final int tvContent = R.id.tv_content;
    public static final int tvIntro = R.id.tv_intro;
    public static final int video_thumbnail = R.id.video_thumbnail;
    public static final int video_title = R.id.video_title;
    public static final int videoContainer = R.id.video_container;
    /**
     * videoPlayer has no snake_case twin, unlike recyclerView.
     */
    public static final int videoPlayer = R.id.video_player;
    public static final int view_image = R.id.view_image;
    public static final int view_pager = R.id.view_pager;
    /**
     * webView reads web_view, and no web_view field is listed.
     */
    public static final int webView = R.id.web_view;
    public static final int zoom_container = R.id.zoom_container;

    public ViewIds() {
    }
}
