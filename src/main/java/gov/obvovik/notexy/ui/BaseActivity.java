/*
 * Base for the app's screens: on resume and pause it passes the activity to c_2.b and c_2.a, and
 * it offers a network check that subclasses call.
 */
package gov.obvovik.notexy.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.b.a.c_2;

import gov.obvovik.notexy.util.NetworkUtil;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
        c_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        c_2.a( this );
    }

    public boolean isNetworkAvailable() {
        boolean isNetworkAvailable = false;
        try {
            // Any network type other than 0 counts as connected, and a missing resource during the
            // lookup is treated as no network.
            int netWorkType = NetworkUtil.getNetworkType(this);
            if (netWorkType != 0)
                isNetworkAvailable = true;
        } catch (Resources.NotFoundException e) {
            isNetworkAvailable = false;
        }
        return isNetworkAvailable;
    }

}
