/*
 * Checks that FontSizeHelper's dialog and FontSizeUtils agree, running under a plain Application.
 * With nothing stored yet the dialog opens on index 1. Choosing item 3 must store base index 3 and
 * pass the text_size_dt_4pt dimension to the callback. Reopening the dialog shows 3 checked, so
 * the stored index is read back.
 */
package detail.eng.vnexpress.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import base.eng.vnexpress.R;
import base.eng.vnexpress.font.FontSizeUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontSizeHelperTest {

    @Test
    public void chosenSizeIsStoredAsTheIndexFontSizeUtilsReads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array so the lambda can record the size it is given.
        final float[] chosen = new float[1];

        FontSizeHelper.showDialog(activity, size -> chosen[0] = size);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(3);

        assertEquals(3, FontSizeUtils.getBaseIndex(activity));
        // A delta of 0 requires the exact dimension value.
        assertEquals(activity.getResources().getDimension(R.dimen.text_size_dt_4pt), chosen[0], 0f);

        FontSizeHelper.showDialog(activity, size -> chosen[0] = size);
        assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
    }
}
