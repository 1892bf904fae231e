/*
 * Lays out the slideshow as a horizontal strip of pages, one adapter view per item, each as wide
 * as the layout. A gap of a tenth of the width separates the pages. A label above them shows
 * "page/total". Moving between pages scrolls the layout; the current page is derived from scrollX,
 * and paging posts ScrollAnimation runnables to the handler. Both intercepted and direct touch
 * events go to one SlideShowTouchListener. Setting the adapter attaches a data observer and a drag
 * listener.
 */
package com.evlalor.cashew.item.slideshow;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evlalor.hillrom.R;

public class SlideShowLayout extends AdapterView<SlideShowImageAdapter> {
	private SlideShowImageAdapter adapter;
	private TextView positionLabel;
	Handler handler = new Handler();
	/**
	 * Set for the whole of onLayout, so a nested call returns at once.
	 */
	private boolean isLayingOut = false;
	private int initialPosition = 0;
	/**
	 * Specs saved in onMeasure are reused to measure pages and the label during layout.
	 */
	private int widthMeasureSpec;
	private int heightMeasureSpec;
	private OnTouchListener touchListener = new SlideShowTouchListener(this);

	public SlideShowLayout(Context context) {
		this(context, null, 0);
	}

	public SlideShowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setInitialPosition(int position) {
		initialPosition = position;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		this.widthMeasureSpec = widthMeasureSpec;
		this.heightMeasureSpec = heightMeasureSpec;
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		if (isLayingOut) {
			return;
		}
		isLayingOut = true;

		super.onLayout(changed, left, top, right, bottom);

		// Only the first call starts a request; see loadItems.
		adapter.loadItems();

		if (adapter.getCount() == 0) {
			removeAllViewsInLayout();
		} else {
			// One child per page plus the position label
			if (getChildCount() != adapter.getCount()+1) {
			// Pages are built only when the child count no longer matches, so an ordinary relayout
			// keeps the current children and scroll.
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();

			int length = adapter.getCount();
			for (int i = 0; i < length; i++) {
				View view = adapter.getView(i, null, this);
				int extraWidth = width / 10;
				addViewInLayout(view, i, view.getLayoutParams());

				// Pages are spaced by width plus a tenth: with width 480 the gap is 48, so page 2
				// starts at x = 1056.
				int offset = (width + extraWidth) * i;
				view.measure(
						ViewGroup.getChildMeasureSpec(widthMeasureSpec, 0,
								view.getLayoutParams().width),
						ViewGroup.getChildMeasureSpec(heightMeasureSpec, 0,
								view.getLayoutParams().height));
				view.layout(offset, 0, offset + width, height);
			}

			positionLabel = new TextView(getContext());
			positionLabel.setTextSize(15);
			positionLabel.setPadding(5, 5, 5, 5);
			positionLabel.setBackgroundResource(R.drawable.bg_slideshow_position);
			// Index -1 appends the label after the pages, so page i stays child i.
			addViewInLayout(positionLabel, -1, new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// The label is placed for the current scroll, then the strip scrolls to the starting
			// page. The label is placed again so it centres over that page.
			updatePositionLabel();
			scrollTo(getPageOffset(initialPosition), 0);
			updatePositionLabel();
			}
		}
		isLayingOut = false;
	}

	@Override
	public SlideShowImageAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return adapter.getView(0, null, this);
	}

	@Override
	public void setAdapter(SlideShowImageAdapter adapter) {
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(new SlideShowDataObserver(this));
		this.adapter.setImageDraggedListener(new SlideShowDragListener(this));
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchListener.onTouch(this, event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return touchListener.onTouch(this, event);
	}

	public int getCurrentIndex() {
		int width = getWidth();
		int currentX = getScrollX();

		// Inverts getPageOffset with a 1.1 factor: width 480 and scrollX 1056 give 1056 / 528 = 2,
		// and rounding picks the nearest page before clamping.
		int page = Math.round(currentX / (width * 1.1f));

		int total = adapter.getCount() - 1;

		if (page < 0) {
			page = 0;
		} else if (page > total) {
			page = total;
		}

		return page;
	}

	final TouchImageView getCurrentImageView() {
		int index = getCurrentIndex();
		// Relies on page i being child i, as onLayout adds them.
		View child = getChildAt(index);
		return (TouchImageView) child.findViewById(R.id.image);
	}

	private int getPageOffset(int page) {
		int width = getWidth();
		return (width + width / 10) * page;
	}

	public final void snapToNearestPage() {
		int index = getCurrentIndex();
		smoothScrollTo(getPageOffset(index));
	}

	public final void scrollToPreviousPage() {
		int page = getCurrentIndex();

		page = page - 1;

		// On the first page nothing moves; scrollToNextPage likewise stops at the last page.
		if (page >= 0) {
			smoothScrollTo(getPageOffset(page));
		}
	}

	public final void scrollToNextPage() {
		int page = getCurrentIndex();

		page = page + 1;

		int total = adapter.getCount();

		if (page < total) {
			smoothScrollTo(getPageOffset(page));
		}
	}

	private void smoothScrollTo(int x) {
		int currentX = getScrollX();

		// Returning early skips posting an animation with no distance to cover.
		if (currentX == x) {
			return;
		}

		long startTime = System.currentTimeMillis();
		// The distance is divided by 250 before being passed: moving from 0 to 528 passes 2.112,
		// together with the start time and start position.
		handler.post(new ScrollAnimation(this, startTime, currentX,
				(x - currentX) / 250f));
	}

	/**
	 * Must run after onLayout has created positionLabel.
	 */
	final void updatePositionLabel() {
		int scrollX = getScrollX();
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int widthSpec = getChildMeasureSpec(widthMeasureSpec, 0,
				positionLabel.getLayoutParams().width);
		int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
				positionLabel.getLayoutParams().height);

		// Shows a 1-based index, so the first of five pages reads 1/5.
		String position = getCurrentIndex() + 1 + "/" + adapter.getCount();
		positionLabel.setText(position);
		positionLabel.measure(widthSpec, heightSpec);

		// Adding scrollX keeps the label centred over the visible page: scrollX 528, width 480 and
		// a label 60 wide give left = 528 + 240 - 30 = 738.
		int left = scrollX + width / 2 - positionLabel.getMeasuredWidth() / 2;
		int right = left + positionLabel.getMeasuredWidth();
		// The label sits a thirtieth of the height below the top.
		int top = height / 30;
		int bottom = top + positionLabel.getMeasuredHeight();

		positionLabel.layout(left, top, right, bottom);
	}
}
