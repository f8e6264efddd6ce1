// Stand-in for com.scwang.smart.refresh.header.ClassicsHeader (SmartRefreshLayout 2.x): the title
// follows the pull ("Pull down to refresh", "Release to refresh", "Refreshing...") and a second
// line shows the text given by setLastUpdateText.
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.classics.ClassicsAbstract;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

public class ClassicsHeader extends ClassicsAbstract<ClassicsHeader> implements RefreshHeader {
    protected final TextView mLastUpdateText;

    public ClassicsHeader(Context context) {
        super(context);
        mTitleText.setText("Pull down to refresh");
        mLastUpdateText = new TextView(context);
        mLastUpdateText.setTextColor(Color.parseColor("#999999"));
        mLastUpdateText.setTextSize(12);
        // This line stays hidden until setLastUpdateText gives it text, unlike the library's
        // header, which shows the last refresh time by default.
        mLastUpdateText.setVisibility(GONE);
        addView(mLastUpdateText);
    }

    public ClassicsHeader setLastUpdateText(CharSequence text) {
        mLastUpdateText.setText(text);
        mLastUpdateText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * There is no completed or failed title here, unlike the library's header, which shows one
     * when a refresh ends.
     */
    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (newState == RefreshState.ReleaseToRefresh) {
            mTitleText.setText("Release to refresh");
        } else if (newState == RefreshState.Refreshing) {
            mTitleText.setText("Refreshing...");
        } else {
            mTitleText.setText("Pull down to refresh");
        }
    }
}
