/*
 * Finds files in the app's external files directory and copies the bytes behind a content Uri into
 * a File. The copy opens the Uri through the content resolver and streams it in 1 KB chunks. An
 * IOException is printed rather than thrown, and the target file is deleted. Both streams are
 * closed in the finally block, and a failure to close is ignored.
 */
package com.quarovex.apteka366.data;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidFileManager implements FileManager {

    private Context context;

    AndroidFileManager(Context context) {
        this.context = context;
    }

    @Override
    public File getFile(String fileName) {
        return new File(context.getExternalFilesDir(null), fileName);
    }

    @Override
    public void copyUriToFile(Uri uri, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // The output is opened before the input is checked, so a null input stream still
            // leaves an empty file.
            out = new FileOutputStream(file);

            byte[] buf = new byte[1024];

            if (in != null) {
                int len;
                // read returns -1 at end of stream, which ends the loop.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // No partial copy is left to be used as the picked file.
            file.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
