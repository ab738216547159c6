/*
 * Feeds a Gallery with one full-size ImageView for each file path, decoding the picture from disk
 * each time a page is bound. Every bitmap that decodes is kept in a list, so recycle can free them
 * all at once when the screen is done. After recycle, the views that were shown must not be drawn
 * again.
 */
package t2v.app.life.lifecalendar.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/** Shows the pictures at the given file paths, one full-size page each. */
public class ImageAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<String> paths;
	private final ArrayList<Bitmap> loaded = new ArrayList<Bitmap>();

	public ImageAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	public int getCount() {
		return paths.size();
	}

	public Object getItem(int position) {
		return paths.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView. Layout params are set every time
		// because a new ImageView has none.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The file is decoded at full size on every call, so coming back to a page decodes it
		// again and adds one more entry to the loaded list. A path that cannot be decoded gives
		// null, which shows an empty view and is not tracked.
		Bitmap bitmap = BitmapFactory.decodeFile(paths.get(position));
		if (bitmap != null) {
			loaded.add(bitmap);
		}
		view.setImageBitmap(bitmap);
		return view;
	}

	/** Frees every bitmap this adapter decoded. */
	public void recycle() {
		for (Bitmap bitmap : loaded) {
			bitmap.recycle();
		}
		loaded.clear();
	}
}
