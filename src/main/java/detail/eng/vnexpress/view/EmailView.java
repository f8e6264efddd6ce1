/*
 * Inflates a fixed layout whose send button opens the stored email address in the app's web view
 * screen under a fixed title. All setup happens in the constructor, so bind() has nothing to do.
 */
package detail.eng.vnexpress.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.page.ActivityWebView;
import base.eng.vnexpress.util.AppUtils;

import detail.eng.vnexpress.LayoutRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.box.Bindable;

public class EmailView extends FrameLayout implements Bindable {

    private String emailAddress;

    public EmailView(Context context, String emailAddress) {
        super(context);

        this.emailAddress = emailAddress;

        setupView(context);
    }

    private void setupView(Context context) {

        // Inflated with no parent, so its root layout params are replaced when added with screen
        // width and wrapped height.
        View contentView = LayoutInflater.from(context).inflate(LayoutRes.view_speax_up, null);

        addView(contentView, new FrameLayout.LayoutParams((int) AppUtils.getScreenWidth(), LayoutParams.WRAP_CONTENT));

        contentView.findViewById(ViewIds.btn_send_email).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // With a null address, the button does nothing.
                if (emailAddress != null) {
                    ActivityWebView.show(context, emailAddress, "Send Us an email");
                }
            }
        });

        FontUtils.validateFonts(this);
    }

    @Override
    public void bind() {

    }
}
