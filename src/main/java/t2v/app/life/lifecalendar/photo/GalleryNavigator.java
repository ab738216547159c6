/*
 * Draws a centred row of page dots for a picture viewer. A caller sets the dot count and the
 * selected index, and onDraw paints one circle for each picture, white for the selected one and
 * gray for the rest.
 */
package t2v.app.life.lifecalendar.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A row of dots, one for each picture, the current one drawn bright. */
public class GalleryNavigator extends View {

	private static final float RADIUS = 6f;
	private static final float GAP = 12f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int size;
	private int position;

	public GalleryNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Neither setter calls invalidate, so the caller must cause a redraw for a new size or
	 * position to show.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The row's full width is the dot diameters plus the gaps between them. With 3 dots that
		// is 3*12 + 2*12 = 60 pixels, and the first centre sits at (getWidth() - 60) / 2 + 6. The
		// max keeps zero dots from giving a negative gap.
		float width = size * 2 * RADIUS + Math.max(0, size - 1) * GAP;
		float x = (getWidth() - width) / 2 + RADIUS;
		for (int i = 0; i < size; i++) {
			// A position outside 0 to size-1 leaves every dot gray.
			paint.setColor(i == position ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x, getHeight() / 2f, RADIUS, paint);
			x += 2 * RADIUS + GAP;
		}
	}
}
