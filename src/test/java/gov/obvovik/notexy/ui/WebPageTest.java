/*
 * Robolectric tests for the web page activity. It shows the "title" extra on its toolbar and loads
 * the "urlpath" extra into its WebView. The back key steps back through the WebView history while
 * it can go back, and otherwise finishes. A missing path, or no active network, gives a toast and
 * loads nothing.
 */
package gov.obvovik.notexy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebView;

import gov.obvovik.notexy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * A null url leaves the extra out entirely, which exercises the missing-path branch.
     */
    private CustomWebView_Act open(String url) {
        Intent intent = new Intent().putExtra("title", "论坛");
        if (url != null) intent.putExtra("urlpath", url);
        return Robolectric.buildActivity(CustomWebView_Act.class, intent).setup().get();
    }

    @Test
    public void pageLoadsUnderItsTitleAndBackWalksTheHistory() {
        CustomWebView_Act activity = open("http://localhost/forum");
        assertEquals("论坛", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        WebView webView = activity.findViewById(R.id.forum_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://localhost/forum", shadow.getLastLoadedUrl());

        // The shadow's back history is set by hand, because no real navigation happens.
        shadow.setCanGoBack(true);
        // Returning true means the key was consumed by stepping back instead of closing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadow.setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkOrNoUrlGivesAToastAndLoadsNothing() {
        // The manager is fetched first so that its network state can be changed before the second
        // activity is built.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        CustomWebView_Act activity = open(null);
        assertEquals("无效的路径", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.forum_webview)).getLastLoadedUrl());

        // A null active network simulates being offline; the url is present, so only the network
        // check can stop the load.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = open("http://localhost/forum");
        assertEquals(activity.getString(R.string.error_network_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.forum_webview)).getLastLoadedUrl());
    }
}
