package base.eng.vnexpress.view.model;

import android.widget.BaseAdapter;

import base.eng.vnexpress.view.BottomSheetView;

/**
 * List adapter of a BottomSheetView. Every row states its height, so the sheet can be sized to
 * the whole list, and a row can close the sheet it is shown in.
 */
public abstract class SheetAdapter extends BaseAdapter {
    private BottomSheetView sheetView;

    public abstract int getItemHeight(int position);

    public void setSheetView(BottomSheetView sheetView) {
        this.sheetView = sheetView;
    }

    public int getTotalHeight() {
        int total = 0;
        for (int i = 0; i < getCount(); i++) {
            total += getItemHeight(i);
        }
        return total;
    }

    /**
     * Closes the sheet; does nothing before the sheet has taken this adapter.
     */
    public void dismiss() {
        if (sheetView != null && sheetView.isShowing()) {
            sheetView.dismiss();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
