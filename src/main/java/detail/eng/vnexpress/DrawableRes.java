/*
 * Gives the detail code one class of drawable ids, each field copying a resource id from R.
 * Night-mode drawables mostly come as a second field with a Night or _night suffix beside the day
 * one, and picking between the two is left to the caller.
 */
package detail.eng.vnexpress;

/**
 * Drawables of the detail views.
 */
public final class DrawableRes {
    /**
     * borderBox and borderBoxNight point to two separate resources; boxBackground, tableCell and
     * ic_save follow the same day and night pairing.
     */
    public static final int borderBox = R.drawable.border_box;
    public static final int borderBoxNight = R.drawable.border_box_night;
    public static final int boxBackground = R.drawable.box_background;
    public static final int boxBackgroundNight = R.drawable.box_background_night;
    public static final int cellBackground = R.drawable.cell_background;
    public static final int circleBackground = R.drawable.circle_background;
    public static final int defaultThumbnail = R.drawable.default_thumbnail;
    public static final int doneIcon = R.drawable.done_icon;
    public static final int ic_expand = R.drawable.ic_expand;
    public static final int ic_mic = R.drawable.ic_mic;
    public static final int ic_mic_active = R.drawable.ic_mic_active;
    public static final int ic_play = R.drawable.ic_play;
    public static final int ic_repeat = R.drawable.ic_repeat;
    public static final int ic_save = R.drawable.ic_save;
    public static final int ic_save_night = R.drawable.ic_save_night;
    public static final int ic_saved = R.drawable.ic_saved;
    public static final int ic_send = R.drawable.ic_send;
    public static final int ic_send_disabled = R.drawable.ic_send_disabled;
    public static final int ic_send_night = R.drawable.ic_send_night;
    public static final int ic_shuffle = R.drawable.ic_shuffle;
    public static final int ic_video_list = R.drawable.ic_video_list;
    /**
     * icSave and icSaved hold the same ids as ic_save and ic_saved, so either spelling can be used
     * and both follow any change to those resources.
     */
    public static final int icSave = R.drawable.ic_save;
    public static final int icSaved = R.drawable.ic_saved;
    public static final int item_background = R.drawable.item_background;
    public static final int micIcon = R.drawable.mic_icon;
    public static final int pulseBackground = R.drawable.pulse_background;
    public static final int tableCell = R.drawable.table_cell;
    public static final int tableCellNight = R.drawable.table_cell_night;
    /**
     * thumbnail_default and defaultThumbnail read two different resources, thumbnail_default and
     * default_thumbnail, despite their like names.
     */
    public static final int thumbnail_default = R.drawable.thumbnail_default;
    public static final int zoomIcon = R.drawable.zoom_icon;

    public DrawableRes() {
    }
}
