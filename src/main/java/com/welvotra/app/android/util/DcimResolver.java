/*
 * Maps a version string to a folder of that name under "dcim" in external storage, joined as a
 * plain path string.
 */
package com.welvotra.app.android.util;

import android.os.Environment;

import java.io.File;

public final class DcimResolver extends DirectoryResolver {

    @Override
    public File resolve(final String version) {
        return new File(Environment.getExternalStorageDirectory() + "/dcim/" + version);
    }

}
