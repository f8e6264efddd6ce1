package extra.eng.vnexpress;

/**
 * View ids of the search, history and bookmark screens, under their snake_case names.
 */
public final class ViewIds {
    public static final int container = R.id.container;
    public static final int dayShimmer = R.id.day_shimmer;
    public static final int emptyView = R.id.empty_view;
    public static final int nightShimmer = R.id.night_shimmer;
    public static final int noInternetContainer = R.id.no_internet_container;
    public static final int recyclerView = R.id.recycler_view;
    public static final int refreshLayout = R.id.refresh_layout;
}
