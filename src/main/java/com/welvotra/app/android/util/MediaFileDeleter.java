/*
 * Deletes a file or a folder tree from disk and removes the matching rows from the external images
 * media store. The recursion is depth-first, so children are handled before their parent folder.
 */
package com.welvotra.app.android.util;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaFileDeleter {

    private final Context context;

    public MediaFileDeleter(final Context context) {
        this.context = context;
    }

    /**
     * Each entry loses its media store row before the file is deleted, and a folder delete can
     * succeed only once its children are gone.
     */
    public void deleteRecursive(File fileOrDirectory) {
        // a folder that can't be listed has no children to delete
        if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null)
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
                System.out.print(child);
            }
        deleteMediaEntry(context, fileOrDirectory);
        fileOrDirectory.delete();
    }

    private void deleteMediaEntry(final Context context, final File file) {
        Uri uri = MediaStore.Images.Media.getContentUri("external");
        // The path is the LIKE argument with no wildcards added, so only rows whose stored path
        // matches it are removed, and the count is only logged.
        int countDeleted = context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{file.getPath()});
        if (countDeleted > 0) {
            System.err.println("DELETED FILE " + countDeleted);
        } else {
            System.err.println("NOT DELETED FILE " + countDeleted);
        }
    }


}
