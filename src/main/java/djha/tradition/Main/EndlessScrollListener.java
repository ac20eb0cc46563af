package djha.tradition.Main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A class that will be triggered whenever the end of a list is reached.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;

    }

    public static String TAG = EndlessScrollListener.class.getSimpleName();

    /**
     * Fires on every scroll event while the list cannot move further down, and also when the list
     * is shorter than the screen. onLoadMore can therefore run several times for one end of list.
     */
    @Override
    public void onScrolled(final RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);

        // bottom of list!
        if (!rv.canScrollVertically(1)) {
            onLoadMore();

        }

    }

    public abstract void onLoadMore();
}
