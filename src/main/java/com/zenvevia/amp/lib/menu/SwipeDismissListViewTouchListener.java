package com.zenvevia.amp.lib.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets a ListView row be swiped sideways and dismissed. The callback gets the dismissed positions,
 * highest first, once every running dismiss animation has ended.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	private final int slop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final long animationTime;

	private final ListView listView;
	private final OnDismissCallback callback;
	/**
	 * Starts at 1; any value below 2 is read again on each touch, so a list not yet laid out is
	 * measured later.
	 */
	private int viewWidth = 1;

	private final List<PendingDismissData> pendingDismisses = new ArrayList<PendingDismissData>();
	/**
	 * Number of dismiss animations still running; pending rows are reported only when it drops to
	 * zero.
	 */
	private int dismissAnimationRefCount = 0;
	private float downX;
	private boolean swiping;
	private VelocityTracker velocityTracker;
	private int downPosition;
	private View downView;
	private boolean paused;

	public interface OnDismissCallback {
		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	public SwipeDismissListViewTouchListener(ListView listView, OnDismissCallback callback) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		slop = vc.getScaledTouchSlop();
		// Sixteen times the system minimum, so only a clear fling dismisses a short swipe.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		animationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
		this.listView = listView;
		this.callback = callback;
	}

	/**
	 * While disabled, down events are not taken and moves are ignored.
	 */
	public void setEnabled(boolean enabled) {
		paused = !enabled;
	}

	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// Swipes are off while the list is being scrolled by touch, so a vertical scroll
				// does not start one.
				setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if (viewWidth < 2) {
			viewWidth = listView.getWidth();
		}
		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			if (paused) {
				return false;
			}
			Rect rect = new Rect();
			int[] listViewCoords = new int[2];
			listView.getLocationOnScreen(listViewCoords);
			// Raw coordinates minus the list's screen position give list coordinates, matching the
			// child hit rects.
			int x = (int) motionEvent.getRawX() - listViewCoords[0];
			int y = (int) motionEvent.getRawY() - listViewCoords[1];
			for (int i = 0; i < listView.getChildCount(); i++) {
				View child = listView.getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains(x, y)) {
					downView = child;
					break;
				}
			}
			if (downView != null) {
				downX = motionEvent.getRawX();
				downPosition = listView.getPositionForView(downView);
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(motionEvent);
			}
			// The list still gets the down event so clicks and scrolling keep working; the event
			// is consumed either way.
			view.onTouchEvent(motionEvent);
			return true;
		}
		case MotionEvent.ACTION_UP: {
			// No tracker means the down event did not land on a row.
			if (velocityTracker == null) {
				break;
			}
			float deltaX = motionEvent.getRawX() - downX;
			velocityTracker.addMovement(motionEvent);
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			float absVelocityX = Math.abs(velocityX);
			float absVelocityY = Math.abs(velocityTracker.getYVelocity());
			boolean dismiss = false;
			boolean dismissRight = false;
			// A drag past half the row width dismisses in the drag direction, e.g. more than 540
			// px on a 1080 px row.
			if (Math.abs(deltaX) > viewWidth / 2) {
				dismiss = true;
				dismissRight = deltaX > 0;
			} else if (minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX) {
				dismiss = (velocityX < 0) == (deltaX < 0);
				dismissRight = velocityX > 0;
			}
			// A row whose position cannot be found snaps back instead of being dismissed.
			if (dismiss && downPosition != ListView.INVALID_POSITION) {
				final View dismissView = downView;
				final int dismissPosition = downPosition;
				// Counted before the slide starts, and counted down only when its height animation
				// ends.
				++dismissAnimationRefCount;
				downView.animate().translationX(dismissRight ? viewWidth : -viewWidth).alpha(0).setDuration(animationTime)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								performDismiss(dismissView, dismissPosition);
							}
						});
			} else if (downView != null) {
				downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
			}
			// Tracker and down state are reset after every up event, so the next gesture starts
			// fresh.
			velocityTracker.recycle();
			velocityTracker = null;
			downX = 0;
			downView = null;
			downPosition = ListView.INVALID_POSITION;
			swiping = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (velocityTracker == null || paused) {
				break;
			}
			velocityTracker.addMovement(motionEvent);
			float deltaX = motionEvent.getRawX() - downX;
			// Only movement beyond the touch slop counts as a swipe. From then on, the list stops
			// intercepting and gets a cancel, so it neither scrolls nor clicks.
			if (Math.abs(deltaX) > slop) {
				swiping = true;
				listView.requestDisallowInterceptTouchEvent(true);
				// cancel the list's touch handling
				MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
				// The cancel keeps the pointer index bits of the original event.
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL
						| (motionEvent.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				listView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (swiping) {
				downView.setTranslationX(deltaX);
				// Alpha is 1 - 2 * |dx| / width, so the row is fully faded at half its width. For
				// example, 270 px of 1080 gives 0.5.
				downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
				return true;
			}
			break;
		}
		}
		return false;
	}

	class PendingDismissData implements Comparable<PendingDismissData> {
		public int position;
		public View view;

		public PendingDismissData(int position, View view) {
			this.position = position;
			this.view = view;
		}

		@Override
		public int compareTo(PendingDismissData other) {
			// Orders by descending position.
			return other.position - position;
		}
	}

	private void performDismiss(final View dismissView, final int dismissPosition) {
		final ViewGroup.LayoutParams lp = dismissView.getLayoutParams();
		final int originalHeight = dismissView.getHeight();

		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationTime);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				--dismissAnimationRefCount;
				// Only the last animation to end reports, and it reports every pending row at
				// once.
				if (dismissAnimationRefCount == 0) {
					// Highest first, so removing the positions in order keeps the remaining ones
					// valid.
					Collections.sort(pendingDismisses);
					int[] dismissPositions = new int[pendingDismisses.size()];
					for (int i = pendingDismisses.size() - 1; i >= 0; i--) {
						dismissPositions[i] = pendingDismisses.get(i).position;
					}
					callback.onDismiss(listView, dismissPositions);
					for (PendingDismissData pendingDismiss : pendingDismisses) {
						// Views are restored after the callback because the list may reuse them
						// for other rows.
						pendingDismiss.view.setAlpha(1f);
						pendingDismiss.view.setTranslationX(0);
						ViewGroup.LayoutParams lp = pendingDismiss.view.getLayoutParams();
						lp.height = originalHeight;
						pendingDismiss.view.setLayoutParams(lp);
					}
					pendingDismisses.clear();
				}
			}
		});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				lp.height = (Integer) valueAnimator.getAnimatedValue();
				dismissView.setLayoutParams(lp);
			}
		});
		// Added before the animation starts, so the row is pending when its end listener runs.
		pendingDismisses.add(new PendingDismissData(dismissPosition, dismissView));
		animator.start();
	}
}
