/*
 * Collects the layout ids the detail screens and boxes inflate, each field copying an id from R;
 * names either keep the resource's snake_case or use camelCase.
 */
package detail.eng.vnexpress;

/**
 * Layouts of the detail screens and boxes.
 */
public final class LayoutRes {
    public static final int activity_article_detail_video = R.layout.activity_article_detail_video;
    public static final int activity_gallery = R.layout.activity_gallery;
    /**
     * activity_gallery and activity_gallery_2 are two separate layouts, and comment_toolbar and
     * comment_toolbar_night likewise split the toolbar into a day and a night layout.
     */
    public static final int activity_gallery_2 = R.layout.activity_gallery_2;
    public static final int blockedContent = R.layout.blocked_content;
    public static final int comment_toolbar = R.layout.comment_toolbar;
    public static final int comment_toolbar_night = R.layout.comment_toolbar_night;
    public static final int fragment_video_detail = R.layout.fragment_video_detail;
    public static final int fragmentArticleDetail = R.layout.fragment_article_detail;
    public static final int fragmentNextPage = R.layout.fragment_next_page;
    public static final int in_read_ad = R.layout.in_read_ad;
    public static final int itemArticleVideo = R.layout.item_article_video;
    public static final int layout_gallery_item = R.layout.layout_gallery_item;
    public static final int view_speax_up = R.layout.view_speax_up;

    public LayoutRes() {
    }
}
