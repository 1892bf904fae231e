/*
 * Builds the info balloon shown over a tapped map marker and fills it from a MapMarker. The
 * constructor inflates the balloon layout into an inner container and pads its bottom by the
 * marker height so it sits above the pin. setData shows or hides the title, snippet, image and
 * accessory views. When the image URL is valid it starts an ImageLoadTask, which later sets
 * imageView and progressBar on the UI thread.
 */
package com.evlalor.cashew.item.map;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlalor.cashew.util.ImageUtils;
import com.evlalor.hillrom.R;

import java.util.regex.Pattern;

public final class BalloonView extends FrameLayout {
	private LinearLayout container;

	private TextView titleView;
	private TextView snippetView;
	private TextView accessoryView;
	/**
	 * Package-visible so ImageLoadTask can set the bitmap and switch visibility when loading ends.
	 */
	ImageView imageView;
	ProgressBar progressBar;

	private Pattern imageSizePattern;

	public BalloonView(Context context, int markerHeight) {
		super(context);

		// image names like "120x80_name" carry their width and height
		imageSizePattern = Pattern.compile("[0-9]+x[0-9]+_.*");

		// bottom padding of the marker's height
		setPadding(0, 0, 0, markerHeight);

		container = new LinearLayout(context);
		container.setVisibility(VISIBLE);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View balloonContents = inflater.inflate(R.layout.map_balloon, container);

		titleView = (TextView) balloonContents.findViewById(R.id.title);
		snippetView = (TextView) balloonContents.findViewById(R.id.text);
		imageView = (ImageView) balloonContents.findViewById(R.id.image);
		progressBar = (ProgressBar) balloonContents
				.findViewById(R.id.progress);
		accessoryView = (TextView) balloonContents
				.findViewById(R.id.accessory);

		// add this layout to the view group
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(container, params);
	}

	public void setData(MapMarker aMarker) {
		container.setVisibility(VISIBLE);

		if (aMarker.getTitle() != null) {
			titleView.setVisibility(VISIBLE);
			titleView.setText(aMarker.getTitle());
		} else {
			titleView.setVisibility(GONE);
		}

		if (aMarker.getSnippet() != null) {
			snippetView.setVisibility(VISIBLE);
			snippetView.setText(aMarker.getSnippet());
		} else {
			snippetView.setVisibility(GONE);
		}

		String url = aMarker.getImageUrl();
		if (ImageUtils.isValidUrl(url)) {
			// The name is the text after the last slash. For example, ".../120x80_pin.png" gives
			// "120x80_pin.png", which matches the pattern and sizes the image view to 120 by 80
			// before the bitmap arrives.
			String imageName = url.substring(url.lastIndexOf('/') + 1);
			if (imageSizePattern.matcher(imageName).matches()) {
				String[] dimensions = imageName.substring(0,
						imageName.indexOf("_")).split("x");
				imageView.getLayoutParams().width = Integer
						.parseInt(dimensions[0]);
				imageView.getLayoutParams().height = Integer
						.parseInt(dimensions[1]);
			} else {
				imageView.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
				imageView.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
			}

			// INVISIBLE rather than GONE keeps the space the image will take while the progress
			// bar spins.
			imageView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);

			new ImageLoadTask(this).execute(aMarker.getImageUrl());
		} else {
			imageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}

		// The accessory appears only for markers with a non-empty link. These are the same
		// balloons whose touches BalloonTouchListener acts on.
		if (!aMarker.getLink().equals(""))
			accessoryView.setVisibility(VISIBLE);
		else
			accessoryView.setVisibility(GONE);
	}
}
