/*
 * RecyclerView holder whose item view must itself be a CategoryTabView; the constructor casts the
 * view and keeps it for getTabView.
 */
package fo.vnexpress.eng.home.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TabViewHolder extends RecyclerView.ViewHolder {
    CategoryTabView tabView;

    public TabViewHolder(View itemView) {
        super(itemView);
        tabView = (CategoryTabView) itemView;
    }

    public CategoryTabView getTabView() {
        return tabView;
    }
}
