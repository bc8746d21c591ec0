/*
 * Robolectric checks on helpers. Channel names are read from manifest meta-data and from an entry
 * name inside the APK. A database is copied out of assets only when none exists yet.
 * DeletableEditText turns a one-character delete from the input method into a DEL key event. The
 * IMyAidlInterface stub answers both in process and through a binder proxy. AppContext stores
 * typed preferences and returns defaults for missing keys. zip writes the single-entry archives
 * used as APK and asset files.
 */
package gov.obvovik.notexy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import gov.obvovik.notexy.ui.custom.DeletableEditText;
import gov.obvovik.notexy.util.ChannelUtil;
import gov.obvovik.notexy.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * A new Robolectric application for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a temporary zip holding one entry with the given UTF-8 text. Closing the stream in
     * try-with-resources writes the zip directory, so the file is complete before it is returned.
     */
    private static File zip(String entry, String text) throws Exception {
        File file = File.createTempFile("pkg", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void channelIsReadFromMetaDataAndFromTheApk() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", "store");
        // An int entry is expected back as the text "42", so getMetaData must read more than
        // string values.
        metaData.putInt("CHANNEL_NO", 42);
        // Places the meta-data on this package's record in the shadow package manager, where
        // lookups of application info read it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("store", ChannelUtil.getMetaData(app, "UMENG_CHANNEL"));
        assertEquals("42", ChannelUtil.getMetaData(app, "CHANNEL_NO"));

        // sourceDir names the APK to scan. An entry META-INF/channel_abc_1 is expected to give
        // "abc_1", keeping the underscore inside the value.
        app.getApplicationInfo().sourceDir = zip("META-INF/channel_abc_1", "").getPath();
        assertEquals("abc_1", ChannelUtil.getChannelFromApk(app));
        // With no channel entry the lookup falls back to DEFAULT_CHANNEL.
        app.getApplicationInfo().sourceDir = zip("META-INF/MANIFEST.MF", "").getPath();
        assertEquals(ChannelUtil.DEFAULT_CHANNEL, ChannelUtil.getChannelFromApk(app));
    }

    @Test
    public void anAssetDatabaseIsCopiedToTheDatabaseFolderAndAnExistingOneKept() throws Exception {
        // Builds a real AssetManager over a zip whose assets/city.db holds known text. The wrapper
        // context hands it out, so the copy reads from it while the file still lands in the app's
        // database folder.
        AssetManager assets = new AssetManager.Builder()
                .addApkAssets(ApkAssets.loadFromPath(zip("assets/city.db", "city rows").getPath())).build();
        Context context = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        File target = app.getDatabasePath("city.db");
        // Deleting the file and then its folder, if now empty, makes the copy start from nothing,
        // so it must create the folder itself.
        target.delete();
        target.getParentFile().delete();
        FileUtil.copyAssetToDatabase("city.db", context);
        assertEquals("city rows", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));

        // Overwriting the copy with other text shows that a second call leaves an existing
        // database file alone.
        Files.write(target.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        FileUtil.copyAssetToDatabase("city.db", context);
        assertEquals("kept", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aBackspaceFromTheInputMethodReachesKeyListenersAsDel() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        DeletableEditText edit = new DeletableEditText(controller.get());
        controller.get().setContentView(edit);
        // Gives the window focus, as on a device, before the view asks for focus.
        controller.windowFocusChanged(true);
        edit.setText("abc");
        // The cursor goes at the end, so deletes before it remove the last characters.
        edit.setSelection(3);
        edit.requestFocus();
        List<KeyEvent> keys = new ArrayList<>();
        // add returns true, so the listener returns false. It records every event without
        // consuming it, and normal handling still deletes.
        edit.setOnKeyListener((v, code, event) -> !keys.add(event));
        ShadowLooper.idleMainLooper();
        // Gets the connection an input method would use, so deletes arrive as they would from a
        // soft keyboard.
        InputConnection connection = edit.onCreateInputConnection(new EditorInfo());
        // Deleting two characters before the cursor edits the text directly, with no key event.
        connection.deleteSurroundingText(2, 0);
        assertEquals("a", edit.getText().toString());
        assertTrue(keys.isEmpty());
        // A one-character delete is expected to reach the listener as a DEL key press and still
        // remove the last character. Idling runs any posted work before the checks.
        connection.deleteSurroundingText(1, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(KeyEvent.KEYCODE_DEL, keys.get(0).getKeyCode());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void messageServiceAnswersInProcessAndThroughAProxy() throws RemoteException {
        IMyAidlInterface.Stub stub = new IMyAidlInterface.Stub() {
            @Override
            public String getMessage() {
                return "你好";
            }
        };
        // asInterface on the stub returns the same object, because queryLocalInterface finds the
        // stub's own interface.
        assertSame(stub, IMyAidlInterface.Stub.asInterface(stub));
        // A binder that hides its local interface makes asInterface build a proxy. onTransact
        // forwards each parcel to the stub, so the call goes through the same marshalling as a
        // call across processes.
        IBinder remote = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        IMyAidlInterface proxy = IMyAidlInterface.Stub.asInterface(remote);
        // The proxy is a different object but must return the same reply.
        assertNotSame(stub, proxy);
        assertEquals("你好", proxy.getMessage());
    }

    @Test
    public void preferencesAreSavedAndReadBack() {
        AppContext.putBoolean("b", true);
        AppContext.putInt("i", 7);
        AppContext.putFloat("f", 1.5f);
        AppContext.putString("s", "text");
        AppContext.putLong("l", 99L);
        // Missing keys show the defaults: false for booleans, -1 for longs, and the given default
        // for strings.
        assertTrue(AppContext.getBoolean("b"));
        assertFalse(AppContext.getBoolean("missing"));
        assertEquals(7, AppContext.getInt("i", 0));
        assertEquals(1.5f, AppContext.getFloat("f", 0f), 0);
        assertEquals("text", AppContext.getString("s"));
        assertEquals("dflt", AppContext.getString("missing", "dflt"));
        assertEquals(99L, AppContext.getLong("l"));
        assertEquals(-1L, AppContext.getLong("missing"));
    }
}
