/*
 * Base type that turns a version string into a directory File, where each subclass chooses the
 * parent folder.
 */
package com.welvotra.app.android.util;

import java.io.File;

public abstract class DirectoryResolver {
    public abstract File resolve(String version);
}
