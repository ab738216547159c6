/*
 * Lets a whole list row be checked as one item. The ListView calls setChecked or toggle on the
 * row, and the row stores the flag and passes it to each direct child that is Checkable, so the
 * row's radio button always matches the row.
 */
package t2v.app.life.lifecalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A list row that a ListView in single-choice mode can check; its state is handed on to the
 * Checkable views it holds (the row's radio button).
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

	private boolean checked;

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// Only direct children are visited, so a Checkable nested inside another layout in the row
		// is not updated.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Checkable) {
				((Checkable) child).setChecked(checked);
			}
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
