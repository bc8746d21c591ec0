package gov.obvovik.notexy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import gov.obvovik.notexy.AppContext;
import gov.obvovik.notexy.R;
import gov.obvovik.notexy.ui.custom.DataImageView;
import gov.obvovik.notexy.ui.custom.PreViewRichTextEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SharePreviewTest {

    @Test
    public void previewShowsTheNoteRestylesAndSharesAJpeg() throws Exception {
        // Granting both permissions up front lets the activity load the content without asking for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 20 PNG, so the image segment points at a file that can be decoded.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Preset size 34 and colour style 2; the assertions below show which text and background
        // colours style 2 applies.
        AppContext.putInt("preview_font_size", 34);
        AppContext.putInt("preview_color_style", 2);
        // Three segments: text, image, text, so the editor is expected to hold three children.
        Intent intent = new Intent().putExtra("content", "first\u001aimg={" + picture + "}\u001asecond");
        SharePreviewAct activity = Robolectric.buildActivity(SharePreviewAct.class, intent).setup().get();
        // The clock is advanced 300 ms before inspecting, giving posted or delayed content
        // insertion time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        PreViewRichTextEditor editor = activity.findViewById(R.id.richEditText);
        assertEquals(3, editor.getChildCount());
        TextView first = (TextView) editor.getChildAt(0);
        assertEquals("first", first.getText().toString());
        // The image child is a container; its edit_imageView holds the path the segment named.
        assertEquals(picture.toString(), ((DataImageView) editor.getChildAt(1).findViewById(R.id.edit_imageView)).getAbsolutePath());
        assertEquals("second", ((TextView) editor.getChildAt(2)).getText().toString());
        // getTextSize is in pixels, so a stored size of 34 is applied as 34 px here.
        assertEquals(34, first.getTextSize(), 0.01);
        assertEquals(0xFF006200, first.getCurrentTextColor());
        assertEquals(0xFFE7FFE7, ((ColorDrawable) editor.getBackground()).getColor());

        editor.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.font_up_iv).performClick();
        // One step up from 34 gives 35; the next click shows the maximum-size toast, so 35 is the
        // upper bound.
        assertEquals(35, first.getTextSize(), 0.01);
        dialog.findViewById(R.id.font_up_iv).performClick();
        assertEquals("已经到最大字号啦!", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.font_mid_iv).performClick();
        // Masked with CENTER because the gravity value can carry other bits as well.
        assertEquals(Gravity.CENTER, first.getGravity() & Gravity.CENTER);
        dialog.findViewById(R.id.color_two_iv).performClick();
        assertEquals(0xFFA40000, first.getCurrentTextColor());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The values are saved when the dialog is dismissed: size 35, position 1 from the middle
        // button, and colour style 1 from the second colour button.
        assertEquals(35, AppContext.getInt("preview_font_size", 0));
        assertEquals(1, AppContext.getInt("preview_font_pos", 0));
        assertEquals(1, AppContext.getInt("preview_color_style", 0));

        shadowOf(activity).clickMenuItem(R.id.share_button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File image = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        try (FileInputStream in = new FileInputStream(image)) {
            // JPEG files start with the bytes FF D8, so the shared image was written as JPEG.
            assertTrue(in.read() == 0xFF && in.read() == 0xD8);
        }
    }

    @Test
    public void contentWaitsForThePermissionAndSizeStopsAtFifteen() {
        // Preset at 15; the font-down click below shows the minimum-size toast, so 15 is the lower
        // bound.
        AppContext.putInt("preview_font_size", 15);
        SharePreviewAct activity = Robolectric.buildActivity(SharePreviewAct.class,
                new Intent().putExtra("content", "x")).setup().get();
        PreViewRichTextEditor editor = activity.findViewById(R.id.richEditText);
        // Nothing is granted in this test, so the activity requests the permissions with request
        // code 9.
        assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // Results are delivered straight to the callback, first denied and then granted; the
        // content is checked only after the grant.
        activity.onRequestPermissionsResult(9, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(9, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("x", ((TextView) editor.getChildAt(0)).getText().toString());
        // A segment without a separator gives exactly one text child.
        assertEquals(1, editor.getChildCount());

        editor.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.font_down_iv).performClick();
        assertEquals("已经到最小字号啦!", ShadowToast.getTextOfLatestToast());
    }
}
