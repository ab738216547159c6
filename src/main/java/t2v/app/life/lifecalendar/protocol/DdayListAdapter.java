/*
 * Binds a list of DdayItem entries to rows that show the entry's name, a "month.day" label and a
 * term label, all in one custom font. The constructor loads that font once; getView reuses
 * recycled row views through a PersonViewHolder stored as the view tag and rebinds every field for
 * the row's position.
 */
package t2v.app.life.lifecalendar.protocol;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.com.DdayItem;

public class DdayListAdapter extends BaseAdapter {
	
	Context g_context;
	/**
	 * The constructor casts the context to Activity, so it must be given an Activity, not an
	 * application context, or it throws ClassCastException.
	 */
	Activity g_act;
	
	LayoutInflater inflater;
	
	ArrayList<DdayItem> arSrc;
	int layout;
	
	Typeface tt;
	
	AlarmManager g_aManager;
	
	public DdayListAdapter(Context context, int alayout,
			ArrayList<DdayItem> aarSrc) {
		g_context = context;
		g_act = (Activity) context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
		// The font is read from assets once per adapter and applied to every row, instead of being
		// loaded for each bind.
		tt = Typeface.createFromAsset(g_context.getAssets(), "fonts/youn310.ttf");
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, but the position-based methods below index arSrc
		// directly, so they still need a non-null list.
		return (arSrc == null) ? 0 : arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		// Both getItem and getItemId return the entry's dday id rather than the DdayItem itself.
		return arSrc.get(position).getDdayId();
	}

	@Override
	public long getItemId(int position) {
		return arSrc.get(position).getDdayId();
	}
	
	public class PersonViewHolder {
		//뷰 객체 저장
		TextView ddayName;
		TextView dday;
		TextView ddayTerm;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		PersonViewHolder dHolder;
		
		// The holder is created and tagged only when a fresh view is inflated. The findViewById
		// calls below still run on every bind.
		if(convertView == null) {
			dHolder = new PersonViewHolder();
			convertView = inflater.inflate(layout, parent, false);
			convertView.setTag(dHolder);
		} else {
			dHolder = (PersonViewHolder) convertView.getTag();
		}
		
		//태그의 종류별로 객체를 저장하고 데이터를 처리
		dHolder.ddayName = (TextView)convertView.findViewById(R.id.dday_name);
		dHolder.ddayName.setTypeface(tt);
		
		dHolder.dday = (TextView) convertView.findViewById(R.id.dday);
		dHolder.dday.setTypeface(tt);
		dHolder.ddayTerm = (TextView) convertView.findViewById(R.id.dday_term);
		dHolder.ddayTerm.setTypeface(tt);
			
		dHolder.ddayName.setText(arSrc.get(position).getDdayName());
		// The label joins the month and day values with a dot, for example month 3 and day 7 give
		// "3.7".
		dHolder.dday.setText(arSrc.get(position).getDdayMonth()+"."+arSrc.get(position).getDdayDay());
		
		// A term of 0 shows the today label in orange. Any other term shows the dday prefix
		// followed by the number, for example the prefix plus 12. The text colour is set in both
		// branches because a recycled row keeps its previous colour.
		if(arSrc.get(position).getDdayTerm() == 0){
			dHolder.ddayTerm.setText(g_act.getString(R.string.head_tit_today));
			dHolder.ddayTerm.setTextColor(g_context.getResources().getColor(R.color.orange));
		}else{
			dHolder.ddayTerm.setTextColor(g_context.getResources().getColor(R.color.dday_text));
			dHolder.ddayTerm.setText(g_act.getString(R.string.lbl_disp_dday)+arSrc.get(position).getDdayTerm());
		}
		
		return convertView;
	}
	
}
