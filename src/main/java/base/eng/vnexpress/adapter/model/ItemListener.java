/*
 * Callback that receives one item of type E along with its RecyclerView.
 */
package base.eng.vnexpress.adapter.model;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemListener<E> {
    void load(RecyclerView recyclerView, E item);
}
