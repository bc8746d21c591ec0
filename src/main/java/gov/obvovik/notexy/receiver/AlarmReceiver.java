/*
 * Turns an alarm broadcast into the reminder screen by starting AlarmAlertActivity with the
 * broadcast's noteId extra passed on.
 */
package gov.obvovik.notexy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import gov.obvovik.notexy.ui.AlarmAlertActivity;

/**
 * 闹铃广播接收器，打开提醒界面
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, AlarmAlertActivity.class);
        i.putExtra("noteId", intent.getStringExtra("noteId"));
        // A receiver's context is not an activity, so starting an activity from it needs NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
