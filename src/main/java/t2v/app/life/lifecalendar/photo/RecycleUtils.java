/*
 * Walks a view tree depth first. It drops each view's background and each ImageView's drawable,
 * and empties plain view groups, so nothing in the closed screen keeps its pictures referenced.
 */
package t2v.app.life.lifecalendar.photo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets go of the pictures a view tree holds when its screen closes, so their bitmaps can be freed.
 * Drawables from resources are shared with other screens, so they are dropped, not recycled.
 */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		// A null root is ignored, which also ends the walk for a missing child.
		if (root == null) {
			return;
		}
		root.setBackground(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			// AdapterView throws on removeAllViews, so its children stay attached and are only
			// cleared one by one by the recursion above.
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
		if (root instanceof ImageView) {
			((ImageView) root).setImageDrawable(null);
		}
	}
}
