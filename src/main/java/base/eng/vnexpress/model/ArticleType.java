/*
 * Enumerates article kinds, each carrying a numeric id, a display title and two drawable resource
 * ids. It also turns the integer type codes found in article data back into constants.
 */
package base.eng.vnexpress.model;

import base.eng.vnexpress.R;

public enum ArticleType {
    ALL(0, "All", R.drawable.ic_image_transparent, R.drawable.vector_article_default),
    TEXT(1, "Text", R.drawable.ic_image_transparent, R.drawable.vector_article_default),
    VIDEO(2, "Video", R.drawable.ic_article_type_video, R.drawable.vector_article_video),
    GALlERY(3, "Photo", R.drawable.ic_article_type_photo, R.drawable.vector_article_photo),
    INFOGRAPHIC(4, "Infographics", R.drawable.ic_article_type_infographic, R.drawable.vector_article_photo),
    LIVE(5, "Live", R.drawable.ic_article_type_live, R.drawable.vector_article_default),
    VIDEOS(6, "Video group", R.drawable.ic_article_type_video, R.drawable.vector_article_video);

    private final int id;
    private final String title;
    /**
     * First drawable id; ALL, TEXT and LIVE all share the same one.
     */
    private final int res;
    /**
     * Second drawable id; GALlERY and INFOGRAPHIC share one, and so do VIDEO and VIDEOS.
     */
    private final int vector;

    ArticleType(int id, String title, int res, int vector) {
        this.id = id;
        this.title = title;
        this.res = res;
        this.vector = vector;
    }

    /**
     * Maps codes 0 through 6 to their constants. Any other code, for example 9 or -1, falls back
     * to TEXT rather than ALL, so this never returns null.
     */
    public static ArticleType get(int articleType) {
        switch (articleType) {
            case 0:
                return ALL;
            case 1:
                return TEXT;
            case 2:
                return VIDEO;
            case 3:
                return GALlERY;
            case 4:
                return INFOGRAPHIC;
            case 5:
                return LIVE;
            case 6:
                return VIDEOS;
            default:
                return TEXT;
        }
    }

    public int getId() {
        return id;
    }

    public int getRes() {
        return res;
    }

    public int getVector() {
        return vector;
    }

    /**
     * Returns the title, so any view that shows the constant through toString displays its label,
     * for example "Photo" for GALlERY.
     */
    @Override
    public String toString() {
        return title;
    }
}
