package base.eng.vnexpress.eclick.type;

/**
 * Kind of page a tracking request reports; the value is sent as "&type=".
 */
public enum PageType {
    HOME(1),
    FOLDER(2),
    DETAIL(3),
    OTHER(0);

    private final int value;

    PageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
