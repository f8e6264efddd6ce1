/*
 * Named presets of colors, font size, letter spacing and style name for caption and image text.
 * fromName resolves a name to one of two shared static instances, so changes to their public
 * fields are seen by every caller.
 */
package detail.eng.vnexpress.model;

import java.util.HashMap;

public class TextStyle {
    private final static TextStyle descriptionStyle;
    private final static TextStyle imageStyle;

    static {
         descriptionStyle = new TextStyle("desc_cation", "#FFFFFF", "#333333", "#000000", "#DCDCDC", 12, -1.55f).withStyleName("regular");
         imageStyle = new TextStyle("image", "#FFFFFF", "#333333", "#000000", "#DCDCDC", 12, -1.55f).withStyleName("regular");
    }

    /**
     * Filled lazily on the first fromName call, keyed by each preset's name.
     */
    private static HashMap<String, TextStyle> instances;

    public String name, backgroundColor, textColor, linkColor, dividerColor;
    public String styleName;
    public int fontSize;
    public float letterSpacing;

    private TextStyle(String name, String bgc, String textColor, String linkColor, String dividerColor, int fontSize, float letterSpacing) {
        this.name = name;
        this.backgroundColor = bgc;
        this.textColor = textColor;
        this.linkColor = linkColor;
        this.dividerColor = dividerColor;
        this.fontSize = fontSize;
        this.letterSpacing = letterSpacing;
    }

    private TextStyle withStyleName(String styleName) {
        this.styleName = styleName;
        return this;
    }

    /**
     * Trims and lowercases first, so " Image " returns the image preset; null or any other name
     * returns null.
     */
    public static TextStyle fromName(String name) {
        try {
            if (name == null) {
                return null;
            }
            name = name.trim().toLowerCase();
            if (instances == null) {
                instances = new HashMap<>();
                instances.put(descriptionStyle.name, descriptionStyle);
                instances.put(imageStyle.name, imageStyle);
            }
            if (instances.containsKey(name)) {
                return instances.get(name);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Exact, case-sensitive match with no trimming, unlike fromName: " Image " gives false, and a
     * null name throws.
     */
    public static boolean isMediaStyle(String name) {
        return name.equals("image") || name.equals("desc_cation");
    }
}
