/*
 * Sends one empty message to a static Handler one second after creation. The handler keeps only a
 * weak reference to the activity and calls onTick, which is empty, while onDestroy drops any
 * pending messages.
 */
package gov.obvovik.notexy.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import gov.obvovik.notexy.R;

import java.lang.ref.WeakReference;

public class TestActivity extends AppCompatActivity {

    /**
     * Because TickHandler is static it holds no implicit reference to the activity, only the
     * WeakReference.
     */
    private final TickHandler handler = new TickHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        scheduleTick();
    }

    private void onTick() {

    }

    private void scheduleTick() {
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    private static class TickHandler extends Handler {
        WeakReference<Activity> activityRef;

        TickHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is null once the activity has been collected, in which case the
            // message is ignored.
            TestActivity activity = (TestActivity) activityRef.get();
            if (activity != null) {
                activity.onTick();
            }
        }
    }
}
