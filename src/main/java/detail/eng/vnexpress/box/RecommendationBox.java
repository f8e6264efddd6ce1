/*
 * Builds a recommendation panel for the article detail screen entirely in code. It has a header,
 * up to ten clickable rows (each a title beside a square thumbnail, separated by thin lines) and a
 * "View more" button. The constructor creates every row up front and hides everything after the
 * fourth row. setArticles stores the array and calls bind, which fills rows in order, removes the
 * rows it does not need, and hides the whole box when the array is empty. Colors of the built
 * views are chosen once from night mode, while each bind re-applies font sizes and read/unread
 * title colors. Tapping a row asks the host fragment to load that article.
 */
package detail.eng.vnexpress.box;

import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.image.ImageResize;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.util.TextUtils;
import base.eng.vnexpress.view.ThumbnailView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.R;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.model.LoadMode;

public class RecommendationBox extends LinearLayout implements Bindable {

	/**
	 * Stays null until setArticles runs; while it is null, bind only resizes text.
	 */
	private Article[] articles;
	private LinearLayout itemContainer;
	private TextView viewMoreButton;
	private TextView titleView;
	/**
	 * Used by the row click listeners to load the chosen article.
	 */
	private ArticleDetailFragment host;
	/**
	 * Read once at construction, so the colors of views built here do not follow later night-mode
	 * changes; applyReadColor reads the mode again on each call.
	 */
	private boolean nightMode;

	public RecommendationBox(ArticleDetailFragment host) {
		super(host.getActivity());
		this.host = host;

		ActivityArticleDetail detailActivity = host.getDetailActivity();
		
		nightMode = ConfigUtils.isNightMode(detailActivity);
		
		setOrientation(LinearLayout.VERTICAL);
		setMinimumWidth((int)AppUtils.getScreenWidth());
		
		setBackgroundColor( nightMode ? International.DARK_COLOR : Color.parseColor("#F5F5F5"));
		
		View topLine = new View(detailActivity);
		topLine.setBackgroundColor(Color.parseColor( nightMode ? "#454545" : "#D4D4D4" ));
		addView(topLine, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(1)));
		
		LinearLayout titleBox = new LinearLayout( detailActivity );
		titleBox.setOrientation(HORIZONTAL);
		{

			View view = new View( detailActivity );
			view.setBackgroundColor( nightMode ? Color.WHITE : International.DEFAULT_COLOR );
			// The 6dp by 42dp accent bar makes the header at least 42dp tall, and the title is
			// centered vertically beside it.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dp2px(6), AppUtils.dp2px(42));
			view.setLayoutParams(layoutParams);
			titleBox.addView( view );
			
			titleView = new TextView( detailActivity );
			titleView.setTextColor( nightMode ? Color.parseColor("#B2B2B2") : International.DEFAULT_COLOR);
			titleView.setText( Html.fromHtml("<b>Bạn có thể quan tâm</b>") );
			
			titleView.setPadding( AppUtils.dp2px(8), 0, 0, 0);
			
			LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tvLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			titleBox.addView(titleView, tvLayoutParams );
		}
		addView( titleBox );

		itemContainer = new LinearLayout( detailActivity );
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		itemContainer.setPadding(0, AppUtils.dp2px(8), 0, 0);
		itemContainer.setMinimumWidth((int)AppUtils.getScreenWidth());

		addView(itemContainer);

		final FrameLayout moreContainer = new FrameLayout(getContext());
		moreContainer.setPadding( 0, AppUtils.dp2px(8), 0, AppUtils.dp2px(12));

		addView(moreContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		View line = new View(getContext());
		line.setBackgroundColor(Color.parseColor("#EDEDED"));
		
		FrameLayout.LayoutParams lineParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(1));
		lineParam.leftMargin = lineParam.rightMargin = AppUtils.dp2px(12);
		lineParam.gravity = Gravity.CENTER_VERTICAL;
		
		moreContainer.addView( line, lineParam );
		
		{

			viewMoreButton = new TextView(getContext());
			viewMoreButton.setTextColor(Color.parseColor( nightMode ? "#E4E4E4" : "#2C2C2C" ));
			viewMoreButton.setPadding( AppUtils.dp2px(20), AppUtils.dp2px(6), AppUtils.dp2px(20), AppUtils.dp2px(6));
			viewMoreButton.setText("View more");
			// Starts hidden; bind shows it only when there are more than four articles and the
			// list has not been expanded yet.
			viewMoreButton.setVisibility(View.GONE);
			viewMoreButton.setBackgroundColor(Color.parseColor( nightMode ? "#454545" : "#DEDEDE" ));


			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			
			moreContainer.addView( viewMoreButton, lp );
		}
		
		{
			View view = new View(detailActivity);
			view.setBackgroundColor( nightMode ? Color.parseColor("#212121") : Color.WHITE );
			addView( view,  new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(12) ) );
		}
		
		viewMoreButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showExtraItems();
				// the tag marks the list as expanded so bind() keeps the button hidden
				viewMoreButton.setTag("");
				// Hiding the whole container removes both the divider and the button, so the list
				// can only be expanded once.
				moreContainer.setVisibility(View.GONE);
			}
		});
		
		// Creates 10 rows with a separator after each of the first nine, giving 19 children: row k
		// sits at index 2k and the separators sit at the odd indexes.
		for ( int i = 0; i < 10; i++ ) {
			{
				itemContainer.addView( getItemView(), new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				if ( i < 9) {
					View view = new View( detailActivity );
					view.setBackgroundColor( nightMode ? Color.parseColor("#454545") : Color.WHITE );
					LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, AppUtils.dp2px(1) );
					itemParams.leftMargin = itemParams.rightMargin = AppUtils.dp2px(12);
					itemContainer.addView( view, itemParams );
				}
				
			}
		}
		
		// With that layout, index 7 is the separator after the fourth row (index 6). Hiding from
		// index 7 on leaves rows 0 to 3 and their three separators visible.
		hideExtraItems();
	}
	
	// children from index 7 on (items and separators) stay hidden until "View more" is tapped
	private void hideExtraItems() {
		for ( int i = 7; i < itemContainer.getChildCount(); i++ )
			itemContainer.getChildAt(i).setVisibility(View.GONE);
	}
	
	/**
	 * Reverses hideExtraItems over whatever children remain; rows that bind has already removed do
	 * not come back.
	 */
	private void showExtraItems() {
		for ( int i = 7; i < itemContainer.getChildCount(); i++ )
			itemContainer.getChildAt(i).setVisibility( View.VISIBLE );
	}
	
	/**
	 * Creates one empty row: a weighted title that takes the width left over beside a fixed 96dp
	 * square ThumbnailView. bind finds both views through ViewIds.title and ViewIds.thumbnail.
	 */
	private View getItemView() {
		int padding = AppUtils.dp2px(12);
		int paddingY = AppUtils.dp2px(8);
		
		LinearLayout layout = new LinearLayout(getContext());
		layout.setBackgroundResource(R.drawable.selector_bg);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(padding, paddingY, padding, paddingY);
		{
			TextView title = new TextView(getContext());
			title.setId( ViewIds.title );
			// Adds 2dp of extra line spacing, converted to pixels, and keeps the spacing
			// multiplier at 1.
			title.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), 1);
			LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			lpTitle.gravity = Gravity.CENTER_VERTICAL;
			lpTitle.rightMargin = padding;
			layout.addView(title, lpTitle);
		}
		
		ImageView imageView = new ThumbnailView(getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setBackgroundColor(Color.parseColor( nightMode ? "#454545" : "#E4E4E4" ));
		imageView.setId( ViewIds.thumbnail);
		layout.addView(imageView, new LinearLayout.LayoutParams(AppUtils.dp2px(96), AppUtils.dp2px(96)));

		return layout;
	}

	@Override
	public void bind() {
		// Any exception is printed and swallowed, so rows keep whatever state they had reached.
		try {
		
			TextUtils.setTextSize(titleView, FontSizeUtils.getBaseSize(getContext(), 0.5F ));
			TextUtils.setTextSize( viewMoreButton, FontSizeUtils.getBaseSize(getContext(), -0.5F));
			
			// Counted apart from i because separators take up every other child index.
			int article_index = 0;
	
			for ( int i = 0; i < itemContainer.getChildCount(); i++ ) {
				View childView = itemContainer.getChildAt(i);
				TextView titleView = (TextView) childView.findViewById( ViewIds.title );
				// Separators have no title view, so they are skipped without using up an article.
				if ( titleView == null )
					continue;
	
				ThumbnailView imageView = (ThumbnailView) childView.findViewById( ViewIds.thumbnail);
				TextUtils.setTextSize( titleView, FontSizeUtils.getBaseSize(getContext(), -0.5F ));
				
				if ( articles != null ) {
					
					// An empty array hides the whole box and ends binding before any row is
					// filled.
					if ( articles.length == 0 ) {
						this.setVisibility(View.GONE);
						return;
					}
					
					// More than four articles means the hidden rows have content. A non-null tag,
					// set by the button's click handler, keeps the button hidden after expansion.
					if ( articles.length > 4 && viewMoreButton.getTag() == null ) {
						viewMoreButton.setVisibility(View.VISIBLE);
					}
				
					// fewer articles than rows: drop the remaining rows
					if ( articles.length <= article_index ) {
						// Removes children from the end while the count is at least i, which also
						// drops the separator at i-1. For example, with 3 articles the fourth row
						// is at i=6, so children 18 down to 5 are removed and the list ends with
						// the third row.
						for ( ; itemContainer.getChildCount() >= i;  ) {
							itemContainer.removeView( itemContainer.getChildAt( itemContainer.getChildCount() - 1 ) );
						}
						// No later row can receive an article, so the loop stops.
						break;
					}
					
					final Article item = articles[ article_index ];
	
					titleView.setText(Html.fromHtml( item.title ));
					applyReadColor(titleView, item );
					
					// GIF URLs load unchanged and use DiskCacheStrategy.ALL; other URLs are passed
					// through ImageResize.SQUARE_SMALL. Both kinds fall back to image_default on
					// error.
					Glide.with(getContext())
							.load(item.thumbnailUrl.endsWith("gif") ? item.thumbnailUrl : ImageResize.SQUARE_SMALL.getThumbnailUrl(item.thumbnailUrl))
							.apply(item.thumbnailUrl.endsWith("gif") ? new RequestOptions().error(R.drawable.image_default).diskCacheStrategy(DiskCacheStrategy.ALL)
									: new RequestOptions().error(R.drawable.image_default))
							.into(imageView);
					
					// Each listener captures its own item, so a rebind replaces the target of
					// every filled row. When offline, a tap only shows a toast.
					childView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if ( AppUtils.isNetworkAvailable( getContext() ) )
								host.fetchArticle( item.articleId, item.page, LoadMode.FROM_OTHER, "box_recommendation" );
							else
								AppUtils.showToast(getContext(), getContext().getString(R.string.error_no_connection));
						}
					});
					
					++article_index;
				}
			}
			
		} catch ( Exception e ) { e.printStackTrace(); }
	}

	/**
	 * Picks a dimmer grey for read titles (#666666 by day) than for unread ones (#333333 by day).
	 * A null view returns without coloring, but only after the read status has been looked up.
	 */
	public void applyReadColor(TextView tag, Article Item) {
		boolean nightMode = ConfigUtils.isNightMode(getContext());
		String color;
		if (ReadUtils.isRead(getContext(), Item.articleId)) {
			if (tag == null) {
				return;
			}
			color = nightMode ? "#A1A1A1" : "#666666";
		} else {
			if (tag == null) {
				return;
			}

			color = nightMode ? "#B8B8B8" : "#333333";
		}

		tag.setTextColor(Color.parseColor(color));
	}
	
	/**
	 * Replaces the array and binds at once. Rows removed by an earlier bind are not recreated, so
	 * a later, longer array fills only the rows that remain.
	 */
	public void setArticles( Article[] articles ) {
		this.articles = articles;
		bind();
	}

}
