package base.eng.vnexpress.config.model;

/**
 * One update slot position. categoryId stays -1 until UpdateConfig sets it.
 */
public class UpdateHolder {
    public int categoryId; //biến riêng của holder này, ko có trong config - dùng để thống kê
    public int position; //vị trí holder

    public UpdateHolder() {
        categoryId = -1;
        position = 0;
    }

}
