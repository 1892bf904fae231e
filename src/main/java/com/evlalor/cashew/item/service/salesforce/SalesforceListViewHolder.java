/*
 * Keeps references to the title, subtitle, icon, image, layout and progress views of one
 * Salesforce list row, plus the renderer with its concrete type.
 */
package com.evlalor.cashew.item.service.salesforce;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.cashew.item.ViewHolder;

final class SalesforceListViewHolder extends ViewHolder {
	
	final AccessoryListRenderer renderer;
	
	SalesforceListViewHolder(AccessoryListRenderer s){
		super(s);
		renderer = s;
	}
	
	TextView titleView;
	TextView subtitleView;
	ImageView iconView;
	RelativeLayout layout;
	ProgressBar progressBar;
	ImageView imageView;
}
