/*
 * Maps HTML tag names to enum constants and marks which tags carry inline text. Both lookup maps
 * are built lazily on first use.
 */
package detail.eng.vnexpress.model;

import java.util.HashMap;

public enum  HtmlTag {
    EMPTY("empty"),
    BODY("body"),
    IFRAME("iframe"),
    BR("br"),
    HR("hr"),
    P("p"),
    SPAN("span"),
    FONT("font"),
    A("a"),
    U("u"),
    I("i"),
    B("b"),
    EM("em"),
    STRONG("strong"),
    H1("h1"),
    H2("h2"),
    H3("h3"),
    H4("h4"),
    H5("h5"),
    H6("h6"),
    IMG("img"),
    DIV("div"),
    LI("li"),
    OL("ol"),
    UL("ul"),
    TABLE("table"),
    TBODY("tbody"),
    TR("tr"),
    TD("td"),
    AUDIO("audio"),
    VIDEO("video"),
    AD("ad"),
    DFP("dfp");

    public final String tag;

    HtmlTag(String tag) {
        this.tag = tag;
    }

    /**
     * Holds every constant except EMPTY, AD and DFP, so get never returns those three.
     */
    private static HashMap<String, HtmlTag> tags;
    private static HashMap<String, HtmlTag> textTags;

    /**
     * Trims and lowercases the name before lookup, so " IMG " yields IMG. A null, unknown or
     * unmapped name such as "ad" falls back to P rather than null.
     */
    public static HtmlTag get(String tag) {
        if (tags == null) {
            tags = new HashMap<>();
            tags.put(BODY.tag, BODY);
            tags.put(IFRAME.tag, IFRAME);
            tags.put(BR.tag, BR);
            tags.put(HR.tag, HR);
            tags.put(P.tag, P);
            tags.put(SPAN.tag, SPAN);
            tags.put(FONT.tag, FONT);
            tags.put(A.tag, A);

            tags.put(U.tag, U);
            tags.put(I.tag, I);
            tags.put(B.tag, B);
            tags.put(EM.tag, EM);
            tags.put(STRONG.tag, STRONG);
            tags.put(H1.tag, H1);
            tags.put(H2.tag, H2);
            tags.put(H3.tag, H3);
            tags.put(H4.tag, H4);
            tags.put(H5.tag, H5);
            tags.put(H6.tag, H6);

            tags.put(IMG.tag, IMG);
            tags.put(DIV.tag, DIV);
            tags.put(LI.tag, LI);
            tags.put(OL.tag, OL);
            tags.put(UL.tag, UL);

            tags.put(TABLE.tag, TABLE);
            tags.put(TBODY.tag, TBODY);
            tags.put(TR.tag, TR);
            tags.put(TD.tag, TD);

            tags.put(AUDIO.tag, AUDIO);
            tags.put(VIDEO.tag, VIDEO);
        }
        if (tag != null) {
            tag = tag.trim().toLowerCase();
            if (tags.containsKey(tag)) {
                return tags.get(tag);
            }
        }
        return P;
    }

    /**
     * True for P, SPAN, FONT, A, U, I, B, EM, STRONG and headings H1 to H6. False for block, list,
     * table and media tags.
     */
    public static boolean isTextTag(HtmlTag tag) {
        if (textTags == null) {
            textTags = new HashMap<>();
            textTags.put(P.tag, P);
            textTags.put(SPAN.tag, SPAN);
            textTags.put(FONT.tag, FONT);
            textTags.put(A.tag, A);

            textTags.put(U.tag, U);
            textTags.put(I.tag, I);
            textTags.put(B.tag, B);
            textTags.put(EM.tag, EM);
            textTags.put(STRONG.tag, STRONG);
            textTags.put(H1.tag, H1);
            textTags.put(H2.tag, H2);
            textTags.put(H3.tag, H3);
            textTags.put(H4.tag, H4);
            textTags.put(H5.tag, H5);
            textTags.put(H6.tag, H6);
        }
        // Lookup is by the constant's tag string, so a null argument throws NullPointerException.
        return textTags.containsKey(tag.tag);
    }
}
