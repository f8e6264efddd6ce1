/*
 * Builds a "Most Read" box: a title row, a ViewPager that shows one page per row of the
 * two-dimensional article array, and a row of radio dots that mark the current page. Nothing is
 * paged until load() sets a new Adapter. The Adapter makes one dot per page and starts the
 * autoSwipe loop. Page changes check the matching dot, and clicking a checked dot moves the pager.
 * The constructor also flattens every non-null article into one array, so a tapped cell can open
 * the detail screen with the whole list and the tapped article's position.
 */
package base.eng.vnexpress.item.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.adapter.model.ItemListener;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ClassUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TextUtils;

import java.util.ArrayList;

public class ReadMoreView extends LinearLayout implements ItemListener<Article>{
	/**
	 * Delay in milliseconds between automatic page advances, used both for the first post in the
	 * Adapter and for every repost inside autoSwipe.
	 */
	private final int defaultInterval = 5000;
	private LayoutInflater inflater;
	private ViewPager viewPager;
	private RadioGroup group;
	/**
	 * Each row is one pager page; getCount and instantiateItem read it directly, so a null array
	 * gives zero pages.
	 */
	private Article[][] data;
	/**
	 * Non-null articles from every row in page order; stays null when data is null, which makes
	 * cell clicks do nothing.
	 */
	private Article[] articles;
	/**
	 * Moves to the next page and wraps to page 0 after the last, then reposts itself on the pager
	 * so it repeats every defaultInterval. With 3 pages, current item 2 gives index 3, which is
	 * not below 3, so it goes to 0.
	 */
	private Runnable autoSwipe = new Runnable() {
		@Override
		public void run() {
			try {
				// Returning here skips the repost, so the loop stops until a new Adapter posts it
				// again.
				if(getContext() == null || data  == null || viewPager == null || viewPager.getAdapter() == null){
					return;
				}
				int index = viewPager.getCurrentItem() + 1;
				if(index < data.length){
					viewPager.setCurrentItem(index);
				}else{
					viewPager.setCurrentItem(0);
				}
				viewPager.postDelayed(autoSwipe,defaultInterval);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	public ReadMoreView(Context context, Article[][] data) {
		super(context);
		this.data = data;
		setId(R.id.box_more);
		setOrientation(VERTICAL);
		// Night mode is read once here, so the colours do not follow a later mode change unless
		// the view is rebuilt.
		setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(getContext())?"#1A1A1A":"#F3F3F3"));
		setPadding(0, AppUtils.dp2px(12), 0, AppUtils.dp2px(12));
		inflater = LayoutInflater.from(context);


		// Example: rows {a, null} and {b} flatten to {a, b}; nulls are dropped so click handling
		// can read articleId without a check.
		if(data != null) {
			ArrayList<Article> all = new ArrayList<>();
			for (Article[] subData : data) {
				for (Article article : subData) {
					if (article != null) {
						all.add(article);
					}
				}
			}
			articles = new Article[all.size()];
			for (int i = 0; i < articles.length; i++) {
				articles[i] = all.get(i);
			}
		}

		LinearLayout lTitle = new LinearLayout(context);
		lTitle.setOrientation(HORIZONTAL);
		int padding = AppUtils.dp2px(8);
		lTitle.setPadding(padding, 0, padding, AppUtils.dp2px(6));
		ImageView imgTitle = new ImageView(context);
		imgTitle.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgTitle.setImageResource(ConfigUtils.isNightMode(getContext())?R.drawable.ic_more_night:R.drawable.ic_more);
		LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(AppUtils.dp2px(20), AppUtils.dp2px(20));
		layoutParamsTitle.rightMargin = AppUtils.dp2px(8);
		layoutParamsTitle.gravity = Gravity.CENTER_VERTICAL;
		lTitle.addView(imgTitle,layoutParamsTitle);
		TextView tvTitle = new TextView(context);
		tvTitle.setText(Html.fromHtml("<b>Most Read</b>"));
		tvTitle.setTextColor(Color.parseColor(ConfigUtils.isNightMode(getContext())?"#A1A1A1":"#121212"));
		TextUtils.setTextSize(tvTitle, R.dimen.text_size_9pt);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.CENTER_VERTICAL;
		lTitle.addView(tvTitle,layoutParams3);
		addView(lTitle,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		viewPager = new ViewPager(context) {
			// Wraps the pager height to its tallest page when not measured exactly
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int mode = MeasureSpec.getMode(heightMeasureSpec);

				// With an EXACTLY spec the parent's height is kept as given; only UNSPECIFIED and
				// AT_MOST are replaced by the tallest page height.
				if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					int height = 0;
					for (int i = 0; i < getChildCount(); i++) {
						View child = getChildAt(i);
						// Each page is re-measured with an unspecified height so it reports its
						// natural height, and the largest becomes an exact spec for the final
						// measure pass.
						child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
						int h = child.getMeasuredHeight();
						if (h > height) height = h;
					}
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
				}

				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		};
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the checked dot in step with the page after a swipe, an auto-swipe or a
				// dot click; the bound check skips positions that have no dot.
				if(position < group.getChildCount()) {
					((RadioButton) group.getChildAt(position)).setChecked(true);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		addView(viewPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		group = new RadioGroup(context);
		group.setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.topMargin = AppUtils.dp2px(12);
		layoutParams2.bottomMargin = AppUtils.dp2px(4);
		layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
		addView(group,layoutParams2);
		// The title typeface is set after validateFonts, so the title ends up with the medium font
		// whatever validateFonts gave it.
		FontUtils.validateFonts(this);
		tvTitle.setTypeface(FontUtils.getFontMedium());
	}
	private class Adapter extends PagerAdapter {
		/**
		 * Marks one dot as selected and up to two others as unselected; first and last may be null
		 * when fewer than three dots exist.
		 */
		private void changeBackground(RadioButton selected, RadioButton first, RadioButton last){
			selected.setBackgroundResource(ConfigUtils.isNightMode(getContext()) ? R.drawable.bg_read_more_dot_selected_nm : R.drawable.bg_read_more_dot_selected);
			if(first != null) first.setBackgroundResource(ConfigUtils.isNightMode(getContext()) ? R.drawable.bg_read_more_dot_night : R.drawable.bg_read_more_dot);
			if(last != null) last.setBackgroundResource(ConfigUtils.isNightMode(getContext()) ? R.drawable.bg_read_more_dot_night : R.drawable.bg_read_more_dot);
		}
		/**
		 * Rebuilds the dots to match getCount and checks the first one. Callbacks are removed
		 * before posting, so repeated load() calls keep a single autoSwipe loop running instead of
		 * stacking several.
		 */
		Adapter(){
			group.removeAllViews();
			for(int i = 0 ; i < getCount() ; i++) {
				RadioButton rad = (RadioButton) inflater.inflate(R.layout.cell_radio, null);
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(AppUtils.dp2px(10),AppUtils.dp2px(10));
				layoutParams.leftMargin = layoutParams.rightMargin =  AppUtils.dp2px(6);
				rad.setLayoutParams(layoutParams);
				group .addView(rad);
				if(i == 0){
					rad.setChecked(true);
				}
				final int index = i;
				rad.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The RadioGroup checks a dot when it is clicked, so this moves the pager
						// to that dot's page.
						if(rad.isChecked()){
							viewPager.setCurrentItem(index);
						}
					}
				});
			}
			viewPager.removeCallbacks(autoSwipe);
			viewPager.postDelayed(autoSwipe,defaultInterval);
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			if(data == null)
				return 0;
			return data.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Rank numbers assume four articles per page: on page 1, item i=2 shows 2 + 1 + 1*4 =
			// 7.
			Article[] list = data[position];
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(VERTICAL);

			for (int i = 0; i < list.length; i++) {
				Article article = list[i];
				if(article != null) {
					// showLine is false only for the last slot, so the divider sits between cells
					// and not under the final one.
					linearLayout.addView(getCell(article, i + 1 + position * 4, (i < (list.length - 1))), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
			}
			// Inserted at index 0 of the pager; the same view is returned as the key object that
			// isViewFromObject compares by identity.
			container.addView(linearLayout, 0);
			// Every dot gets its selected/unselected background on a check change. Each
			// instantiated page replaces the group's checked-change listener.
			final RadioButton rad1 = (RadioButton) group.getChildAt(0);
			final RadioButton rad2 = (RadioButton) group.getChildAt(1);

			final RadioButton rad3 = (RadioButton) group.getChildAt(2);
			// Styles the first three dots only while the first dot is checked; later changes are
			// handled by the listener below, which restyles every dot.
			if(rad1.isChecked()){
				changeBackground(rad1, rad2, rad3);
			}
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for (int i = 0; i < group.getChildCount(); i++) {
						RadioButton dot = (RadioButton) group.getChildAt(i);
						dot.setBackgroundResource(dot.isChecked()
								? (ConfigUtils.isNightMode(getContext()) ? R.drawable.bg_read_more_dot_selected_nm : R.drawable.bg_read_more_dot_selected)
								: (ConfigUtils.isNightMode(getContext()) ? R.drawable.bg_read_more_dot_night : R.drawable.bg_read_more_dot));
					}
				}
			});
			return linearLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	/**
	 * Builds one clickable row with the rank number on the left, the HTML-rendered title on the
	 * right, and an optional 1dp divider under the title.
	 */
	private View getCell(final Article item,int index,boolean showLine){
		final Context context = getContext();
		int padding = AppUtils.dp2px(8);
		int padding2 = AppUtils.dp2px(6);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setPadding(padding, padding2 * 2, padding, 0);
		linearLayout.setOrientation( HORIZONTAL);
		TextView tv1 = new TextView(context);
		tv1.setText(index+"");
		tv1.setTextColor(ConfigUtils.isNightMode(getContext())?Color.parseColor("#A1A1A1"):International.DEFAULT_COLOR);
		tv1.setPadding( AppUtils.dp2px(4),  0, AppUtils.dp2px(4), 0);
		TextUtils.underlineView(tv1);
		TextUtils.setTextSize(tv1, R.dimen.text_size_14pt);
		linearLayout.addView(tv1,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout l = new LinearLayout(context);
		l.setOrientation(VERTICAL);
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(ConfigUtils.isNightMode(getContext())?Color.parseColor("#A1A1A1"): Color.BLACK);
		tv.setText(Html.fromHtml(item.title));
		tv.setPadding(0, 0, 0, padding2 * 2);
		tv.setMinimumHeight(AppUtils.dp2px(48));
		TextUtils.setTextSize(tv, R.dimen.text_size_8pt);
		l.addView(tv,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if(showLine) {
			View view = new View(context);
			view.setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(getContext())?"#4d4d4d":"#EAEAEA"));
			l.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(1)));
		}
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.leftMargin = padding;
		layoutParams2.gravity = Gravity.CENTER_VERTICAL;
		linearLayout.addView(l, layoutParams2);
		linearLayout.setBackgroundResource(R.drawable.bg_cell_light);
		linearLayout.setOnClickListener(new OnClickListener() {
			// Per-cell click gate: after one accepted click, further clicks are ignored for 1000
			// ms until the posted runnable resets it.
			boolean acceptedClick = true;
			@Override
			public void onClick(View v) {
				try {
					if (!acceptedClick) {
						return;
					}

					// Rows with articleId -1 do not open anything, and neither do clicks when no
					// flattened list exists.
					if (articles == null || item.articleId == -1) {
						return;
					}

					acceptedClick = false;

					postDelayed(new Runnable() {
						@Override
						public void run() {
							acceptedClick = true;
						}
					}, 1000);

					// The detail list always holds every article in flattened order, not just this
					// page's articles. index ends as the position of the last article whose id
					// matches. For example, tapping the third flattened article gives 2; with no
					// match it stays 0.
					ArrayList<Object> list = new ArrayList<>();
					int index = 0;
					for (Article article: articles) {
						if (article.articleId == item.articleId) {
							index = list.size();
						}
						list.add(article.getToDetail());
					}

					Intent intent = new Intent(getContext(), ClassUtils.getActivityArticleDetail(getContext()));
					// The detail screen receives all entries as one JSON array string plus the
					// starting position.
					intent.putExtra("data", AppUtils.GSON.toJson(list.toArray()));
					intent.putExtra("category", Category.newCate(1003888, "Top Stories"));
					intent.putExtra("position", index);
					((Activity) getContext()).startActivityForResult(intent, 9485);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		FontUtils.validateFonts(linearLayout);
		return linearLayout;
	}

	@Override
	public void load(RecyclerView recyclerView, Article item) {
		// Both arguments are ignored. Each call installs a fresh Adapter, which rebuilds the dots
		// from data and restarts the swipe timer.
		viewPager.setAdapter(new Adapter());
	}
}
