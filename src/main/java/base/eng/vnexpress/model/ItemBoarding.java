package base.eng.vnexpress.model;

/**
 * One onboarding page: its picture, title and text.
 */
public class ItemBoarding {
    public int imageRes;
    public String title;
    public String description;

    public ItemBoarding(int imageRes, String title, String description) {
        this.imageRes = imageRes;
        this.title = title;
        this.description = description;
    }
}
