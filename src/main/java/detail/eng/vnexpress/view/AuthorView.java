/*
 * Shows an author row: a round 64 dp avatar beside the name and job text, with the name colour
 * chosen once from night mode. The constructor builds the views and sets the text. bind() loads
 * the avatar image and applies font sizes, so both appear only after bind() has run. Failures in
 * either step are caught and printed.
 */
package detail.eng.vnexpress.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.model.Author;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TextUtils;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.box.Bindable;

public class AuthorView extends LinearLayout implements Bindable {

    private Author author;
    private RoundedImageView avatar;

    private TextView nameView, jobView;

    public AuthorView(ArticleDetailFragment fragment, Author author) {
        super(fragment.getActivity());

        try {

            this.author = author;

            setOrientation(HORIZONTAL);

            setPadding(AppUtils.dp2px(12), AppUtils.dp2px(8), AppUtils.dp2px(12), AppUtils.dp2px(8));
            // Child views are built with the detail activity as context, while the row itself was
            // created with fragment.getActivity().
            ActivityArticleDetail context = fragment.getDetailActivity();
            boolean isNightMode = ConfigUtils.isNightMode(context);

            avatar = new RoundedImageView(context);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatar.setLayoutParams(new LayoutParams(AppUtils.dp2px(64), AppUtils.dp2px(64)));
            // The radius equals the full 64 dp side, twice the half-side, so the square avatar is
            // fully rounded.
            avatar.setCornerRadius(avatar.getLayoutParams().height);
            addView(avatar);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(VERTICAL);

            nameView = new TextView(context);
            nameView.setTextColor(Color.parseColor(isNightMode ? "#DCDCDC" : "#383838"));
            nameView.setPadding(0, 0, 0, AppUtils.dp2px(2));
            nameView.setText(author.authorName);
            layout.addView(nameView);

            jobView = new TextView(context);
            jobView.setTextColor(Color.parseColor("#929292"));
            jobView.setText(author.job);
            layout.addView(jobView);

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = AppUtils.dp2px(12);
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(layout, lp);

            // Setting a listener makes the row clickable, so taps on it are consumed and do
            // nothing.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bind() {

        try {

            // Only a non-empty thumbnail URL is loaded; otherwise the avatar keeps no image.
            if (author.getThumbnailUrl().length() > 0) {
                Glide.with(getContext()).load(author.thumbnailUrl).into(avatar);
            }

            // Job text is 10 units below the base size; for example, a base of 30 gives 20.
            TextUtils.setTextSize(nameView, FontSizeUtils.getBaseSize(getContext()));
            TextUtils.setTextSize(jobView, FontSizeUtils.getBaseSize(getContext()) - 10);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
