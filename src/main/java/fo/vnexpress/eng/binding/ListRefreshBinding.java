/*
 * Abstract base for the binding of a layout with a SmartRefreshLayout, a RecyclerView and a
 * ProgressBar; subclasses supply the views through its constructor.
 */
package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class ListRefreshBinding extends ViewDataBinding {

    protected ListRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView listView,
                                 ProgressBar progress, SmartRefreshLayout refresh) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
