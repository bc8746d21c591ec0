/*
 * Shows a web page whose address and toolbar title come from the "urlpath" and "title" intent
 * extras. It checks the network first, then loads the page with JavaScript and zoom enabled,
 * keeping clicked links inside the same WebView. Loading progress is sent as messages to a
 * main-thread Handler, which updates a progress bar and hides it half a second after it reaches
 * 100. Back steps through the WebView's history before it closes the screen.
 */
package gov.obvovik.notexy.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import gov.obvovik.notexy.R;
import gov.obvovik.notexy.util.CommonUtil;

public class CustomWebView_Act extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;

    private String url = null;
    private String title = null;
    private static final int MSG_PROGRESS = 9;
    private static final int MSG_HIDE_PROGRESS = 10;

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar);
        toolbar.setTitle( title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon( R.mipmap.note_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.tran_pre_in,
                        R.anim.tran_pre_out);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_forum);
        // The launching intent must carry extras; an absent key leaves url or title null, and a
        // null url is handled below.
        url = getIntent().getExtras().getString("urlpath");
        title = getIntent().getExtras().getString("title");

        initToolbar();
        initViews();

        // The network is checked before the url, so with no connection only the network error is
        // shown and the page stays blank even if a url was given.
        if (!isNetworkAvailable()) {
            Toast.makeText(this,
                    getResources().getString( R.string.error_network_fail),
                    Toast.LENGTH_SHORT).show();
        } else if (url != null) {
            loadPage();
        } else {
            Toast.makeText(this, "无效的路径", Toast.LENGTH_SHORT).show();
        }
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.forum_webview);
        progressBar = (ProgressBar) findViewById(R.id.forum_pb);
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi", "HandlerLeak" })
    private void loadPage() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Only above Honeycomb are the on-screen zoom buttons hidden; pinch zoom stays on through
        // setBuiltInZoomControls.
        if (CommonUtil.getSdkVersion() > Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is filled, then a delayed post sends MSG_HIDE_PROGRESS, so the
                // full bar stays visible for 500 ms before it disappears. Any lower value makes
                // the bar visible again, because a new page can start loading after it was hidden.
                if (newProgress == 100) {
                    showProgress(100);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            Message msg = Message.obtain();
                            msg.what = MSG_HIDE_PROGRESS;
                            handler.sendMessage(msg);

                        }
                    }, 500);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    showProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, Back goes to the previous page; only when no history is
        // left does the screen close with the reverse transition.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.tran_pre_in,
                    R.anim.tran_pre_out);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * The value travels through the handler under the key "process", which handleMessage reads
     * back with a default of 0.
     */
    private void showProgress(int progress) {
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putInt("process", progress);
        msg.setData(data);
        msg.what = MSG_PROGRESS;
        handler.sendMessage(msg);
    }

    /**
     * Created during field initialisation on the activity's thread, this Handler binds to the main
     * looper, so the progress bar is only changed on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PROGRESS) {
                Bundle b = msg.getData();
                int process = b.getInt("process", 0);
                progressBar.setProgress(process);
            } else if (msg.what == MSG_HIDE_PROGRESS) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };
}
