/*
 * Looks up app files and copies a content Uri's bytes into a file.
 */
package com.quarovex.apteka366.data;

import android.net.Uri;

import java.io.File;

public interface FileManager {

    File getFile(String fileName);

    void copyUriToFile(Uri uri, File toFile);
}
