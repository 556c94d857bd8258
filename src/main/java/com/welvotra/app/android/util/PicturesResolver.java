/*
 * Maps a version string to a subfolder of the shared public Pictures directory in external
 * storage.
 */
package com.welvotra.app.android.util;

import android.os.Environment;

import java.io.File;

public final class PicturesResolver extends DirectoryResolver {

    @Override
    public File resolve(final String version) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), version);
    }

}
