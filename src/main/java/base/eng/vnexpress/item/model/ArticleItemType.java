/*
 * Article layout types. Each pairs a numeric id with dimension resource ids for title and lead
 * text size, and getType maps a stored id back to its constant.
 */
package base.eng.vnexpress.item.model;

import base.eng.vnexpress.R;

public enum ArticleItemType {
    /**
     * The three small types pass 0 for leadSize, which names no resource, so it cannot be resolved
     * as a dimension.
     */
    SMALL_THUMBNAIL_GRID(0, R.dimen.text_size_8pt, 0),
    SMALL_THUMBNAIL_LIST(1, R.dimen.text_size_8pt, 0),
    SMALL_THUMBNAIL_NO(2, R.dimen.text_size_8pt, 0),
    BIG_THUMBNAIL(3, R.dimen.text_size_10pt, R.dimen.text_size_7pt),
    VIDEO(4, R.dimen.text_size_9pt, R.dimen.text_size_8pt),
    PER_THUMBNAIL(5, R.dimen.text_size_8pt, R.dimen.text_size_7pt),
    PER_TEXT(6, R.dimen.text_size_8pt, R.dimen.text_size_7pt);


    /**
     * Here the id matches the declaration order, but getType compares this field, not ordinal(),
     * so reordering constants keeps lookups intact.
     */
    public final int id;
    public final int titleSize;
    public final int leadSize;


    ArticleItemType(int id, int titleSize, int leadSize) {
        this.id = id;
        this.titleSize = titleSize;
        this.leadSize = leadSize;
    }

    public static ArticleItemType getType(int typeId) {
        if (typeId == SMALL_THUMBNAIL_GRID.id) {
            return SMALL_THUMBNAIL_GRID;
        }

        if (typeId == SMALL_THUMBNAIL_LIST.id) {
            return SMALL_THUMBNAIL_LIST;
        }

        if (typeId == SMALL_THUMBNAIL_NO.id) {
            return SMALL_THUMBNAIL_NO;
        }

        if (typeId == BIG_THUMBNAIL.id) {
            return BIG_THUMBNAIL;
        }

        if (typeId == VIDEO.id) {
            return VIDEO;
        }

        if (typeId == PER_THUMBNAIL.id) {
            return PER_THUMBNAIL;
        }

        if (typeId == PER_TEXT.id) {
            return PER_TEXT;
        }

        // Unknown ids, including negatives and anything from 7 up, give null rather than a default
        // type.
        return null;
    }
}
