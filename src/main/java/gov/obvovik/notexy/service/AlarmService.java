/*
 * On each start command, looks up the next note with a reminder and either cancels the alarm this
 * service armed earlier or arms a wake-up alarm at that note's remind time. When the alarm fires,
 * it broadcasts to AlarmReceiver with the note id. The request code of the armed alarm is kept in
 * alarmId between start commands on the same service instance.
 */
package gov.obvovik.notexy.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;

import gov.obvovik.notexy.model.Note;
import gov.obvovik.notexy.db.NoteDao;
import gov.obvovik.notexy.util.CommonUtil;
import gov.obvovik.notexy.receiver.AlarmReceiver;

public class AlarmService extends Service{
	
	private NoteDao dao;
	/**
	 * -1 means this instance has armed no alarm yet; a newly created service starts at -1 again.
	 */
	private int alarmId = -1;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@RequiresApi(api = 19)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updateAlarm();
		return super.onStartCommand(intent, flags, startId);
	}

	private NoteDao getDao() {
		if (dao == null) dao = new NoteDao(this);
		return dao;
	}
	
	@RequiresApi(api = 19)
	private void updateAlarm() {
		NoteDao dao = getDao();
		Note n = dao.getNextReminder();
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		if (n == null) {
			// cancel alarm
			if (alarmId != -1) {
				Intent i = new Intent(this, AlarmReceiver.class);
				// This intent has no noteId extra, but PendingIntent matching ignores extras, so
				// the same receiver class and request code still find the alarm set earlier.
				PendingIntent pi = PendingIntent.getBroadcast(this, alarmId, i, 0);
				
			    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
			    alarmManager.cancel(pi);
			}
		} else {
			// set alarm
			long reminder = CommonUtil.toMillis(n.getRemindDate());
			Intent i = new Intent(this, AlarmReceiver.class);
			i.putExtra("noteId", n.getNoteId());
			// The request code is the note's row id. It is kept so a later call can
			// rebuild the same PendingIntent to cancel it; an alarm set for another note is
			// cancelled first.
			if (alarmId != -1) am.cancel(PendingIntent.getBroadcast(this, alarmId, i, 0));
			alarmId = n.getRowId();
			
			PendingIntent pi = PendingIntent.getBroadcast(this, alarmId, i, 0);
	        // On API 19 and later, set() may be batched and delayed, so setWindow with a
	        // zero-length window is used to ask for delivery at the exact time.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        	am.setWindow(AlarmManager.RTC_WAKEUP, reminder, 0, pi);
	        } else {
		        am.set(AlarmManager.RTC_WAKEUP, reminder, pi);
	        }
		}
	}
	
}
