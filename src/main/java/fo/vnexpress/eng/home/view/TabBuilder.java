/*
 * Mutable holder that pairs a MenuItem2 with a title, subtitle and click listener. Constructors
 * default a missing title or subtitle to an empty string, and setClickListener returns this so it
 * can be chained after construction.
 */
package fo.vnexpress.eng.home.view;

import android.view.View;

import fo.vnexpress.eng.ui.MenuItem2;

public class TabBuilder {
    public MenuItem2 item;
    public View.OnClickListener clickListener;
    public String title;
    public String subtitle;

    public TabBuilder(MenuItem2 item) {
        this.item = item;
        title = "";
        subtitle = "";
    }

    public TabBuilder(MenuItem2 item, String title) {
        this.item = item;
        this.title = title;
        this.subtitle = "";
    }

    public TabBuilder(MenuItem2 item, String title, String subtitle) {
        this.item = item;
        this.title = title;
        this.subtitle = subtitle;
    }

    public TabBuilder setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
