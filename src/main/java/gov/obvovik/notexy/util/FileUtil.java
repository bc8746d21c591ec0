/*
 * Copies a named file from the app's assets into the databases directory, unless a non-empty file
 * of that name is already there. ensureDirectory creates the target folder first, and a failed
 * copy deletes the partial file.
 */
package gov.obvovik.notexy.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtil {
    public static void copyAssetToDatabase(String name, Context context) {
        File dbDir = context.getDatabasePath(name);
        try {
            // The databases directory may not exist yet on first run; mkdir creates only its last
            // level.
            ensureDirectory(dbDir.getParent());

            if (dbDir.exists()) {
                // An existing empty file is overwritten with the asset.
                if (dbDir.length() > 0) {
                    return;
                }
            }

            try (InputStream sourceStream = context.getAssets().open(name);
                 FileOutputStream targetStream = new FileOutputStream(dbDir)) {
                byte[] buffer = new byte[1024];

                // read returns -1 at the end of the stream, and only length bytes are written,
                // because the last read may fill only part of the buffer.
                for (int length; (length = sourceStream.read(buffer)) != -1; ) {
                    targetStream.write(buffer, 0, length);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partial copy is removed, so the next call copies again.
            dbDir.delete();
        }
    }

    public static void ensureDirectory(String path) {
        try {
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                // A failed mkdir, or any exception, is ignored, and the copy then fails when it
                // opens the output file.
                pathFile.mkdir();
            }
        } catch (Exception e) {
        }
    }

}
