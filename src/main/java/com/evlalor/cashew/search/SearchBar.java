/*
 * Drives a search and filter bar inside a container view. The constructor reads filter names from
 * the feed URL and turns on search mode when the URL's last segment is search. When neither
 * applies it hides the container; otherwise setupFilters wires the query watcher and search button
 * and adds one toggle per filter. Companion listeners and Runnables read and change its
 * package-private fields, and slides run as self-reposting tasks on handler. listener starts null
 * and must be set by the caller for events to arrive.
 */
package com.evlalor.cashew.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher;

import com.evlalor.cashew.config.AppConfig;
import com.evlalor.cashew.util.AppUtils;
import com.evlalor.cashew.util.ContentUrls;
import com.evlalor.hillrom.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class SearchBar {
    
    public boolean hasFilters;
    public SearchListener listener;
    public boolean searchMode;
    
    Context context;
    Handler handler;
    InputMethodManager inputMethodManager;
    /**
     * Set as soon as animateIn posts a slide-in and cleared when the search button posts a
     * slide-out; showSearch and the search button slide in only while it is false.
     */
    boolean layoutPrepared;
    private ImageButton toggleButton;
    ViewGroup container;
    EditText queryField;
    ViewSwitcher switcher;

    public SearchBar(Handler handler, ViewGroup viewGroup, ImageButton toggleableButton, String feedUrl) {
        String[] filters = ContentUrls.getDecodedLines(feedUrl);
        this.handler = handler;
        this.container = viewGroup;
        this.switcher = ((ViewSwitcher) viewGroup.findViewById(R.id.view_switcher));
        this.queryField = ((EditText) viewGroup.findViewById(R.id.search_query));
        this.context = viewGroup.getContext().getApplicationContext();
        this.listener = null;
        this.inputMethodManager = ((InputMethodManager) this.context
                .getSystemService("input_method"));
        this.layoutPrepared = false;

        int lastSlash = feedUrl.lastIndexOf('/');
        // A feed URL ending in /search turns search mode on; a URL with no '/' is compared whole.
        this.searchMode = feedUrl.substring(lastSlash + 1).equals("search");
        this.hasFilters = ((filters != null) && (filters.length > 0));
        this.toggleButton = toggleableButton;

        // The bar is hidden when there is neither search nor filters.
        if ((!this.searchMode) && (!this.hasFilters)) {
            this.container.setVisibility(View.GONE);
        } else {
            this.setupFilters(this.context, filters);
        }
    }

    private void setupFilters(Context context, String[] filters) {
        this.queryField.addTextChangedListener(new QueryTextWatcher(this));
        ((Button) this.switcher.findViewById(R.id.search_button))
                .setOnClickListener(new SearchButtonListener(this));

        // Without filters the switcher stays on child 1, the page showSearch moves to, and nothing
        // slides in yet, so layoutPrepared stays false until showSearch runs.
        if ((filters == null) || (filters.length == 0)) {
            if (this.switcher.getDisplayedChild() == 0) {
                this.switcher.showNext();
            }
            return;
        }

        // With filters child 0 is shown and the bar slides in at once.
        if (this.switcher.getDisplayedChild() == 1) {
            this.switcher.showPrevious();
        }
        this.animateIn();
        LinearLayout filterContainer = (LinearLayout) this.container.findViewById(R.id.filter_bar);
        for (String filter : filters) {
            // Sizes scale by AppConfig.density. A value of 2 gives a height of 60 px and a
            // margin of 10 px.
            LinearLayout.LayoutParams panelLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, Math.round(30f * AppConfig.density));
            panelLayoutParams.rightMargin = Math.round(5f * AppConfig.density);
            // Padded with a space on each side; FilterCheckListener gets the unpadded name and
            // trims the label before comparing.
            String filterName = " " + filter + " ";
            ToggleButton b = new ToggleButton(context);
            // Same text on and off, so the label does not change with the state.
            b.setTextOn(filterName);
            b.setTextOff(filterName);
            b.setChecked(false);
            b.setLayoutParams(panelLayoutParams);
            b.setOnCheckedChangeListener(new FilterCheckListener(this, filter));
            filterContainer.addView(b);
        }
    }

    /**
     * In search mode the toggle button is shown and opens the search page on click, replacing any
     * earlier click listener; otherwise it is hidden.
     */
    public final void updateToggle() {
        if (this.searchMode) {
            this.toggleButton.setVisibility(View.VISIBLE);
            this.toggleButton.setOnClickListener(new SearchToggleListener(this));
            return;
        }
        this.toggleButton.setVisibility(View.GONE);
    }

    /**
     * Paints the container with the feed's kNavBarTintColor under a top-to-bottom gradient from
     * white at alpha 0x77 to transparent. It then styles the search button, every filter toggle
     * and, in search mode, the toggle button. A missing color key throws before any view changes,
     * and the exception is only printed.
     */
    public final void applyTheme(String feedUrl) {
        try {
            JSONObject navBarConfigJson = AppConfig.getNavBarConfig(feedUrl);
            int customColor = AppConfig.parseColor(navBarConfigJson.getString("kNavBarTintColor"));
            int[] colors = new int[3];
            colors[0] = Color.parseColor("#77FFFFFF");
            colors[1] = Color.parseColor("#00FFFFFF");
            colors[2] = Color.parseColor("#00FFFFFF");
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradientDrawable.setDither(true);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = new ColorDrawable(customColor);
            drawables[1] = gradientDrawable;
            // LayerDrawable draws the first layer underneath, so the gradient lightens the tint
            // near the top.
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            layerDrawable.setDither(true);
            this.container.setBackgroundDrawable(layerDrawable);

            Button searchButton = (Button) this.switcher.findViewById(R.id.search_button);
            AppUtils.applyNavBarStyle(feedUrl, searchButton, true);
            LinearLayout filterContainer = (LinearLayout) this.container.findViewById(R.id.filter_bar);
            int i = 0;
            int size = filterContainer.getChildCount();
            while (i < size) {
                ToggleButton filterToggle = (ToggleButton) filterContainer.getChildAt(i);
                AppUtils.applyNavBarStyle(feedUrl, filterToggle, true);
                i++;
            }
            if (this.searchMode) {
                AppUtils.applyNavBarStyle(feedUrl, this.toggleButton, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the bar in if needed and switches from child 0 to child 1 with push-left animations.
     * It then asks for the keyboard 300 ms later through ShowKeyboardTask; if child 1 is already
     * shown, only the keyboard request runs.
     */
    public final void showSearch() {
        if (!this.layoutPrepared) {
            this.animateIn();
        }
        if (this.switcher.getDisplayedChild() == 0) {
            this.switcher.setInAnimation(AnimationUtils.loadAnimation(this.context,
                    R.anim.push_left_in));
            this.switcher.setOutAnimation(AnimationUtils.loadAnimation(this.context,
                    R.anim.push_left_out));
            this.switcher.showNext();
        }
        this.handler.postDelayed(new ShowKeyboardTask(this), 300L);
    }
    
    /**
     * SlideInTask moves the top margin toward 0 over 500 ms from this start time. layoutPrepared
     * is set at once, before the slide ends, so a second caller checking it does not post another
     * slide-in.
     */
    final void animateIn() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.container.getLayoutParams();
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        long startTime = System.currentTimeMillis();
        this.handler.post(new SlideInTask(this, startTime, interpolator, params, this.container));
        this.layoutPrepared = true;
    }
}
