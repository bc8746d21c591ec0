/*
 * Robolectric checks on reminders from store to screen. AlarmService sets one alarm for the
 * earliest future reminder and re-aims or clears it on each start. Firing the alarm reaches
 * AlarmReceiver, which opens AlarmAlertActivity. That activity shows the note, plays the alarm
 * sound on the alarm stream and stops when dismissed. Dates are built relative to now, so they are
 * future or past whenever the checks run.
 */
package gov.obvovik.notexy.ui;

import static gov.obvovik.notexy.NotesTest.note;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

import gov.obvovik.notexy.db.NoteDao;
import gov.obvovik.notexy.receiver.AlarmReceiver;
import gov.obvovik.notexy.service.AlarmService;
import gov.obvovik.notexy.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Field initializers give each test a new application, store and alarm shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NoteDao dao = new NoteDao(app);
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Formats now plus the given hours in the stored date format; negative hours give a past date.
     * Seconds are dropped, so the date parses back to the start of its minute.
     */
    private static String inHours(int hours) {
        // 3600_000L makes the product a long, so large hour counts cannot overflow int.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                .format(new Date(System.currentTimeMillis() + hours * 3600_000L));
    }

    @Test
    public void alarmServiceArmsTheEarliestFutureReminderAndCancelsItWhenNoneIsLeft() {
        // One reminder two hours ahead, one an hour past, one an hour ahead and one with no date;
        // only the one-hour note should be armed.
        dao.insertNote(note("later", "later", 0, "0", inHours(2), 5));
        dao.insertNote(note("past", "past", 0, "0", inHours(-1), 5));
        dao.insertNote(note("soon", "soon", 0, "0", inHours(1), 5));
        dao.insertNote(note("none", "none", 0, "0", null, 5));
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // A single alarm, set at the minute stored for the soon note.
        assertEquals(1, scheduled.size());
        assertEquals(CommonUtil.toMillis(inHours(1)), scheduled.get(0).triggerAtTime);
        // The alarm's PendingIntent targets AlarmReceiver and carries the note id that the
        // receiver passes to the alert screen.
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("soon", fired.getStringExtra("noteId"));

        // Clearing soon and starting again re-aims the one alarm at later instead of adding a
        // second.
        dao.updateRemindDate("soon", "0");
        service.startCommand(0, 2);
        scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals("later", shadowOf(scheduled.get(0).operation).getSavedIntent().getStringExtra("noteId"));
        // With no future reminder left, the next start leaves no alarm set.
        dao.updateRemindDate("later", "0");
        service.startCommand(0, 3);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmServiceWithNoReminderArmsNothing() {
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * Points the system alarm sound at a media URI and registers it with ShadowMediaPlayer as 1000
     * ms long with no preparation delay, so the alert's player can prepare and start it.
     */
    private void setAlarmSound() throws Exception {
        Uri sound = Uri.parse("content://media/internal/audio/media/7");
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, sound.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void theAlarmsBroadcastShowsTheNoteRingsAndStopsOnDismiss() throws Exception {
        setAlarmSound();
        // Seventy-five characters; the alert should show the first 60 followed by "...".
        String text = "0123456789".repeat(7) + "abcde";
        dao.insertNote(note("long", text, 0, "0", inHours(1), 5));
        dao.insertNote(note("next", "next one", 0, "0", inHours(3), 5));
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);

        // send fires the alarm's PendingIntent as the alarm would; idling delivers the broadcast
        // to AlarmReceiver, which starts the alert.
        alarms.getScheduledAlarms().get(0).operation.send();
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertActivity.class.getName(), started.getComponent().getClassName());
        // Started activities are only recorded, so the recorded intent is used to build and set up
        // the alert here.
        AlarmAlertActivity alert = Robolectric.buildActivity(AlarmAlertActivity.class, started).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text.substring(0, 60) + "...", shadowOf(dialog).getMessage().toString());
        // The alert's player field should be playing once the dialog shows.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(alert.player).getState());

        // The positive button should clear player and finish the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(alert.player);
        assertTrue(alert.isFinishing());
    }

    @Test
    public void theSoundTakesTheAlarmStreamAndASecondAlertOrNoSoundSetStillShowsTheNote() throws Exception {
        setAlarmSound();
        // The alarm stream is among those the ringer mode affects, and the player is still
        // expected on STREAM_ALARM.
        Settings.System.putInt(app.getContentResolver(), Settings.System.MODE_RINGER_STREAMS_AFFECTED,
                (1 << AudioManager.STREAM_RING) | (1 << AudioManager.STREAM_ALARM));
        // Reminder "0": the alert is opened directly by intent, not by an alarm.
        dao.insertNote(note("a", "first", 0, "0", "0", 5));
        Intent intent = new Intent(app, AlarmAlertActivity.class).putExtra("noteId", "a");
        ActivityController<AlarmAlertActivity> alert = Robolectric.buildActivity(AlarmAlertActivity.class, intent).setup();
        MediaPlayer first = alert.get().player;
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(first).getTheAudioStreamType());

        // A second intent to the running alert ends the first player and starts a new one.
        alert.newIntent(intent);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(alert.get().player).getState());

        // With no alarm sound set, a further intent still shows the note text, and the dialog
        // still closes the activity.
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, null);
        alert.newIntent(intent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("first", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(alert.get().isFinishing());
    }
}
