/*
 * Moves the shared ad view with the pointer once a press has travelled far enough. It reports
 * whether the gesture was a drag, so a plain tap still reaches other handlers. The press start,
 * the last raw position and the dragging flag are kept between events.
 */
package vn.quarerio.ads;

import android.view.MotionEvent;
import android.view.View;

final class DragTouchListener implements View.OnTouchListener {

	public int lastX;
	public int lastY;
	public int startX;
	public int startY;
	public boolean dragging;

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		int dx;
		// dx and dy span from the press start to the previously stored point, not to this event's
		// coordinates. ACTION_OUTSIDE is consumed without any change.
		switch (motionevent.getAction()) {
		default:
			dx = lastX - startX;
			break;

		case MotionEvent.ACTION_OUTSIDE:
			return true;
		}
		int dy = lastY - startY;
		switch (motionevent.getAction()) {
		default:
			return true;

		// Returning false on down lets the view's normal handling, such as clicks, see the press.
		case MotionEvent.ACTION_DOWN:
			lastX = (int)motionevent.getRawX();
			lastY = (int)motionevent.getRawY();
			startX = lastX;
			startY = lastY;
			return false;

		case MotionEvent.ACTION_UP:
			// The up event is consumed only after a drag, and the flag is reset so the next press
			// starts fresh.
			if (dragging) {
				dragging = false;
				return true;
			} else {
				return false;
			}

		case MotionEvent.ACTION_MOVE:
			// Deltas are measured from the previous event: a last x of 100 and a raw x of 112
			// moves the view 12 px right.
			int deltaX = (int)motionevent.getRawX() - lastX;
			int deltaY = (int)motionevent.getRawY() - lastY;
			lastX = (int)motionevent.getRawX();
			lastY = (int)motionevent.getRawY();
			// Dragging starts only after the pointer has moved at least 10 px from where it went down.
			if (dragging || Math.abs(dx) >= 10 || Math.abs(dy) >= 10) {
				dragging = true;
				// With more than one pointer the event is still consumed, but the view does not
				// move.
				if (motionevent.getPointerCount() == 1) {
					QuareRio.adView.setX(QuareRio.adView.getX() + deltaX);
					QuareRio.adView.setY(QuareRio.adView.getY() + deltaY);
				}
			}
			return true;
		}
	}

}
