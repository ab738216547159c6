/*
 * Replaces the Gallery's momentum scrolling with one step per fling. Each fling is turned into a
 * single left or right key press, so each swipe moves exactly one picture.
 */
package t2v.app.life.lifecalendar.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/** A Gallery that moves by exactly one picture for each fling. */
public class OneFlingGallery extends Gallery {

	public OneFlingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive x velocity is a swipe toward the right, which shows the previous picture,
		// hence DPAD_LEFT. A velocity of exactly zero moves right.
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
