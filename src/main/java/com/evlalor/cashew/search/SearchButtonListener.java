/*
 * Handles taps on the search button. With filters it slides the bar in if needed, returns the
 * switcher to child 0 with push-right animations, and hides the keyboard after 300 ms. Without
 * filters it slides the whole bar up out of view and hides the keyboard at once.
 */
package com.evlalor.cashew.search;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.evlalor.hillrom.R;

final class SearchButtonListener implements View.OnClickListener {
    final SearchBar searchBar;

    SearchButtonListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void onClick(View button) {
        if (this.searchBar.hasFilters) {
            if (!this.searchBar.layoutPrepared) {
                this.searchBar.animateIn();
            }
            if (this.searchBar.switcher.getDisplayedChild() == 1) {
                this.searchBar.switcher.setInAnimation(AnimationUtils.loadAnimation(this.searchBar.context,
                        R.anim.push_right_in));
                this.searchBar.switcher.setOutAnimation(AnimationUtils.loadAnimation(this.searchBar.context,
                        R.anim.push_right_out));
                this.searchBar.switcher.showPrevious();
            }
            this.searchBar.handler.postDelayed(new HideKeyboardTask(searchBar), 300L);
        } else {
            ViewGroup v = searchBar.container;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            AccelerateInterpolator interpolator = new AccelerateInterpolator();
            long startTime = System.currentTimeMillis();
            // The target top margin is minus the bar's height, so a 90 px bar moves up by its full
            // 90 px.
            searchBar.handler.post(new SlideOutTask(searchBar, startTime, interpolator, params, -v.getHeight(), v));
            // Cleared right away so the next showSearch or filter tap slides the bar back in.
            searchBar.layoutPrepared = false;
            searchBar.queryField.clearFocus();
            searchBar.inputMethodManager.hideSoftInputFromWindow(searchBar.queryField.getWindowToken(),
                0);
                
        }
    }


}
