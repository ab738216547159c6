/*
 * Binds memo rows for a list, showing each memo's text and its date as month.day in a font loaded
 * from the app's assets. A holder stored as the row view's tag is created once per inflated row
 * and reused when that row is recycled.
 */
package t2v.app.life.lifecalendar.protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.com.MemoItem;
import t2v.util.CommUtil;

public class MemoListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	ArrayList<MemoItem> arSrc;

	Context g_context;
	Activity g_act;
	int layout = 0;

	Typeface tt;

	ScheduleDBAdapter g_sch_db;

	final static int SCH_TYPE_A = 0;
	final static int SCH_TYPE_M = 1;

	/**
	 * This constructor leaves the schedule database field null; the second one also keeps the
	 * given ScheduleDBAdapter.
	 */
	public MemoListAdapter(Context context, int alayout,
			ArrayList<MemoItem> aarSrc) {

		g_context = context;
		g_act = (Activity) context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;

		// The typeface is created once per adapter and applied to every bound row, instead of
		// being loaded for each row.
		tt = Typeface.createFromAsset(g_context.getAssets(),
				"fonts/youn310.ttf");

	}

	public MemoListAdapter(Context context, int alayout,
			ArrayList<MemoItem> aarSrc, ScheduleDBAdapter sch_db) {

		g_context = context;
		g_act = (Activity) context;
		g_sch_db = sch_db;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;

		tt = Typeface.createFromAsset(g_context.getAssets(),
				"fonts/youn310.ttf");

	}

	@Override
	public int getCount() {
		return (arSrc == null) ? 0 : arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		return arSrc.get(position).getMemoId();
	}

	@Override
	public long getItemId(int position) {
		return arSrc.get(position).getMemoId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PersonViewHolder viewHolder;
		// A new row gets a fresh holder tagged onto it; a recycled row returns its existing holder
		// through getTag.
		if (convertView == null) {
			viewHolder = new PersonViewHolder();
			convertView = inflater.inflate(layout, parent, false); // 이 부분이 XML 파일을
																	// 읽어들이는 역할을
																	// 한다.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PersonViewHolder) convertView.getTag();
		}

		viewHolder.memoContent = (TextView) convertView
				.findViewById(R.id.memo_content);
		viewHolder.memoContent.setTypeface(tt);

		viewHolder.memoDate = (TextView) convertView.findViewById(R.id.memo_date);
		viewHolder.memoDate.setTypeface(tt);

		viewHolder.memoContent.setText(arSrc.get(position).getMemoContent());
		// The "MM.dd" pattern shows only month and day of the memo date.
		viewHolder.memoDate.setText(CommUtil.timeToString(arSrc.get(position)
				.getMemoDate(), "MM.dd"));

		return convertView;
	}

	/**
	 * Inner holder that carries the two text views of one memo row.
	 */
	public class PersonViewHolder {
		TextView memoContent;
		TextView memoDate;
	}

}
