/*
 * Builds a "Related News" list under an article from an array fixed at construction: a divider, a
 * bold title, one row per article and a bottom spacer. The first bind creates the rows and stores
 * each Article as its row's tag; later binds use those tags to refresh title color and size.
 * Tapping a row starts loading the article in the host fragment right away. In parallel it fetches
 * the article's detail to resolve a top-level category, record a reading count when the stored
 * location is United States, and send a tracking event.
 */
package detail.eng.vnexpress.box;

import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.model.User;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.util.TextUtils;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.R;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.model.LoadMode;

public class RelatedNewsBox extends LinearLayout implements Bindable {

	private final int padding = AppUtils.dp2px(12);
	/**
	 * Fixed at construction; bind iterates it directly and builds one row per element.
	 */
	private final Article[] articles;
	private LinearLayout itemContainer;
	private ArticleDetailFragment host;
	private TextView titleView;
	private ActivityArticleDetail activity;
	private boolean nightMode;

	public RelatedNewsBox(ArticleDetailFragment host, Article[] articles) {
		super(host.getActivity());
		this.articles = articles;
		this.host = host;

		setOrientation(LinearLayout.VERTICAL);
		setMinimumWidth((int) AppUtils.getScreenWidth());

		activity = host.getDetailActivity();
		nightMode = ConfigUtils.isNightMode(activity);

		View topDivider = new View(activity);
		topDivider.setBackgroundColor(Color.parseColor(nightMode ? "#454545" : "#E4E4E4"));
		LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(1));
		dividerLayoutParams.rightMargin = dividerLayoutParams.leftMargin = padding;
		addView(topDivider, dividerLayoutParams);

		titleView = new TextView(activity);
		titleView.setTextColor(nightMode ? Color.parseColor("#B2B2B2") : Color.BLACK);
		titleView.setText(Html.fromHtml("<b>Related News</b>"));
		titleView.setPadding(padding, padding, padding, padding);
		addView(titleView);

		itemContainer = new LinearLayout(activity);
		itemContainer.setOrientation(LinearLayout.VERTICAL);

		addView(itemContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


		View view = new View(activity);
		view.setBackgroundColor(nightMode ? Color.parseColor("#212121") : Color.WHITE);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(12)));

		FontUtils.validateFonts(this);
		// Setting the typeface after validateFonts makes bold the last typeface applied to the
		// title.
		titleView.setTypeface( FontUtils.getFontBold() );
	}

	/**
	 * Builds a row as a FrameLayout with the title column indented 14dp and a 6dp icon placed in
	 * that indent, 10dp from the top. It also sets totalShare to 0 on the passed Article object
	 * itself.
	 */
	private View createItemView(final Article article) {
		article.totalShare = 0;
		int paddingY = AppUtils.dp2px(8);

		FrameLayout layout = new FrameLayout(getContext());
		layout.setBackgroundResource(R.drawable.selector_bg);
		layout.setPadding(padding, paddingY, padding, paddingY);
		{

			LinearLayout content = new LinearLayout(getContext());
			content.setOrientation(LinearLayout.VERTICAL);
			{

				TextView title = new TextView(getContext());
				title.setId(ViewIds.title);
				title.setTextColor(Color.parseColor("#353535"));
				title.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), 1);
				// Uses the same -1.5 size offset that later binds re-apply.
				TextUtils.setTextSize( title, FontSizeUtils.getBaseSize(getContext(), -1.5F));
				title.setText(Html.fromHtml(article.title));

				LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				contentParams.bottomMargin = AppUtils.dp2px(6);
				content.addView(title, contentParams);

			}

			FrameLayout.LayoutParams itemViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			itemViewLayoutParams.leftMargin = AppUtils.dp2px(14);
			layout.addView(content, itemViewLayoutParams );

			View view = new View(getContext());
			view.setBackgroundResource(R.drawable.related_news_icon);
			FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(AppUtils.dp2px(6), AppUtils.dp2px(6));

			iconParams.topMargin = AppUtils.dp2px(10);

			layout.addView(view, iconParams);
		}
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View views) {

				if (!AppUtils.isNetworkAvailable(getContext())) {
					AppUtils.showToast(getContext(), getContext().getString(R.string.error_no_connection));
					return;
				}

				// The detail request runs asynchronously, and fetchArticle below is called without
				// waiting for it, so this callback only does counting and tracking.
				ApiAdapter.getArticleDetail(getContext(), article.articleId, 1, false, new Callback<Article<Article>>() {
					@Override
					public void onResponse(Article<Article> articleDetail, String error) throws Exception {
						try {

							Category category = articleDetail.category;

							// Falls back to the top-level category derived from originalCate. Any
							// category that is not top level is then replaced by its top category,
							// so tracking receives a top-level category or null.
							if (category == null) {
								int headerCate = Category.getTopLevelId(RelatedNewsBox.this.getContext(), articleDetail.originalCate);
								category = Category.getCategory(RelatedNewsBox.this.getContext(), headerCate);
							}

							if (category != null) {
								if (!Category.isTopLevel(category.categoryId))
									category = Category.getTopCategory(RelatedNewsBox.this.getContext(), category.categoryId);
							}

							if (activity != null) {
								YourIPAddressEntity yourIp = MyVnExpress.getYourIpAdress(getContext());
								User user = MyVnExpress.getUser(activity);

								// Reading counts are recorded only when the stored IP lookup
								// reports the country name United States.
								if (yourIp != null && yourIp.countryName.equals("United States")) {
									if (user != null) {
										ApiAdapter.getYourPackage(activity, user.id, getResources().getString(R.string.secret_key), (messageYourPackage, error1) -> {
											// An expired JWT leads to one renewal and one retry.
											// The count is saved only when a package call returns
											// no message, and a failed renewal saves nothing.
											if (error1 != null && error1.equals("JWT expired")) {
												// renew the token, then ask for the package again
												ApiAdapter.renewJwt(getContext(), (renewJwt, error2) -> {
													if (renewJwt != null) {
														MyVnExpress.saveJwtToken(getContext(), renewJwt.jwtToken);
														ApiAdapter.getYourPackage(activity, user.id, getResources().getString(R.string.secret_key), (messageRenewed, error3) -> {
															if (messageRenewed == null) {
																activity.saveReadingCount(user.id, String.valueOf(article.articleId));
															}
														});
													}
												});
											} else if (messageYourPackage == null) {
												activity.saveReadingCount(user.id, String.valueOf(article.articleId));
											}
										});
									} else {
										// Without a signed-in user, the count is saved under an
										// empty user id.
										activity.saveReadingCount("", String.valueOf(article.articleId));
									}
								}
							}

							// tracking
							International.trackingDetailBoxGTM(RelatedNewsBox.this.getContext(), article, category, "Tin liên quan");

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				// Navigation starts here, no matter whether the detail request above succeeds.
				host.fetchArticle(article.articleId, article.page, LoadMode.FROM_OTHER, "box_see_more");
			}
		});
		return layout;
	}

	@Override
	public void bind() {
		try {

			TextUtils.setTextSize( titleView, FontSizeUtils.getBaseSize( getContext() ) );

			// An empty container means this is the first bind, so rows are created once. After
			// that the array is not read again, and each row is refreshed through the Article
			// stored in its tag.
			if ( itemContainer.getChildCount() == 0 ) {
				for ( int i = 0; i < articles.length; i++ ) {
					final Article article = articles[i];
					// Records each article's index in the list on the shared Article object before
					// its row is built.
					article.position = i;
					View itemView = createItemView( article );
					itemView.setTag(article);
					TextView tvTitle = (TextView) itemView.findViewById( ViewIds.title );
					applyReadColor(tvTitle, article);
					itemContainer.addView(itemView);
					FontUtils.validateFonts(itemView);
				}
			} else {
				for ( int i = 0; i < itemContainer.getChildCount(); i++ ) {
					View itemView = itemContainer.getChildAt(i);
					TextView tvTitle = (TextView) itemView.findViewById( ViewIds.title );
					// Children without a title view are skipped, which guards the tag cast below.
					if ( tvTitle != null ) {
						final Article tag = (Article) itemView.getTag();
						applyReadColor(tvTitle, tag);
						TextUtils.setTextSize( tvTitle, FontSizeUtils.getBaseSize(getContext(), -1.5F));
					}
				}
			}
				
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Re-reads night mode on each call, then colors read titles dimmer (#666666 by day, #A1A1A1 at
	 * night) than unread ones. A null view returns without any change.
	 */
	public void applyReadColor(TextView tvTitle, Article item) {
		boolean nightMode = ConfigUtils.isNightMode(getContext());
		String color;
		if (ReadUtils.isRead(getContext(), item.articleId)) {
			if (tvTitle == null) {
				return;
			}
			color = nightMode ? "#A1A1A1" : "#666666";
		} else {
			if (tvTitle == null) {
				return;
			}

			color = nightMode ? "#B8B8B8" : "#333333";
		}

		tvTitle.setTextColor(Color.parseColor(color));
	}
}
