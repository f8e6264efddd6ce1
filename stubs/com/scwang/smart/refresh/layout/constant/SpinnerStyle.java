// Stand-in for com.scwang.smart.refresh.layout.constant.SpinnerStyle (SmartRefreshLayout 2.x): how
// a header moves. Only Translate (the header slides down above the content) is asked for.
package com.scwang.smart.refresh.layout.constant;

public class SpinnerStyle {
    public static final SpinnerStyle Translate = new SpinnerStyle();

    private SpinnerStyle() {
    }
}
