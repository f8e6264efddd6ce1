package base.eng.vnexpress.config.model;

import java.util.ArrayList;

/**
 * One banner slot in a category list. categoryId stays -1 until EventConfig.init sets it. width
 * must be nonzero for the size math in EventSetting.
 */
public class EventHolder {
    public int categoryId; //biến riêng của holder này, ko có trong config - dùng để thống kê
    public int position; //vị trí holder
    public int width, height;
    public int line;
    public final ArrayList<EventBanner> banners;// list banner được cho bỏ vào holder này

    public EventHolder() {
        categoryId = -1;
        position = 0;
        banners = new ArrayList<>();
    }
}
