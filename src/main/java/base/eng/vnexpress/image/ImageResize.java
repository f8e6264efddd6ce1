/*
 * Rewrites image URLs by inserting a per-constant suffix before the .jpg or .png extension, and
 * can strip that suffix again.
 */
package base.eng.vnexpress.image;

public enum ImageResize {

    OTHER("r_460x0"),
    OTHER_LARGE("r_680x0"),
    OTHER_TOP("r_330x495"),
    RECTANGLE("r_300x180"),
    RECTANGLE_SMALL("r_180x108"),
    SQUARE("r_180x180"),
    SQUARE_SMALL("r_100x100");

    private final String below;

    ImageResize(String below) {
        this.below = below;
    }

    public String convert(String input) {
        if (input == null || input.length() == 0) {
            return null;
        }
        // Every .jpg and .png match is rewritten: SQUARE turns a/b.jpg into a/b_r_180x180.jpg.
        return input.replaceAll("\\.jpg", "_" + below + ".jpg").replaceAll("\\.png", "_" + below + ".png");
    }

    public String getThumbnailUrl(String input) {
        if (input == null || input.length() == 0) {
            return null;
        }
        // Input that already carries this suffix or contains _m_ is returned unchanged, so
        // repeated calls do not stack suffixes.
        if (below.length() == 0 || input.contains(below) || input.contains("_m_")) {
            return input;
        }
        return convert(input);
    }

    public String revert(String input) {
        if (input == null || input.length() == 0) {
            return null;
        }
        // Removes each underscore-plus-suffix occurrence, which undoes convert only for this same
        // constant.
        return input.replaceAll("\\_" + below, "");
    }
}
