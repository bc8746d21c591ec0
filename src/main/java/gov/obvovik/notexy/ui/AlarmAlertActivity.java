package gov.obvovik.notexy.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import gov.obvovik.notexy.R;
import gov.obvovik.notexy.model.Note;
import gov.obvovik.notexy.db.NoteDao;
import gov.obvovik.notexy.util.TextUtil;
import gov.obvovik.notexy.util.CommonUtil;
import gov.obvovik.notexy.receiver.AlarmReceiver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放音乐的Activity
 *
 */
public class AlarmAlertActivity extends Activity implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
	private String content;
	private NoteDao dao;
	MediaPlayer player;
	
	private static final int MSG_STOP_RINGTONE = 1;
	private final StopHandler handler = new StopHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		 //无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
         //锁屏时显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED); 
        
     // Only when the screen is off, add flags that wake it and keep it on while the alert is
     // showing.
     if (!isScreenOn())
     {
         Window win = getWindow();
         win.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
                 |WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                 |WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                 |WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);  //点亮

     }
		System.out.println("oncreate");
		loadNote();
		System.out.println("oncreate--");
	}
	
	private void loadNote() {
		 Intent i = getIntent();
		 if (i != null) {
			 // The note id is read as a String extra. When it is absent, content keeps its
			 // previous value, which is null on the first launch.
			 String id = i.getExtras().getString("noteId");
			 System.out.println("actid:"+id);
			 if (id != null) {
				 content = getDao().getNoteContent(id);
				 content = TextUtil.normalize(content);
				 // Long notes are cut to 60 characters plus "...". For example, a 75-character
				 // note becomes 63 characters.
				 content = content.length()>60 ? content.substring(0,60)+"...":content;
			 }
		 }
		 // The order matters. A sound still playing from an earlier alert is stopped, the dialog is
		 // shown, the sound starts, the 58-second stop is armed, and then the next reminder is
		 // scheduled.
		 stopRingtone();
		 player= new MediaPlayer();
		 showAlertDialog();
		 playRingtone();
		 startTimeout();
		 scheduleReminder();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replace the stored intent so loadNote reads the note id from the new alert, not from the
		// one that first launched the activity.
		setIntent(intent);
		loadNote();
		System.out.println("newintent");
	}
	
	/**
	 * Arms the next pending reminder. The request code is the note's row id, the same as in
	 * AlarmService, so the same PendingIntent is addressed.
	 */
	private void scheduleReminder() {
		NoteDao dao = getDao();
		Note n = dao.getNextReminder();
		if (n != null) {
			long reminder = CommonUtil.toMillis(n.getRemindDate());
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(this, AlarmReceiver.class);
			i.putExtra("noteId", n.getNoteId());
			PendingIntent pi = PendingIntent.getBroadcast(this, n.getRowId(), i, 0);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        	am.setWindow(AlarmManager.RTC_WAKEUP, reminder, 0, pi);
	        } else {
		        am.set(AlarmManager.RTC_WAKEUP, reminder, pi);
	        }
		}
	}
	
	private NoteDao getDao() {
		if (dao == null) dao = new NoteDao(this);
		return dao;
	}
	
	private boolean isScreenOn(){
		PowerManager pm=(PowerManager)getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}
	
	/**
	 * 播放铃声
	 */
	private void playRingtone() {
		Uri alert = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM); 
		// With no alarm sound set, the dialog shows with no sound.
		if (alert == null) return;
		// The alarm stream is used whatever streams the ringer mode affects.
		player.setAudioStreamType(AudioManager.STREAM_ALARM);
		
		// The stream type must be set before prepare(). Looping keeps the sound going until
		// stopRingtone. Failures are only printed, and the dialog still shows with no sound.
		try {
			player.setDataSource(this, alert);
			player.prepare();
			player.setLooping(true);
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 弹窗，点击按钮提示用户可以停止闹铃
	 */
	private void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(content);
		builder.setPositiveButton("知道了～", this);
		// Any dismissal, whether by button or back, ends up in onDismiss, which stops the sound
		// and closes the activity.
		builder.show().setOnDismissListener(this);
	}
	
	/**
	 * 启动超时结束
	 */
	private void startTimeout() {
		// TimerTask runs on the timer's own thread. The message routes stopRingtone back to the
		// main thread after 58000 ms.
		Timer t = new Timer();
		t.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = MSG_STOP_RINGTONE; 
				handler.sendMessage(msg);
			}
		}, 58000); // 58 seconds
	}
	
	/**
	 * 闹铃停止Handler，使用静态类替代，避免Activity没有及时回收造成内存泄露
	 */
	private static class StopHandler extends Handler {
		  //持有所引用的Activity的弱引用
	      WeakReference<Activity> activityRef ; 
	          //构造方法，传入需要引用的Activity
	      StopHandler(Activity activity) {
	          // A weak reference, so a queued stop message does not keep a finished activity in
	          // memory. If the activity is gone, the message is dropped.
	          activityRef = new WeakReference<Activity>(activity);
	      }
	      
	      @Override  
		  public void handleMessage(Message msg) {
	    	  AlarmAlertActivity act = (AlarmAlertActivity) activityRef.get();
	    	  if (act != null) {
	    		  switch (msg.what) {
					case MSG_STOP_RINGTONE:
						System.out.println("收到音乐结束消息");
						//在引用不为null的情况下执行操作
						act.stopRingtone();
						break;
		    	  }
	    	  }
		  }
	}
	
	/**
	 * 按钮点击事件监听器
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The positive button needs no action here. Its click dismisses the dialog and triggers
		// onDismiss.
		switch (which) {
			case DialogInterface.BUTTON_NEGATIVE: {
				Intent i = new Intent(this, EditNoteAct.class);
				i.setAction(Intent.ACTION_VIEW);
				startActivity(i);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		try {
			stopRingtone();
			finish();
		} catch (Exception e) {}
	}
	
	/**
	 * 停止铃声
	 */
	private void stopRingtone() {
		// Both the timeout and the dismissal can call this. Clearing player after release makes
		// the second call do nothing. A player that never started is only released, as stop()
		// would throw.
		if (player != null) {
			if (player.isPlaying()) player.stop();
			player.release();
			player = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a stop message that is still queued so it is not handled after destroy.
		handler.removeCallbacksAndMessages(null);
	}

}
