// Stand-in for com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
// (sticky-headers-recyclerview): the adapter side of the sticky headers; items with the same
// header id form one group under one header.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
