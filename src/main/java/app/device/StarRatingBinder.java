/*
 * Shows a score as a horizontal row of items drawn by StarAdapter, or hides the list when the
 * score is zero.
 */
package app.device;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelmebex.wakeupsdk.adapter.StarAdapter;

public class StarRatingBinder {
    /**
     * Only a starCount of exactly 0 hides the view. Any other value goes to StarAdapter as is.
     * This method never sets the view back to VISIBLE, and each call installs a new layout manager
     * and adapter.
     */
    public static void bindStarRating(RecyclerView mRecyclerView, int starCount) {
        // no score: hide the rating view
        if (starCount == 0) {
            mRecyclerView.setVisibility(View.GONE);
            return;
        }

        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(mRecyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(new StarAdapter(mRecyclerView.getContext(), starCount));
    }
}
