/*
 * Shows the saved alarms from the schedule database as a list and offers an alarm-volume panel
 * whose seek bar plays the default ringtone as a preview. onCreate applies a custom typeface to
 * every text view, wires the views in setInit, opens ScheduleDBAdapter and fills the list through
 * getAlarmList. Tapping an item or the add button opens AlarmAddActivity with a paramTrsType extra
 * and finishes this activity. A long press opens a dialog whose delete button calls
 * AlarmSetting.clearAlarm, deletes the database row and drops the list entry. A call-state
 * listener stops the preview when the phone rings, and onDestroy closes the database, releases the
 * player and unregisters that listener.
 */
package t2v.app.life.lifecalendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.daum.adam.publisher.AdView;

import t2v.app.life.lifecalendar.com.AddAdvert;
import t2v.app.life.lifecalendar.com.AlarmItem;
import t2v.app.life.lifecalendar.com.AlarmSetting;
import t2v.app.life.lifecalendar.com.HeadView;
import t2v.app.life.lifecalendar.com.MenuPopup;
import t2v.app.life.lifecalendar.com.Schedule;
import t2v.app.life.lifecalendar.protocol.AlarmListAdapter;
import t2v.app.life.lifecalendar.protocol.ScheduleDBAdapter;

public class AlarmListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	final static String DATE_SEPARATOR = ".";
	final static int REQ_ALARM_ADD = 0;
	int paramAramId = 0;

	LinearLayout layoutMain;
	LinearLayout btnAlarmVol;
	LinearLayout btnAlarmAdd;
	LinearLayout volumeLayout;
	ListView myListView;
	SeekBar skVolume;
	AlarmListAdapter MyAdapter;

	Uri g_alert;
	Cursor g_alarminfo_cursor;
	AlarmItem g_alarmInfo;
	/**
	 * Backs the list adapter, and list positions index straight into it; it is null, not empty,
	 * when the query returns no rows.
	 */
	ArrayList<AlarmItem> g_alarminfo_arr;
	AlarmItem g_alarminfo;
	AlarmManager g_aManager;
	PendingIntent g_sender;
	NotificationManager g_nManager;
	ScheduleDBAdapter g_schDBAdapter;
	AudioManager g_audioManager;
	/**
	 * g_audio is the single preview player; g_isPlay is true once a preview has started, so later
	 * seek moves only change the volume; g_volumeEnable tracks whether the volume panel is
	 * visible.
	 */
	MediaPlayer g_audio = null;
	boolean g_isPlay = false;
	boolean g_volumeEnable = false;

	PhoneStateCheckListener phoneCheckListener;
	PopupWindow g_popupMenu;
	private AdView adView = null;
	private com.google.android.gms.ads.AdView adMobView = null;
	TextView txVolume;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_list);

		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/youn310.ttf");
		ViewGroup root = (ViewGroup) findViewById(R.id.my_font);
		setFont(root, mFont);

		HeadView.setHead(this, getString(R.string.head_tit_alarm));

		setInit();
		g_schDBAdapter = new ScheduleDBAdapter(this);
		g_schDBAdapter.open();

		// With no rows this is null, MyAdapter stays null, and setAdapter(null) leaves the list
		// empty.
		g_alarminfo_arr = getAlarmList();

		if (g_alarminfo_arr != null) {
			MyAdapter = new AlarmListAdapter(this, R.layout.alarm_list_item,
					g_alarminfo_arr, g_schDBAdapter);
			myListView.clearChoices();
		}
		myListView.setAdapter(MyAdapter);

		adView = (AdView) findViewById(R.id.adview);
		adMobView = (com.google.android.gms.ads.AdView) findViewById(R.id.ADMobAD);
		AddAdvert.setAdvert(this, adView, adMobView);
	}

	/**
	 * Walks the view tree depth first: TextView and its subclasses EditText and Button get the
	 * font, other ViewGroups are searched in turn, and all other views are left alone.
	 */
	public void setFont(ViewGroup group, Typeface font) {
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			if (v instanceof TextView || v instanceof EditText
					|| v instanceof Button) {
				((TextView) v).setTypeface(font);
			} else if (v instanceof ViewGroup)
				setFont((ViewGroup) v, font);
		}
	}

	/**
	 * Must run before the list is filled, because it assigns myListView and the other views that
	 * onCreate uses afterwards.
	 */
	private void setInit() {
		// AlarmManager 시스템 서비스 생성
		g_aManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		layoutMain = (LinearLayout) findViewById(R.id.layout_main);
		btnAlarmVol = (LinearLayout) findViewById(R.id.btn_alarm_vol);
		volumeLayout = (LinearLayout) findViewById(R.id.layout_volume);
		btnAlarmAdd = (LinearLayout) findViewById(R.id.btn_alarm_add);

		myListView = (ListView) findViewById(R.id.alarm_list);
		skVolume = (SeekBar) findViewById(R.id.vol_level);
		txVolume = (TextView) findViewById(R.id.vol_level_text);

		// Runs before the seek-bar listener is attached, so its setProgress call fires no callback
		// and opening the screen plays no sound; it also assigns g_audioManager, which the
		// listener needs.
		getCurrentAlarmVolume();
		skVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The bar's maximum equals the stream maximum, so progress is used directly as the
				// volume index; flag 0 shows no system volume UI.
				g_audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
						progress, 0);
				// Reads the volume back rather than showing progress, so the label shows the value
				// the system actually applied.
				int currentVolume = g_audioManager
						.getStreamVolume(AudioManager.STREAM_ALARM);
				txVolume.setText(getString(R.string.lbl_vol_level)
						+ currentVolume);
				// The preview starts only on the first change after the panel was last hidden,
				// because setAlarmVolume clears g_isPlay when it hides the panel.
				if (g_isPlay == false)
					setSound();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		btnAlarmVol.setOnClickListener(this);
		btnAlarmAdd.setOnClickListener(this);
		myListView.setOnItemClickListener(this);
		myListView.setOnItemLongClickListener(this);
		phoneCheckListener = new PhoneStateCheckListener(this);
		TelephonyManager telephonyManager = (TelephonyManager) AlarmListActivity.this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Registered here and removed with LISTEN_NONE in onDestroy.
		telephonyManager.listen(phoneCheckListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Reloads the rows and sets a fresh adapter; when the reload finds no rows, g_alarminfo_arr
	 * becomes null and the previous MyAdapter is set again.
	 */
	private void getAlarmRequery() {
		g_alarminfo_arr = getAlarmList();
		if (g_alarminfo_arr != null) {
			MyAdapter = new AlarmListAdapter(this, R.layout.alarm_list_item,
					g_alarminfo_arr, g_schDBAdapter);
		}
		myListView.setAdapter(MyAdapter);
	}

	/**
	 * Example: with a stream maximum of 7 and a current volume of 5, the bar spans 0 to 7, sits at
	 * 5, and the label ends in 5.
	 */
	private void getCurrentAlarmVolume() {
		g_audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int max = g_audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		int currentVolume = g_audioManager
				.getStreamVolume(AudioManager.STREAM_ALARM);
		skVolume.setMax(max);
		skVolume.setProgress(currentVolume);
		txVolume.setText(getString(R.string.lbl_vol_level) + currentVolume);
	}

	/**
	 * Toggles the panel and reloads the list on every toggle; hiding the panel stops the preview
	 * and clears g_isPlay, so the next drag plays again.
	 */
	private void setAlarmVolume() {
		getAlarmRequery();
		if (g_volumeEnable) {
			volumeLayout.setVisibility(View.GONE);
			g_volumeEnable = false;
			g_isPlay = false;
			if (g_audio != null)
				g_audio.stop();
		} else {
			volumeLayout.setVisibility(View.VISIBLE);
			g_volumeEnable = true;
		}
	}

	/**
	 * Releases any earlier player first, so only one exists at a time, then plays the default
	 * ringtone on the alarm stream, looping until the panel is hidden, the activity pauses or is
	 * destroyed, or a call rings. g_isPlay is set before setup, so it stays true even when setup
	 * throws.
	 */
	public void setSound() {
		try {
			g_isPlay = true;
			if (g_audio != null)
				g_audio.release();
			g_audio = new MediaPlayer();
			g_audio.setAudioStreamType(AudioManager.STREAM_ALARM);
			g_alert = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			g_audio.setDataSource(g_alert.toString());
			g_audio.setLooping(true);
			g_audio.prepare();
			g_audio.start();
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnAlarmVol) {
			setAlarmVolume();
		} else if (v == btnAlarmAdd) {
			Intent intent = new Intent(this, AlarmAddActivity.class);
			// In "insert" mode no alarm id is passed; finish removes this list from the back
			// stack.
			intent.putExtra("paramTrsType", "insert");
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Builds one AlarmItem per row, reading each column through the index getters of
	 * ScheduleDBAdapter; returns null rather than an empty list when the cursor is null or has no
	 * rows.
	 */
	public ArrayList<AlarmItem> getAlarmList() {
		ArrayList<AlarmItem> _items = new ArrayList<AlarmItem>();

		g_alarminfo_cursor = g_schDBAdapter.getAlarmListCursor();

		if (g_alarminfo_cursor != null && g_alarminfo_cursor.getCount() > 0) {
			if (g_alarminfo_cursor.moveToFirst()) {
				do {
					AlarmItem newItem = new AlarmItem(
							g_alarminfo_cursor.getInt(g_schDBAdapter
									.getIdxAlaId()),
							g_alarminfo_cursor.getString(g_schDBAdapter
									.getIdxAlaTime()),
							g_alarminfo_cursor.getString(g_schDBAdapter
									.getIdxAlaAmPm()),
							g_alarminfo_cursor.getInt(g_schDBAdapter
									.getIdxAlaType0()),
							g_alarminfo_cursor.getInt(g_schDBAdapter
									.getIdxAlaType1()),
							g_alarminfo_cursor.getInt(g_schDBAdapter
									.getIdxAlaType2()),
							g_alarminfo_cursor.getInt(g_schDBAdapter
									.getIdxAlaType3()),
							g_alarminfo_cursor.getInt(g_schDBAdapter
									.getIdxAlaType4()),
							g_alarminfo_cursor.getInt(g_schDBAdapter
									.getIdxAlaType5()),
							g_alarminfo_cursor.getInt(g_schDBAdapter
									.getIdxAlaType6()),
							g_alarminfo_cursor.getInt(g_schDBAdapter
									.getIdxAlaTypeAll()), g_alarminfo_cursor
									.getInt(g_schDBAdapter.getIdxAlaNotiYn()),
							g_alarminfo_cursor.getString(g_schDBAdapter
									.getIdxAlaNotiType()), g_alarminfo_cursor
									.getString(g_schDBAdapter
											.getIdxAlaSoundName()),
							g_alarminfo_cursor.getString(g_schDBAdapter
									.getIdxAlaSoundUri()), g_alarminfo_cursor
									.getLong(g_schDBAdapter.getIdxAlaCreDate()),
							g_alarminfo_cursor.getString(g_schDBAdapter
									.getIdxAlaMessage()));
					_items.add(newItem);
				} while (g_alarminfo_cursor.moveToNext());
			}
		} else {
			_items = null;
		}
		// The cursor is kept in a field and handed to the activity, which manages it along with
		// its own lifecycle.
		startManagingCursor(g_alarminfo_cursor);
		return _items;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {

		// Reuses the shared update dialog layout and hides the edit button, its parent container
		// and the separator line, so only the delete control is left.
		if (parent == myListView) {
			LayoutInflater inflater = (LayoutInflater) getApplicationContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.screen_update_dialog,
					(ViewGroup) findViewById(R.id.update_layout));
			AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
			aDialog.setView(layout);
			final AlertDialog ad = aDialog.create();

			ad.show();
			(layout.findViewById(R.id.btn_edit)).setVisibility(View.GONE);
			((View) layout.findViewById(R.id.btn_edit).getParent()).setVisibility(View.GONE);
			layout.findViewById(R.id.line_btn).setVisibility(View.GONE);
			ImageView btnDelete = ((ImageView) layout.findViewById(R.id.btn_delete));
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The alarm id is read from the list before the entry is removed; removing
					// first would shift the positions and target the wrong alarm.
					AlarmSetting.clearAlarm(
							AlarmListActivity.this,
							AlarmSetting
									.getAlarmPId(g_alarminfo_arr
											.get(position)
											.getAlarmId()),
							true);
					g_schDBAdapter
							.deleteAlarm(g_alarminfo_arr.get(position)
									.getAlarmId());
					g_alarminfo_arr.remove(position);
					MyAdapter.notifyDataSetChanged();
					ad.dismiss();

				}
			});
		}

		// Returning true consumes the long press, so onItemClick does not fire for the same touch.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 800 with RESULT_OK leads to MenuPopup.moveDiary; any other result is
		// ignored.
		if (resultCode == RESULT_OK && requestCode == 800) {
			MenuPopup.moveDiary(this);
		}
		return;
	}

	@Override
	public void onBackPressed() {
		// Back opens the main page explicitly, since the add and detail screens finish this
		// activity instead of stacking on it.
		Schedule.mainMovePage(this);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		if (parent == myListView) {
			intent = new Intent(this, AlarmAddActivity.class);
			// "detail" mode passes the selected alarm's id so that screen can load that alarm.
			intent.putExtra("paramTrsType", "detail");
			intent.putExtra("paramAlarmId",
					g_alarminfo_arr.get(position).getAlarmId());
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (g_schDBAdapter != null) {
			g_schDBAdapter.close();
		}
		// The player is stopped before release only when it is playing, then released whenever it
		// exists.
		if (g_audio != null && g_audio.isPlaying()) {
			g_audio.stop();
		}
		if (g_audio != null) {
			g_audio.release();
		}
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				phoneCheckListener, PhoneStateListener.LISTEN_NONE);
		g_isPlay = false;
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Reloads only if the list had rows before; a screen that opened with no alarms is not
		// reloaded by this path.
		if (g_alarminfo_arr != null && myListView != null) {
			getAlarmRequery();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// stop() throws IllegalStateException in some player states, so the catch keeps pausing
		// from failing.
		try {
			if (g_audio != null) {
				g_audio.stop();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Acts only on a ringing call, stopping the preview; idle and off-hook states are ignored.
	 */
	public class PhoneStateCheckListener extends PhoneStateListener {
		AlarmListActivity mediaAct;

		PhoneStateCheckListener(AlarmListActivity _main) {
			mediaAct = _main;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;

			case TelephonyManager.CALL_STATE_RINGING:
				if (g_audio != null) {
					g_audio.stop();
				}
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			}
		}
	}

}
