package tube.india.video.chat.status.scrolling;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once the user scrolls within visibleThreshold items of the end, then waits for
 * the item count to grow before it can fire again.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private final int startingPageIndex = 0;

    RecyclerView.LayoutManager layoutManager;

    public EndlessScrollListener(GridLayoutManager gridLayoutManager) {
        this.layoutManager = gridLayoutManager;
        // The threshold counts rows, so it is scaled to items: 3 spans gives 5 * 3 = 15 items.
        visibleThreshold = visibleThreshold * gridLayoutManager.getSpanCount();
    }

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    public EndlessScrollListener(StaggeredGridLayoutManager staggeredGridLayoutManager) {
        this.layoutManager = staggeredGridLayoutManager;
        // Same per-span scaling as the grid constructor.
        visibleThreshold = visibleThreshold * staggeredGridLayoutManager.getSpanCount();
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    /**
     * Largest value in the array, used for the last visible position across staggered spans; an
     * empty array yields 0.
     */
    public int getMaxPosition(int[] positions) {
        int maxPosition = 0;
        for (int i = 0; i < positions.length; i++) {
            if (i == 0) {
                maxPosition = positions[0];
            } else if (positions[i] > maxPosition) {
                maxPosition = positions[i];
            }
        }
        return maxPosition;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = 0;
        int totalItemCount = layoutManager.getItemCount();

        // GridLayoutManager is a subclass of LinearLayoutManager, so the grid branch must be
        // tested before the linear one.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Passing null makes the layout manager allocate an array with one entry per span.
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItemPosition = getMaxPosition(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // If the total item count dropped, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // With the list emptied, stay in loading so the next nonzero count is taken as the
            // first page arriving.
            if (totalItemCount == 0) {
                this.loading = true;

            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        boolean thresholdReached = lastVisibleItemPosition + (visibleThreshold) > totalItemCount;

        if (!loading && thresholdReached) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Blocks further requests until totalItemCount rises above previousTotalItemCount.
            loading = true;
        }
    }
}
