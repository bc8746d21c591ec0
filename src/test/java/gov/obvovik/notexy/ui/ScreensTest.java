/*
 * Robolectric tests that drive three screens in a simulated Android runtime. The upgrade notice
 * reads its version, message and download address from intent extras. Its OK button starts a view
 * intent for the download, or shows a toast when nothing can handle it. The colour and group
 * adapters are bound into views attached to a test activity, and their rows are inspected once the
 * main looper has run. The last test checks that the test activity's delayed main-looper work
 * drains within one second.
 */
package gov.obvovik.notexy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import gov.obvovik.notexy.R;
import gov.obvovik.notexy.adapter.ColorChooseAdapter;
import gov.obvovik.notexy.adapter.GroupItemAdapter;
import gov.obvovik.notexy.ui.dialog.UpgradeNoticeDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Builds the intent with the three extras the dialog reads; setup() takes the activity through
     * create, start and resume.
     */
    private UpgradeNoticeDialog openUpgrade() {
        Intent intent = new Intent().putExtra("mess", "修复了提醒").putExtra("versionName", "1.0.6")
                .putExtra("downloadUrl", "http://localhost/app.apk");
        return Robolectric.buildActivity(UpgradeNoticeDialog.class, intent).setup().get();
    }

    @Test
    public void upgradeNoticeOpensTheDownloadInABrowserAndCloses() {
        UpgradeNoticeDialog dialog = openUpgrade();
        assertEquals("1.0.6", ((TextView) dialog.findViewById(R.id.upgrade_version_name_tv)).getText().toString());
        assertEquals("修复了提醒", ((TextView) dialog.findViewById(R.id.upgrade_mess_tv)).getText().toString());
        dialog.findViewById(R.id.ok_bt).performClick();
        // getNextStartedActivity returns, and removes, the intent the dialog passed to
        // startActivity.
        Intent view = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/app.apk", view.getDataString());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void upgradeWithNoBrowserGivesAToastAndCancelCloses() {
        // With activity checking on, startActivity throws when no activity resolves the intent, so
        // the view intent fails and the dialog is expected to catch it and show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        UpgradeNoticeDialog dialog = openUpgrade();
        dialog.findViewById(R.id.ok_bt).performClick();
        assertEquals("未安装浏览器，下载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());
        // A fresh dialog is needed because the first one is already finishing.
        dialog = openUpgrade();
        dialog.findViewById(R.id.cancel_bt).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void colourAndGroupRowsBind() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        GridView grid = new GridView(activity);
        // Three colours and a third argument of 1; the loop below expects only the row at index 1
        // to show its check icon.
        grid.setAdapter(new ColorChooseAdapter(activity, new ArrayList<>(Arrays.asList(0xffF38181, 0xffD6F7AD, 0xffFCE38A)), 1));
        ListView list = new ListView(activity);
        list.setAdapter(new GroupItemAdapter(activity, new ArrayList<>(Arrays.asList("今天", "明天"))));
        // Both views must be attached and the looper idled, so that layout creates the child rows;
        // otherwise getChildAt would return null.
        activity.setContentView(grid);
        activity.addContentView(list, new android.view.ViewGroup.LayoutParams(-1, -1));
        ShadowLooper.idleMainLooper();

        for (int i = 0; i < 3; i++) {
            View check = grid.getChildAt(i).findViewById(R.id.item_checked_icon_iv);
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, check.getVisibility());
        }
        assertEquals("明天", ((TextView) list.getChildAt(1).findViewById(R.id.tv_group_item)).getText().toString());
    }

    @Test
    public void testScreenTicksOnce() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        // After idling, a task is still queued for a future time, so the activity has posted
        // delayed work.
        assertTrue(looper.getNextScheduledTaskTime().toMillis() > android.os.SystemClock.uptimeMillis());
        looper.idleFor(Duration.ofMillis(1000));
        // ZERO means nothing is left queued, so the delayed task ran within the second and did not
        // post itself again.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        controller.pause().stop().destroy();
    }
}
