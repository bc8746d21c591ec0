/*
 * Shows a note's content as a styled read-only page and shares it as an image. onCreate reads the
 * "content" extra and the saved preview settings. renderContent asks for permission request 9 and,
 * once the callback reports it granted, splits the content into segments that become images or
 * text in the PreViewRichTextEditor, then applies size, alignment and colors. A click on the
 * editor opens FontSettingDialog, whose callbacks restyle the editor live and set imageStale. The
 * share menu item draws the ScrollView into a bitmap, writes it as a JPEG to external storage and
 * sends it through a chooser, reusing the last file until a style change marks it stale.
 */
package gov.obvovik.notexy.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import gov.obvovik.notexy.AppContext;
import gov.obvovik.notexy.R;
import gov.obvovik.notexy.util.PermissionHelper;
import gov.obvovik.notexy.ui.custom.PreViewRichTextEditor;
import gov.obvovik.notexy.ui.dialog.FontSettingDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 预览文章
 */
public class SharePreviewAct extends BaseActivity {

    private String content;
    private boolean permissionGranted = false;      // 标识是否已获得所需权限，可以显示内容
    private int fontSize = 20;
    private int fontPosition = 0;
    private int savedFontSize = 0;
    private int colorStyle = 0;
    private boolean imageStale = true;          // 标识当前图片是否已经过期，需要重新生成
    /**
     * Path of the last JPEG written by saveBitmap. It is null before the first capture and after a
     * failed write, which forces a new capture on the next share.
     */
    private String imagePath;

    private PreViewRichTextEditor editor;
    private ScrollView scrollView;

    /**
     * Only request code 9 is handled: it marks permission as granted and schedules a second
     * renderContent pass, which then gets past the permission check.
     */
    private PermissionHelper.PermissionCallback permissionListener = new PermissionHelper.PermissionCallback() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 9:
                    permissionGranted = true;
                    renderLater();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_preview);
        loadPreferences();
        bindViews();
        setupToolbar();
        renderContent();
    }

    private void renderLater() {
        // Runs renderContent again on the main thread 300 ms later, when permissionGranted is
        // already true.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                renderContent();
            }
        }, 300);
    }

    private void renderContent() {
        // Segments are separated by the character in this literal; for example "Hi", separator,
        // "img={/sdcard/a.jpg}", separator, "Bye" yields three segments (text, image, text), added
        // in that order.
        String[] array = content.split("\u001a");
        // Nothing is shown until permission arrives: this first call only makes the request, and
        // the listener re-enters through renderLater.
        if (!permissionGranted) {
            PermissionHelper.requestPermission(this, 9, permissionListener);
            return;
        }
        for (int i = 0; i < array.length; i++) {
            String obj = array[i];
            // An image segment such as "img={/sdcard/a.jpg}" loses its prefix (replace removes
            // every occurrence of it) and then its last character, leaving "/sdcard/a.jpg".
            if (obj.startsWith("img={") && obj.endsWith("}")) {
                obj = obj.replace("img={", "");
                obj = obj.substring(0, obj.length() - 1);
                // The editor already places an empty text view after each inserted image, and the
                // next text segment fills it.
                editor.insertImage(obj, false);
            } else {
                editor.appendText(obj);
            }
        }
        // Styling comes after all segments are added because each setter only walks the children
        // that exist at the time of the call.
        editor.setAllTextSize(fontSize);
        editor.setTextPosition(fontPosition);
        editor.setLayoutBgColor(getBackgroundColor(colorStyle));
        editor.setAllTextColor(getTextColor(colorStyle));
        editor.padLastTextView();
    }

    /**
     * Styles 0, 1 and 2 have their own color; every other value, negatives included, gets the last
     * one, e.g. 5 gives 0xFF606000. getBackgroundColor follows the same mapping.
     */
    private int getTextColor(int colorStyle) {
        return colorStyle == 0 ? 0xFF000000
                : colorStyle == 1 ? 0xFFA40000
                : colorStyle == 2 ? 0xFF006200
                : 0xFF606000;
    }

    private int getBackgroundColor(int colorStyle) {
        return colorStyle == 0 ? 0xFFFFFFFF
                : colorStyle == 1 ? 0xFFFFE7E7
                : colorStyle == 2 ? 0xFFE7FFE7
                : 0xFFFFFFE7;
    }

    private void loadPreferences() {
        // The launching intent must carry extras with a "content" string; a null content fails at
        // the split in renderContent.
        content = this.getIntent().getExtras().getString("content");
        fontSize = AppContext.getInt("preview_font_size", 20);
        fontPosition = AppContext.getInt("preview_font_pos", 0);
        // Reads the same key as fontSize, so the two differ only when the key is absent (20 versus
        // 0); the dialog receives both.
        savedFontSize = AppContext.getInt("preview_font_size", 0);
        colorStyle = AppContext.getInt("preview_color_style", 0);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    private void bindViews() {
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("预览");
        editor = (PreViewRichTextEditor) findViewById(R.id.richEditText);
        scrollView = (ScrollView) findViewById(R.id.main_scroll_view);
        editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStyleDialog();
            }
        });
    }

    /**
     * Each callback updates its field, restyles the editor at once and sets imageStale, so the
     * next share draws a fresh bitmap; font family changes are ignored.
     */
    private void showStyleDialog() {
        FontSettingDialog.FontSettingListener listener = new FontSettingDialog.FontSettingListener() {

            @Override
            public void onFontFamilyChanged(int fontFamily) {
            }

            @Override
            public void onFontSizeChanged(int value) {
                fontSize = value;
                editor.setAllTextSize(fontSize);
                imageStale = true;
            }

            @Override
            public void onFontPosChanged(int pos) {
                fontPosition = pos;
                editor.setTextPosition(fontPosition);
                imageStale = true;
            }

            @Override
            public void onColorStyleChanged(int colorStyle) {
                SharePreviewAct.this.colorStyle = colorStyle;
                editor.setLayoutBgColor(getBackgroundColor(SharePreviewAct.this.colorStyle));
                editor.setAllTextColor(getTextColor(SharePreviewAct.this.colorStyle));
                imageStale = true;
            }

        };
        // The dialog starts from the current in-memory values, and nothing in this class writes
        // its changes back to AppContext.
        FontSettingDialog dialog = new FontSettingDialog(this, R.style.Dialog, fontSize, fontPosition, savedFontSize, colorStyle, listener);
        dialog.setContentView(R.layout.dialog_preview_custom);
        dialog.show();
    }

    /**
     * 截取scrollview的屏幕
     */
    public Bitmap captureScrollView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        // 宽度取屏幕宽度和ScrollView宽度中的较大值
        int viewSize = Math.max(getScreenWidth(), scrollView.getWidth());
        // The bitmap is as tall as the sum of the ScrollView's children, not its visible height:
        // one child 3000 px tall on a 1920 px screen gives a 3000 px bitmap.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(viewSize, h, Bitmap.Config.RGB_565);
        // 将ScrollView的内容画到画布上
        Canvas canvas = new Canvas(bitmap);
        // Drawing the ScrollView onto a canvas of the full content size renders every child,
        // including parts scrolled out of view.
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 获得屏幕宽度
     */
    private int getScreenWidth() {
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        return displaysMetrics.widthPixels;
    }

    /**
     * 保存图片到本地
     */
    public File saveBitmap(Bitmap bitmap) {
        String savePath;
        File filePic;
        // mkdir creates only this last folder and its result is not checked; a failed create
        // surfaces as an IOException when the stream opens.
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XiaoYuNote";
        File fileDir = new File(savePath);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // The name comes from the current time in milliseconds, so each capture gets a new file.
        // imagePath is cleared if the write fails, so the next share captures again.
        imagePath = savePath + "/" + System.currentTimeMillis() + ".jpg";
        filePic = new File(imagePath);
        try {
            FileOutputStream fos = new FileOutputStream(filePic);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            imagePath = null;
        }
        // The File is returned even when writing failed, so only imagePath tells whether the image
        // exists.
        return filePic;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.share_button) {
            File file;
            // 如果之前没有生成过图片，或者前面修改了内容，都需要重新生成图片
            if (imagePath != null && !imageStale) {
                file = new File(imagePath);
            } else {
                file = saveBitmap(captureScrollView(scrollView));
            }
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.setType("image/*");
            // Uri.fromFile gives a file URI for the external storage path; the chooser title is
            // the activity title.
            share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(share_intent, getTitle()));
            imageStale = false;     // 重新生成了图片，第二次就可以用原来的了
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded to PermissionHelper together with permissionListener, which is how
        // onPermissionGranted gets called.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, permissionListener);
    }
}
