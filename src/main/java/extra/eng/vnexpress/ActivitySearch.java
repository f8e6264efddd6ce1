/*
 * Runs the article search screen. Pressing Enter with text calls loadResults(0) for the first
 * page, and scrolling calls loadResults with an offset through ArticleLoadMore. Two flags gate
 * paging: isLoading reports true while a request is pending or once a page came back with fewer
 * than 50 items. The cleaned query is saved on the first page, so later pages reuse it even if the
 * field has changed. Results build up in one list that SimpleAdapter shares: the adapter is
 * replaced on each first page and only notified for later pages.
 */
package extra.eng.vnexpress;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.adapter.SimpleAdapter;
import base.eng.vnexpress.adapter.model.ArticleLoadMore;
import base.eng.vnexpress.adapter.model.LoadMoreListener;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.eclick.model.PackageSender;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.util.FormatUtils;
import base.eng.vnexpress.util.TrackUtils;
import base.eng.vnexpress.view.NoInternetView;
import base.eng.vnexpress.view.Progress;

import extra.eng.vnexpress.databinding.ActivitySearchBinding;

import java.util.ArrayList;

public class ActivitySearch extends BaseActivity {
    private ActivitySearchBinding binding;
    private ArrayList<Article> articles;
    private NoInternetView noInternetView;
    /**
     * loading is set on every request and cleared 1000 ms after the response; exhausted is set
     * when a page holds fewer than 50 articles.
     */
    private boolean loading, exhausted;
    private boolean nightMode;
    /**
     * Query from the last offset-0 search; load-more pages send this value, not the current field
     * text.
     */
    private String query;

    /**
     * Overridden with an empty body, so this screen does nothing with the navigation bar color.
     */
    @Override
    protected void checkNavigationBar(int color) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, LayoutIds.activitySearchLayout);
        nightMode = ConfigUtils.isNightMode(this);
        // A single instance is reused; it is shown only when a first page is empty and the network
        // is unavailable.
        noInternetView = new NoInternetView(this, null);

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        binding.searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is consumed; an empty field shows a toast instead of
                // starting a search.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (binding.searchInput.getText().toString().length() > 0) {
                        loadResults(0);
                    } else {
                        AppUtils.showToast(get(), "What do you want to search?");
                    }
                    return true;
                }
                return false;
            }
        });
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the field holds text.
                binding.clearButton.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        binding.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.searchInput.setText("");

                // After clearing, the field is empty, so the keyboard opens for a new query.
                if (TextUtils.isEmpty(binding.searchInput.getText().toString())) {
                    DeviceUtils.showSoftKeyboard(ActivitySearch.this, binding.searchInput);
                }
            }
        });

        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.addOnScrollListener(new ArticleLoadMore(1000, 10, new LoadMoreListener() {
            @Override
            public boolean isLoading() {
                // An exhausted search reports itself as loading, so the scroll listener stops
                // asking for more pages.
                if (exhausted) {
                    return true;
                } else {
                    return loading;
                }
            }

            @Override
            public void onLoadMore(final int offset) {
                loadResults(offset);
            }

            @Override
            public void onScrollState(final int scrollState) {
                // Starting a drag hides the keyboard so it does not cover the results.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(binding.searchInput.getWindowToken(), 0);
                }
            }
        }));

        applyColors();
        FontUtils.validateFonts(findViewById(android.R.id.content));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses a playing video and shows its thumbnail in its place while the screen is in the
        // background.
        if (getVideoPlayer() != null && getVideoPlayer().isPlaying()) {
            getVideoPlayer().pause();
            getVideoPlayer().showThumbnail();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Opens the keyboard for an empty field and hides it otherwise; any exception, including
        // one from tracking, is printed and does not stop resume.
        try {
            if (TextUtils.isEmpty(binding.searchInput.getText().toString())) {
                DeviceUtils.showSoftKeyboard(this, binding.searchInput);
            } else {
                DeviceUtils.hideSoftKeyboard(this, binding.searchInput);
            }

            TrackUtils.trackGeneral(this, "Search", PackageSender.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void refreshAdapter() {
        // No adapter exists before the first search, so there is nothing to refresh then.
        if (binding.recyclerView != null && binding.recyclerView.getAdapter() != null) {
            binding.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Colors come from the nightMode value read in onCreate.
     */
    private void applyColors() {
        binding.searchInput.setBackgroundResource(nightMode ? SearchBackgroundIds.searchBgDark : SearchBackgroundIds.searchBgLight);
        binding.searchInput.setTextColor(Color.parseColor(nightMode ? "#cccccc" : "#212121"));
        binding.searchInput.setHintTextColor(Color.parseColor(nightMode ? "#8b8b8b" : "#a6a6a6"));

        binding.backButton.setTextColor(Color.parseColor(nightMode ? "#8b8b8b" : "#FFFFFF"));
        binding.toolbar.setBackgroundColor(nightMode ? International.INT_LIGHT_GRAY_COLOR : International.DEFAULT_COLOR);
        binding.recyclerView.setBackgroundColor(nightMode ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        binding.emptyView.setTextColor(nightMode ? International.TITLE_SCREEN_COLOR : Color.parseColor("#212121"));
        binding.resultsHeader.setBackgroundColor(nightMode ? Color.parseColor("#8b8b8b") : Color.WHITE);
    }

    //Load news
    public void loadResults(int offset) {
        // Sets loading before the request so the scroll listener cannot start a second page while
        // this one is pending.
        unFocus(binding.searchInput);
        loading = true;

        // Every non-alphanumeric character becomes a space and the ends are trimmed, e.g.
        // "covid-19!" becomes "covid 19"; for offset above 0 this value is replaced by the saved
        // query.
        String query = binding.searchInput.getText().toString().replaceAll("[^a-zA-Z0-9]", " ").trim();

        // A new search opens the progress dialog, clears exhausted, saves the query and drops the
        // old list.
        if (offset == 0) {
            Progress.open(this);
            exhausted = false;
            this.query = query;
            articles = null;
        } else {
            query = this.query;
        }

        ApiAdapter.searchArticles(this, query, offset, new Callback<Article[]>() {
            @Override
            public void onResponse(Article[] result, String message) {
                // Closed on every response, including load-more pages that never opened it.
                Progress.close();

                // The first page always starts a new list. Later pages append to the existing one,
                // or start one if it is missing.
                if (offset == 0 || articles == null) {
                    articles = new ArrayList<>();
                }

                if (result != null) {
                    for (Article article : result) {
                        // Position is the index in the whole list, so the first article of a
                        // second 50-item page gets 50.
                        article.position = articles.size();
                        article.noLead = true;

                        // Video data is kept only for articles whose original category counts as
                        // video.
                        if (!Category.isVideo(ActivitySearch.this.get(), article.originalCate)) {
                            article.removeVideo();
                        }

                        articles.add(article);
                    }
                }

                // Only the first page decides between the results header and the empty view, and
                // replaces the adapter.
                if (offset == 0) {
                    if (articles.size() > 0) {
                        noInternetView.hide();
                        binding.resultsHeader.setVisibility(View.VISIBLE);
                        binding.emptyView.setVisibility(View.GONE);

                        try {
                            // The response message is read as the total count, and any commas in
                            // the formatted number become dots; a message that is not an integer
                            // falls to the catch and shows "0 result" without coloring the
                            // divider.
                            binding.resultsCount.setText(Html.fromHtml("<b>" + FormatUtils.NUMBER_FORMAT.format(Integer.parseInt(message)).replace(",", ".") + "</b> results"));
                            binding.resultsCount.setTextColor(nightMode ? International.TITLE_SCREEN_COLOR : Color.parseColor("#313131"));
                            binding.resultsDivider.setBackgroundColor(Color.parseColor(nightMode ? "#8b8b8b" : "#DFDFDF"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            binding.resultsCount.setText(Html.fromHtml("<b>0</b> result"));
                            binding.resultsCount.setTextColor(nightMode ? International.TITLE_SCREEN_COLOR : Color.parseColor("#313131"));
                        }
                    } else {
                        binding.resultsHeader.setVisibility(View.GONE);
                        binding.emptyView.setVisibility(View.VISIBLE);
                        if (!AppUtils.isNetworkAvailable(ActivitySearch.this.get())) {
                            // The no-internet panel is added only when the empty result coincides
                            // with no network.
                            noInternetView.showIn((ViewGroup) findViewById(ViewIds.noInternetContainer));
                        } else {
                            noInternetView.hide();
                        }
                    }

                    // The adapter keeps a reference to articles, so articles appended from later
                    // pages show up after notifyDataSetChanged.
                    binding.recyclerView.setAdapter(new SimpleAdapter(ActivitySearch.this.get(), null, articles).noTop());
                    // After 250 ms the field is enabled again and loses focus once the new list is
                    // in place.
                    binding.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (binding.searchInput != null) {
                                binding.searchInput.setEnabled(true);
                                unFocus(binding.searchInput);
                            }
                        }
                    }, 250);
                } else {
                    if (binding.recyclerView.getAdapter() != null) {
                        binding.recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }

                if (result != null) {
                    // A page shorter than 50 is taken as the last one; a null result leaves
                    // exhausted as it was.
                    exhausted = result.length < 50;
                }

                // Clearing loading only after 1000 ms keeps a load-more from firing again while
                // the new rows settle.
                binding.recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                    }
                }, 1000);
            }
        });
    }
}
