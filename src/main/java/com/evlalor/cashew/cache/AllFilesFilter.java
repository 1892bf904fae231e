/*
 * A FilenameFilter whose accept result depends only on the file name, never on the directory.
 */
package com.evlalor.cashew.cache;

import java.io.File;
import java.io.FilenameFilter;

final class AllFilesFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("");
    }
}
