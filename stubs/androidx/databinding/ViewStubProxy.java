// Stand-in for androidx.databinding.ViewStubProxy (databinding-runtime): wraps a ViewStub of a
// binding and binds the layout the stub inflates once it is inflated.
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {
    private ViewDataBinding mViewDataBinding;
    private ViewDataBinding mContainingBinding;

    public ViewStubProxy(ViewStub viewStub) {
        viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                DataBindingComponent component = mContainingBinding == null ? null : mContainingBinding.mBindingComponent;
                mViewDataBinding = DataBindingUtil.bind(component, inflated, stub.getLayoutResource());
            }
        });
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    /**
     * Null until the stub has been inflated, or when the inflated layout has no binding class.
     */
    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }
}
