package com.evlalor.cashew.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to apply a consistent appearance to all list cells, which includes title, details and image border.
 */
public final class CellStyler {
    
    /**
     * Applies common styling for the title of an item.
     * 
     * @param titleView The view to style
     * @param tabKey The key of the tab that contains the item.
     * @param useFullWidth If false, the number of lines is limited by the configuration
     * @param videoInList If true, the text color has no pressed state
     * @throws JSONException If loading fails
     */
    public static void applyTitleStyle(final TextView titleView, final String tabKey, 
            final boolean useFullWidth, final boolean videoInList) throws JSONException {
        
        // A missing "kCellTitle" section or any missing key below throws JSONException to the
        // caller, and the view is then only partly styled.
        JSONObject tabConfig = AppConfig.getTabConfig(tabKey);
        
        JSONObject titleConfig = tabConfig.getJSONObject("kCellTitle");
        int defaultColor = AppConfig.parseColor(titleConfig.getString("kCellTitleColor"));
        if (videoInList) {
            titleView.setTextColor(defaultColor);
        } else {
            int highlightedColor = AppConfig.parseColor(titleConfig.getString("kCellTitleHighlightedColor"));
            // A ColorStateList uses the first state set that matches, so the pressed entry must
            // come before the empty set, which matches every state. In the other order the
            // highlighted color would never show.
            titleView.setTextColor(new ColorStateList(
                    new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { } }, new int[] { 
                            highlightedColor, defaultColor }));
        }

        // The configured value goes through AppConfig.indexBefore and is then applied in dip, so
        // the text scales with screen density.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppConfig.indexBefore(
                titleConfig.getInt("kCellTitleFontSize")));
        // An unknown family name falls back to the system default typeface rather than failing.
        titleView.setTypeface(Typeface.create(titleConfig.getString("kCellTitleFont"), Typeface.NORMAL));
        
        // maxLines is only ever set here, never cleared, so a full-width call keeps whatever limit
        // the view already had.
        if (!useFullWidth) {
            // Sets the number of lines
            titleView.setMaxLines(titleConfig.getInt("kCellTitleNumberOfLines"));
        }
    }


    /**
     * Applies common styling for the details of an item.
     * 
     * @param detailsView The view to style
     * @param tabKey The key of the tab that contains the item.
     * @param useFullWidth If false, the details are limited to two lines
     * @param videoInList If true, the text color has no pressed state
     * @throws JSONException If loading fails
     */
    public static void applyDetailsStyle(final TextView detailsView, final String tabKey, 
            final boolean useFullWidth, final boolean videoInList) throws JSONException {
        
        JSONObject tabConfig = AppConfig.getTabConfig(tabKey);
        
        JSONObject detailsConfig = tabConfig.getJSONObject("kCellDetails");
        int defaultColor = AppConfig.parseColor(detailsConfig.getString("kCellDetailsColor"));
        if (videoInList) {
            detailsView.setTextColor(defaultColor);
        } else {
            int highlightedColor = AppConfig.parseColor(detailsConfig.getString("kCellDetailsHighlightedColor"));
            detailsView.setTextColor(new ColorStateList(
                    new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { } }, new int[] { 
                            highlightedColor, defaultColor }));
        }

        // Links get their own color, which does not depend on the pressed state.
        detailsView.setLinkTextColor(AppConfig.parseColor(detailsConfig.getString("kCellDetailsLinkColor")));

        detailsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppConfig.indexBefore(
                detailsConfig.getInt("kCellDetailsFontSize")));
        detailsView.setTypeface(Typeface.create(detailsConfig.getString("kCellDetailsFont"), Typeface.NORMAL));
        
        if (!useFullWidth) {
            // Sets the number of lines
            detailsView.setMaxLines(2);
        }
        
        // Links keep their color but are not handled as clickable links.
        detailsView.setLinksClickable(false);
    }
    
    /**
     * Applies common styling for the timestamp of an item.
     * 
     * @param timestampView The view to style
     * @param tabKey The key of the tab that contains the item.
     * @throws JSONException If loading fails
     */
    public static void applyTimestampStyle(final TextView timestampView, final String tabKey) throws JSONException {
        
        JSONObject tabConfig = AppConfig.getTabConfig(tabKey);
        
        JSONObject detailsConfig = tabConfig.getJSONObject("kCellTimestamp");
        timestampView.setTextColor(AppConfig.parseColor(detailsConfig.getString("kCellTimestampColor")));

        timestampView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppConfig.indexBefore(
                detailsConfig.getInt("kCellTimestampFontSize")));
        timestampView.setTypeface(Typeface.create(detailsConfig.getString("kCellTimestampFont"), Typeface.NORMAL));
    }
    
    /**
     * Applies image border styling to the view according to the configuration.
     * 
     * @param imageBorderPanel The panel to be wrapped into a border.
     * @param tabKey The key of tab whose image to create borders for
     * @param wrapContent Whether to leave the margins unchanged
     * @throws JSONException If loading fails
     */
    public static void applyImageBorders(final ViewGroup imageBorderPanel, final String tabKey, 
            final boolean wrapContent) throws JSONException {
        JSONObject tabConfig = AppConfig.getTabConfig(tabKey);
        // getString throws if "kImageBorders" is missing, while computeCellWidth treats a missing
        // key as no border.
        String setting = tabConfig.getString("kImageBorders");
        // Only the exact value "YES" adds a border. Any other value leaves the panel untouched.
        if (setting.equals("YES")) {
            
            JSONObject listConfig = tabConfig.getJSONObject("kTableView");
            String lineColor = listConfig.getString("kTableViewSeparatorColor");

            // Creates a shape
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // A 2 px stroke inside 3 px of padding keeps the image from covering the border. The
            // padding removes 3 + 3 = 6 px of width, which computeCellWidth subtracts.
            shape.setStroke(2, AppConfig.parseColor(lineColor));
            shape.setColor(Color.TRANSPARENT);
            imageBorderPanel.setBackgroundDrawable(shape);
            imageBorderPanel.setPadding(3, 3, 3, 3);
            
            if (!wrapContent) {
                // Modifies existing margins
                ViewGroup.LayoutParams existingParams = imageBorderPanel.getLayoutParams();
                // Any other LayoutParams type keeps its margins. The panel must already have
                // layout params, because setLayoutParams rejects null.
                if (existingParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams)existingParams).setMargins(5, 9, 5, 9);
                } else if (existingParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams)existingParams).setMargins(5, 9, 5, 9);
                }
                // Setting the params again requests a layout so the new margins take effect.
                imageBorderPanel.setLayoutParams(existingParams);
            }
        }
    }

    /**
     * Computes the width of the main cell, taking into account the orientation of the device and the setting on
     * the tab to remove or not the image border.
     * 
     * @param context Used to retrieve the device's orientation
     * @param tabKey The key of the tab which configuration will be checked.
     * @param videoInList If true, the default width is used even in landscape orientation
     * @return The maximum width of the main panel that goes into the cell
     */
    public static int computeCellWidth(final Context context, final String tabKey, final boolean videoInList) {
        int cellWidth;
        // A video in a list always uses the default width, even in landscape.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE 
                && !videoInList) {
            cellWidth = AppConfig.screenHeight;
        } else {
            cellWidth = AppConfig.screenWidth;
        }

        JSONObject tabConfig = AppConfig.getTabConfig(tabKey);
        // optString with "" means a missing key counts as no border instead of throwing.
        String setting = tabConfig.optString("kImageBorders", "");
        if (setting.equals("YES")) {
            // 3 px of border padding on each side, as set in applyImageBorders.
            cellWidth -= 6;

            // 5 px left and right margins from applyImageBorders. For example, a width of 300
            // becomes 300 - 6 - 10 = 284.
            cellWidth -= 10;
        }

        return cellWidth;
    }
}
