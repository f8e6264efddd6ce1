package base.eng.vnexpress.model.ui;

/**
 * Implemented by the screens whose lists auto-play videos. Video rows ask it before they start, so
 * nothing plays while the list is still moving.
 */
public interface AutoPlayChecker {
    boolean isScrollingRecyclerView();
}
