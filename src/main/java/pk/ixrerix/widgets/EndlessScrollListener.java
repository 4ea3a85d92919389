/*
 * Scroll listener that asks a subclass for the next page when a list comes to rest near its end.
 * onScroll records the latest positions and treats any growth in the item count as the end of a
 * pending load, which advances the page counter. onScrollStateChanged calls loadNextPage once the
 * view is idle within threshold items of the end and no load is pending, and the value it returns
 * becomes the new loading flag.
 */
package pk.ixrerix.widgets;

import android.util.Log;
import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
		private int firstVisible, visibleCount, totalCount, threshold = 5;
		private int currentPage = 0, previousTotal = 0;
		/**
		 * Starts true, so the first rise in item count above zero counts as a finished load and
		 * makes currentPage 1.
		 */
		private boolean loading = true;
		private int scrollState;
		private int startingPage = 0;

		public EndlessScrollListener(int visibleThreshold) {
			this.threshold = visibleThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			Log.i("onScroll", "firstVisibleItem: " + firstVisibleItem
					+ ", visibleItemCount: " + visibleItemCount
					+ ", totalItemCount");

			// A smaller count means the list was reset: the page goes back to startingPage and the
			// baseline drops, and only an empty list re-arms loading so that its next fill counts
			// as a page.
			if (totalItemCount < previousTotal) {
				currentPage = startingPage;
				previousTotal = totalItemCount;
				if (totalItemCount == 0) {
					loading = true;
				}
			}

			if (loading && (totalItemCount > previousTotal)) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}

			firstVisible = firstVisibleItem;
			visibleCount = visibleItemCount;
			totalCount = totalItemCount;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			Log.i("onScroll", "scrollState: " + scrollState);
			
			this.scrollState = scrollState;
			// Example: with threshold 5, first 10, 8 visible and 22 items, 10+8+5=23 >= 22, so
			// page currentPage+1 is requested when scrolling stops.
			if (!loading
					&& (firstVisible + visibleCount + threshold >= totalCount)
					&& scrollState == SCROLL_STATE_IDLE) {
				loading = loadNextPage(currentPage + 1, totalCount);
			}
		}

		/**
		 * Return true if a load was started, so that no further requests are made until the count
		 * grows; returning false lets the next idle scroll try again.
		 */
		public abstract boolean loadNextPage(int page, int totalItems);
}
