/*
 * ListView that can host an IndexScroller, which is drawn over the list and gets first claim on
 * touches. Enabling fast scroll creates the scroller and shows it. Disabling drops it, after which
 * drawing, touch, adapter and size calls skip it. Touches the scroller does not consume go to a
 * gesture detector, which shows the scroller again on a fling, and then to normal list scrolling.
 */
package com.welvotra.app.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

	private boolean fastScrollEnabled = false;
	private IndexScroller indexer = null;

	private GestureDetector gestureDetector = null;

	public IndexableListView(Context context) {
		super(context);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFastScrollEnabled() {
		return fastScrollEnabled;
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		fastScrollEnabled = enabled;
		if (fastScrollEnabled) {
			// Enabling again reuses the existing indexer and only calls show again.
			if (indexer == null) {
				indexer = new IndexScroller(getContext(), this);
			}
			indexer.show();
		} else {
			if (indexer != null) {
				indexer = null;
			}
		}
	}



	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (indexer != null) {
			indexer.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true when the indexer consumes the event keeps the list from scrolling under
		// the index.
		if (indexer == null || !indexer.onTouchEvent(ev)) {
			if (gestureDetector == null) {
				// The detector is created on the first touch that the indexer does not take.
				gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						if (indexer != null) {
							indexer.show();
						}
						return super.onFling(e1, e2, velocityX, velocityY);
					}
				});
			}
			gestureDetector.onTouchEvent(ev);
			return super.onTouchEvent(ev);
		} else {
			return true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;
		if (indexer != null) {
			// Touches inside the indexer's area are intercepted, so the child rows never receive
			// them.
			intercepted = indexer.contains(ev.getX(), ev.getY());
		}
		return intercepted || super.onInterceptTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		super.setAdapter(adapter);

		// The adapter reaches the indexer only if fast scroll was already enabled, so enable fast
		// scroll before setting the adapter.
		if (indexer != null)
			indexer.setAdapter(adapter);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (indexer != null) {
			indexer.onSizeChanged(w, h);
		}
	}



}
