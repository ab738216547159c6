/*
 * Binds diary entries to list rows that show the day number, the weekday, colour by weekday,
 * photo, event, feel and weather icons, and the text content. Entries with an id above 0 show
 * their data panel. Other entries show a "new" panel whose add button opens DiaryAddActivity in
 * insert mode for that row's date and closes the current activity. Recycled rows are rebound
 * through a PersonViewHolder kept as the view tag, and every visibility is set in both directions
 * so no state leaks from the row's previous use.
 */
package t2v.app.life.lifecalendar.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import t2v.app.life.lifecalendar.DiaryAddActivity;
import t2v.app.life.lifecalendar.R;
import t2v.app.life.lifecalendar.com.Diary;
import t2v.app.life.lifecalendar.com.DiaryItem;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.util.CommUtil;

public class DiaryListAdapter extends BaseAdapter {
	
	Context g_context;
	Activity g_act;
	
	LayoutInflater inflater;
	
	Typeface tt;
	
	ArrayList<DiaryItem> arSrc;
	int layout;
	
	static final String RES_FEEL = "feel_";
	static final String RES_WEATHER = "wea_";
	
	public DiaryListAdapter(Context context, int alayout,
			ArrayList<DiaryItem> aarSrc) {
		g_context = context;
		// The context must be an Activity: it is cast here and later used to start
		// DiaryAddActivity and to finish the screen.
		g_act = (Activity) context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arSrc = aarSrc;
		layout = alayout;
		// The typeface is loaded once and shared by all date and subject text views.
		tt = Typeface.createFromAsset(g_context.getAssets(), "fonts/youn310.ttf");
	}
	
	@Override
	public int getCount() {
		// A null source list yields zero rows, while the other lookups assume the list is
		// non-null.
		return (arSrc == null) ? 0 : arSrc.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the diary id, the same value as getItemId, not the DiaryItem.
		return arSrc.get(position).getDiaryId();
	}

	@Override
	public long getItemId(int position) {
		return arSrc.get(position).getDiaryId();
	}
	
	public class PersonViewHolder {
		//뷰 객체 저장
		public LinearLayout layoutData;
		public LinearLayout layoutNew;
		public TextView txDiaryDate1;
		public TextView txDiaryDate2;
		public TextView txDiarySubject;
		public ImageView imgPhoto;
		public ImageView imgEvent1;
		public ImageView imgEvent2;
		public ImageView imgEvent3;
		public ImageView imgEvent4;
		public ImageView imgEvent5;
		public ImageView imgFeel;
		public ImageView imgWeather;
		public ImageView btnDiaryAdd;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		PersonViewHolder dHolder;
		
		// The view holder is created only when a new row is inflated and is then reused through
		// the tag. Its fields are still looked up again on every call.
		if(convertView == null) {
			dHolder = new PersonViewHolder();
			convertView = inflater.inflate(layout, parent, false);
			convertView.setTag(dHolder);
		} else {
			dHolder = (PersonViewHolder) convertView.getTag();
		}
		
		//태그의 종류별로 객체를 저장하고 데이터를 처리
		dHolder.layoutData = (LinearLayout) convertView.findViewById(R.id.layout_data);
		dHolder.layoutNew = (LinearLayout) convertView.findViewById(R.id.layout_new);
		dHolder.txDiaryDate1 = (TextView) convertView.findViewById(R.id.list_diary_date_1);
		dHolder.txDiaryDate1.setTypeface(tt);
		dHolder.txDiaryDate2 = (TextView) convertView.findViewById(R.id.list_diary_date_2);
		dHolder.txDiaryDate2.setTypeface(tt);
		dHolder.imgPhoto = (ImageView)convertView.findViewById(R.id.diary_photo);
		dHolder.imgEvent1 = (ImageView)convertView.findViewById(R.id.diary_event1);
		dHolder.imgEvent2 = (ImageView)convertView.findViewById(R.id.diary_event2);
		dHolder.imgEvent3 = (ImageView)convertView.findViewById(R.id.diary_event3);
		dHolder.imgEvent4 = (ImageView)convertView.findViewById(R.id.diary_event4);
		dHolder.imgEvent5 = (ImageView)convertView.findViewById(R.id.diary_event5);
		dHolder.imgFeel = (ImageView)convertView.findViewById(R.id.diary_feel);
		dHolder.imgWeather = (ImageView)convertView.findViewById(R.id.diary_weather);
		dHolder.txDiarySubject = (TextView)convertView.findViewById(R.id.diary_subject);
		dHolder.txDiarySubject.setTypeface(tt);
		dHolder.btnDiaryAdd = (ImageView)convertView.findViewById(R.id.btn_diary_add);
		
		// An id greater than 0 is treated as a saved entry and shows layoutData. An id of 0 or
		// less shows layoutNew, which holds the add button. Both panels are set on every bind
		// because recycled rows may have shown the other one.
		if(arSrc.get(position).getDiaryId()>0){
			dHolder.layoutNew.setVisibility(View.GONE);
			dHolder.layoutData.setVisibility(View.VISIBLE);
		}else{
			dHolder.layoutNew.setVisibility(View.VISIBLE);
			dHolder.layoutData.setVisibility(View.GONE);
		}
		
		//달력 표시 변경..
		dHolder.txDiaryDate1.setText(CommUtil.timeToString(arSrc.get(position).getDiaryDate(), "dd")); //일자
		
		// For Korean ("ko") the full weekday pattern "EEEE" is used. For any other language the
		// short pattern "E" is used and upper-cased.
		if(CommUtil.getLanguageInfo(g_act).equals("ko")){
			dHolder.txDiaryDate2.setText(CommUtil.timeToString(arSrc.get(position).getDiaryDate(), "EEEE")); //요일(월요일, 화요일...)
		}else{
			dHolder.txDiaryDate2.setText(CommUtil.timeToString(arSrc.get(position).getDiaryDate(), "E").toUpperCase()); //요일(월요일, 화요일...)
		}
		
		// 요일에 따른 글자색 변경
		if(CommUtil.getDayOfWeek(CommUtil.timeToString(arSrc.get(position).getDiaryDate(), "yyyyMMdd")) == 0){
			// When CommUtil.getDayOfWeek returns 0 or 6 for the date's yyyyMMdd string,
			// Schedule.setWeekdayColor colours both date labels for that day. Every other value
			// falls through to gray2. The date is formatted and parsed up to twice here.
			Schedule.setWeekdayColor(g_context, dHolder.txDiaryDate1, 0);
			Schedule.setWeekdayColor(g_context, dHolder.txDiaryDate2, 0);
		}else if(CommUtil.getDayOfWeek(CommUtil.timeToString(arSrc.get(position).getDiaryDate(), "yyyyMMdd")) == 6){
			Schedule.setWeekdayColor(g_context, dHolder.txDiaryDate1, 6);
			Schedule.setWeekdayColor(g_context, dHolder.txDiaryDate2, 6);
		}else{
			dHolder.txDiaryDate1.setTextColor(g_context.getResources().getColor(R.color.gray2));
			dHolder.txDiaryDate2.setTextColor(g_context.getResources().getColor(R.color.gray2));
		}
		//일정 및 사진 여부
		if(arSrc.get(position).getDiaryPhotoName1().trim().equals("")&&arSrc.get(position).getDiaryPhotoName2().trim().equals("")
				&&arSrc.get(position).getDiaryPhotoName3().trim().equals("")){
			// The photo icon is hidden only when all three photo names are blank after trimming. A
			// null name would throw NullPointerException at trim().
			dHolder.imgPhoto.setVisibility(View.GONE);
		}else{
			dHolder.imgPhoto.setVisibility(View.VISIBLE);
		}
		// Each event icon is shown only when its flag is exactly 1. Any other value hides it.
		if(arSrc.get(position).getDiaryEvent1()==1){
			dHolder.imgEvent1.setVisibility(View.VISIBLE);
		}else{
			dHolder.imgEvent1.setVisibility(View.GONE);
		}
		if(arSrc.get(position).getDiaryEvent2()==1){
			dHolder.imgEvent2.setVisibility(View.VISIBLE);
		}else{
			dHolder.imgEvent2.setVisibility(View.GONE);
		}
		if(arSrc.get(position).getDiaryEvent3()==1){
			dHolder.imgEvent3.setVisibility(View.VISIBLE);
		}else{
			dHolder.imgEvent3.setVisibility(View.GONE);
		}
		if(arSrc.get(position).getDiaryEvent4()==1){
			dHolder.imgEvent4.setVisibility(View.VISIBLE);
		}else{
			dHolder.imgEvent4.setVisibility(View.GONE);
		}
		if(arSrc.get(position).getDiaryEvent5()==1){
			dHolder.imgEvent5.setVisibility(View.VISIBLE);
		}else{
			dHolder.imgEvent5.setVisibility(View.GONE);
		}
		
		//느낌
		if(arSrc.get(position).getDiaryFeel()>=0){
			// A feel value of 0 or more is shown, with Diary.setFeelImage choosing the image. A
			// negative value means no feel and hides the icon.
			dHolder.imgFeel.setVisibility(View.VISIBLE);
			Diary.setFeelImage(dHolder.imgFeel, arSrc.get(position).getDiaryFeel());
		}else{
			dHolder.imgFeel.setVisibility(View.GONE);
		}
		if(arSrc.get(position).getDiaryWeather()>=0){
			// Weather follows the same rule as feel: negative hides the icon, otherwise
			// Diary.setWeatherImage fills it.
			dHolder.imgWeather.setVisibility(View.VISIBLE);
			Diary.setWeatherImage(dHolder.imgWeather, arSrc.get(position).getDiaryWeather());
		}else{
			dHolder.imgWeather.setVisibility(View.GONE);
		}
		
		//내용
		dHolder.txDiarySubject.setText(arSrc.get(position).getDiaryContents());
		
		//데이터 추가 버튼
		dHolder.btnDiaryAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind and captures the final position, so it
				// uses the date of the row currently shown. It opens DiaryAddActivity with insert
				// type, date mode, id 0, that date and "DL" as paramMovePage.
				Intent intent = new Intent(g_act, DiaryAddActivity.class);
				intent.putExtra("paramTrsType", "insert");
				intent.putExtra("paramDiaryType", "date");
				intent.putExtra("paramDiaryId", 0);
				intent.putExtra("paramDiaryDate", arSrc.get(position).getDiaryDate());
				intent.putExtra("paramMovePage", "DL");
				g_act.startActivity(intent);
				// The hosting activity is finished right after the launch, so this list screen
				// does not stay on the back stack.
				g_act.finish();
			}
		});
		
		return convertView;
	}
	
}
