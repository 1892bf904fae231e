/*
 * Keeps bitmaps and strings as one file per key in a single directory. A put writes the file, then
 * records the key and path in an access-ordered map and adds the file length to a running byte
 * count. A get looks in the map first; on a miss it checks whether the key's file already exists
 * and records it, so files left by an earlier instance are found lazily. Instances come only from
 * open, which checks the directory first. The put and get methods hold the map's lock across file
 * I/O and the map update.
 */
package com.evlalor.cashew.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.evlalor.cashew.util.ToastUtils;
import com.evlalor.hillrom.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DiskCache {

    private static final FilenameFilter allFilesFilter = new AllFilesFilter();

    private final File directory;

    private int entryCount = 0;
    private int currentSize = 0;

    private final int bufferSize = 2048;
    /**
     * Starts at 5 MiB, but the constructor replaces it with 300 * 256 * 1024 = 78,643,200 bytes
     * (75 MiB), the same figure open requires as free space.
     */
    private long maxSize = 5 * 1024 * 1024;

    private BitmapFactory.Options decodeOptions;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private int quality = 100;

    // Access-ordered map from cache key to file path
    private final Map<String, String> entries = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, .75f, true));

    private DiskCache(File dir) {
        directory = dir;
        maxSize = 300 * 256 * 1024;

        // Every decode shares this one options object. inScaled false and inSampleSize 1 keep the
        // stored pixel size. The 16 KB inTempStorage buffer is reused, and getBitmap runs decodes
        // under the map lock, one at a time.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inScaled = false;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        decodeOptions.inSampleSize = 1;
        decodeOptions.inTempStorage = new byte[16 * 1024];
    }

    public final File getDirectory() {
        return directory;
    }

    public final void putBitmap(String key, Bitmap b) throws IOException {
        synchronized (entries) {
            String path = getEntryPath(directory, key);
            if (writeBitmap(b, path)) {
                recordEntry(key, path);
            }
        }
    }

    public final void putString(String key, String value) throws IOException {
        synchronized (entries) {
            String path = getEntryPath(directory, key);
            File f = new File(path);
            FileWriter fw = new FileWriter(f);
            try {
                fw.write(value);
                fw.flush();
            } finally {
                fw.close();
            }

            recordEntry(key, path);
        }
    }

    /**
     * Called for new writes and for disk hits on keys the map lacks. Recording the same key twice
     * adds its file length twice, while entryCount simply follows the map size.
     */
    private void recordEntry(String key, String path) {
        entries.put(key, path);
        entryCount = entries.size();
        currentSize += (int) new File(path).length();
    }

    /**
     * Returns null when the key is unknown, when BitmapFactory cannot decode the file, or when
     * decoding runs out of memory; the OutOfMemoryError is printed rather than thrown.
     */
    public final Bitmap getBitmap(String key) {
        Bitmap b = null;
        synchronized (entries) {
            try {
                String path = entries.get(key);
                if (path != null) {
                    b = BitmapFactory.decodeFile(path, decodeOptions);
                } else {
                    path = getEntryPath(directory, key);
                    if (new File(path).exists()) {
                        recordEntry(key, path);
                        return BitmapFactory.decodeFile(path, decodeOptions);
                    }
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Uses the same lookup order as getBitmap, but read errors propagate: a mapped key whose file
     * is gone makes FileReader throw FileNotFoundException.
     */
    public final String getString(String key) throws IOException {
        String path;
        String output = null;
        synchronized (entries) {
            path = entries.get(key);
            if (path != null) {
                output = readFile(path);
            } else {
                path = getEntryPath(directory, key);
                if (new File(path).exists()) {
                    recordEntry(key, path);
                    return readFile(path);
                }
            }
        }
        return output;
    }

    /**
     * Answers from the map when it can and otherwise from the disk, recording a found file; a
     * mapped key returns true without checking that its file still exists.
     */
    public final boolean contains(String key) {
        if (!entries.containsKey(key)) {
            String path = getEntryPath(directory, key);
            if (new File(path).exists()) {
                recordEntry(key, path);
            } else {
                return false;
            }
        }
        return true;
    }

    private boolean writeBitmap(Bitmap bitmap, String path) throws IOException {
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(path), 8 * 1024);
            return bitmap.compress(compressFormat, quality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Reads 2048 chars at a time until read returns -1, so an empty file gives an empty string;
     * FileReader uses the platform default charset, as FileWriter does in putString.
     */
    private static String readFile(String path) throws IOException {
        File f = new File(path);
        BufferedReader br = new BufferedReader(new FileReader(f));
        String returnValue = "";

        char[] chars = new char[2048];

        StringBuffer sb = new StringBuffer(0);
        int s;
        do {
            s = br.read(chars);
            if (s >= 0) {
                sb.append(chars, 0, s);
            }
        } while (s >= 0);
        br.close();
        returnValue = sb.toString();
        return returnValue;
    }

    /**
     * Returns null unless dir is a writable directory with more than 78,643,200 bytes usable, so
     * callers must check for null. mkdir creates only the last path element and its result is
     * ignored; isDirectory decides afterwards.
     */
    public static DiskCache open(Context context, File dir) {
        if (!dir.exists()) {
            dir.mkdir();
        }
        boolean exists = dir.isDirectory();
        boolean write = dir.canWrite();
        boolean usableSpace = getUsableSpace(dir) > 300 * 256 * 1024;

        if (exists && write && usableSpace) {
            return new DiskCache(dir);
        }

        if (!exists) {
            String msg = "openCache(" + dir.getAbsolutePath() + ") -> not a directory";
        }
        if (!write) {
            String msg = "openCache(" + dir.getAbsolutePath() + ") -> can write";
        }
        if (!usableSpace) {
            String msg = "openCache(" + dir.getAbsolutePath() + ") -> unsufficient usuable space (" + getUsableSpace(dir) + " bytes)";
            // Only the space failure reaches the user, as a toast.
            ToastUtils.show(context, R.string.cache_not_enougth_space);
        }
        return null;
    }

    /**
     * Uses the internal cache dir when external storage is not mounted and is either removable or
     * on API < 9. Otherwise it uses the external cache dir, or the internal one when the external
     * cache dir is not available. The returned directory is not created here.
     */
    public static File getFile(Context context, String dirName) {
        String cachePath;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD || Environment.isExternalStorageRemovable())) {
            cachePath = context.getCacheDir().getPath();
        } else {
            File f;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                f = context.getExternalCacheDir();
            } else {
                // getExternalCacheDir arrived in API 8, so older versions build the path from the
                // external storage root and the package name.
                f = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName()
                        + "/cache/");
            }
            cachePath = (f != null ? f : context.getCacheDir()).getPath();
        }
        File extCache = new File(cachePath + File.separator + dirName);
        return extCache;
    }

    /**
     * Removes '*' (URLEncoder would leave it as is), then UTF-8 URL-encodes the key so '/' cannot
     * form subdirectories. Example: a/b c* becomes a%2Fb+c. Keys that differ only in '*' share one
     * file.
     */
    private static String getEntryPath(File cacheDir, String url) {
        try {
            return cacheDir.getAbsolutePath() + File.separator + URLEncoder.encode(url.replace("*", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("DiskLruCache", "createFilePath - " + e);
        }
        return null;
    }

    /**
     * From API 9 File.getUsableSpace is used. Older versions multiply StatFs block size by
     * available blocks, casting each to long first: 4096 * 1,000,000 = 4,096,000,000 would
     * overflow int.
     */
    private static long getUsableSpace(File path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            return path.getUsableSpace();
        }
        StatFs stats = new StatFs(path.getPath());
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }
}
