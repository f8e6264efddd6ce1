// Stand-in for common.recycler.adapter.BaseRecyclerAdapter of the app maker's video-list library
// (the code also names it d.a.a.g): a RecyclerView adapter whose holders bind their own item and
// are told when they are attached to or detached from the window.
package common.recycler.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.a_2> extends RecyclerView.Adapter<VH> {

    protected abstract Object getItem(int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(this, getItem(position));
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        holder.onDetachedFromWindow();
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * The holder of one cell (d.a.a.g.a in the code).
     */
    public abstract static class a_2 extends RecyclerView.ViewHolder {

        public a_2(View itemView) {
            super(itemView);
        }

        public abstract void bind(RecyclerView.Adapter adapter, Object item);

        public void onAttachedToWindow() {
        }

        public void onDetachedFromWindow() {
        }
    }
}
