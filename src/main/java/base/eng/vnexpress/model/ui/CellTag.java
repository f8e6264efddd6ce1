package base.eng.vnexpress.model.ui;

/**
 * Marks a list cell that is not a plain article. The id is one of the SpecialItemId or
 * ArticleItemType ids the adapters switch on; data is the payload that cell shows.
 */
public class CellTag<T> {
    public int id;
    public T data;

    public CellTag(int id) {
        this.id = id;
    }
}
