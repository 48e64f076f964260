/*
 * Keeps a disk cache in one folder where each key owns a fixed number of value files, tracked in
 * an access-ordered map from key to total byte length plus a running size. open compares a version
 * file and either wipes the folder or rebuilds the map from the files present. Readers call get
 * for a Snapshot of open streams. Writers call edit, write each index through the Editor, then
 * commit or abort; both release the key for a later edit. Commit renames temp files over the old
 * values and then evicts least recently used keys until size is within maxSize.
 */
package vchat.common.imagecache.disk;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A size-bounded file cache in one folder: each key holds valueCount files ("key.0", "key.1", …).
 * The least recently read or written keys are removed once the total size passes maxSize. A change
 * of app version or value count empties the folder.
 */
public final class DiskLruCache {
    private static final String VERSION_FILE = "cache.version";
    private static final String TEMP_SUFFIX = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    /**
     * Access order makes get and put move a key to the end, so iteration starts at the least
     * recently used key; each value is the summed length of that key's value files.
     */
    private final LinkedHashMap<String, Long> entries = new LinkedHashMap<>(16, 0.75f, true);
    /**
     * Keys with an open Editor; edit refuses a second editor for any key listed here.
     */
    private final Set<String> editing = new HashSet<>();
    /**
     * Sum of all values in entries, kept in step by loadEntries, remove and commitEdit.
     */
    private long size;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (valueCount <= 0 || maxSize <= 0) {
            throw new IllegalArgumentException("valueCount and maxSize must be positive");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("can't create " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        // For example, appVersion 3 and valueCount 2 give "3,2"; a missing or unreadable file
        // reads as null, never matches, and so clears the folder.
        String version = appVersion + "," + valueCount;
        File versionFile = new File(directory, VERSION_FILE);
        if (!version.equals(readLine(versionFile))) {
            cache.clearFiles();
            try (FileWriter writer = new FileWriter(versionFile)) {
                writer.write(version);
            }
        } else {
            cache.loadEntries();
        }
        return cache;
    }

    private static String readLine(File file) {
        if (!file.exists()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    private void clearFiles() {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Keys whose every value file is present, oldest first; leftovers of unfinished edits go.
     */
    private void loadEntries() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Oldest files are inserted first, so after loading they stand first in line for eviction.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(TEMP_SUFFIX)) {
                file.delete();
                continue;
            }
            int dot = name.lastIndexOf('.');
            // Skips the version file, names with nothing before the dot, and keys already loaded
            // through an earlier value file.
            if (name.equals(VERSION_FILE) || dot <= 0 || entries.containsKey(name.substring(0, dot))) {
                continue;
            }
            String key = name.substring(0, dot);
            long length = 0;
            boolean complete = true;
            // A key is tracked only when all valueCount files exist; a missing file adds a length
            // of 0.
            for (int i = 0; i < valueCount; i++) {
                File value = valueFile(key, i);
                complete &= value.exists();
                length += value.length();
            }
            if (complete) {
                entries.put(key, length);
                size += length;
            }
        }
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    /** The key's values, or null when it is not cached. The snapshot must be closed. */
    public synchronized Snapshot get(String key) throws IOException {
        // The lookup also marks the key as most recently used in the access-ordered map.
        if (entries.get(key) == null) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(valueFile(key, i));
            }
        } catch (IOException e) {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
            remove(key);
            return null;
        }
        return new Snapshot(ins);
    }

    /** An editor for the key, or null while another edit of it is open. */
    public synchronized Editor edit(String key) {
        // Keys become file names "key.index", so a slash would point outside the folder and a dot
        // would upset how loadEntries splits a name at its last dot.
        if (key.contains("/") || key.contains(".")) {
            throw new IllegalArgumentException("key may not hold '/' or '.': " + key);
        }
        // add returns false when the key is already being edited.
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    public synchronized boolean remove(String key) {
        Long length = entries.remove(key);
        if (length == null) {
            return false;
        }
        size -= length;
        for (int i = 0; i < valueCount; i++) {
            valueFile(key, i).delete();
        }
        return true;
    }

    public synchronized long size() {
        return size;
    }

    private synchronized void commitEdit(Editor editor) throws IOException {
        String key = editor.key;
        try {
            // Every temp file must exist before anything is replaced, so an incomplete edit leaves
            // the old values in place.
            for (int i = 0; i < valueCount; i++) {
                if (!editor.tempFile(i).exists()) {
                    throw new IOException("value " + i + " of " + key + " was not written");
                }
            }
            // The old length leaves size before the new one is added; replacing a 100-byte entry
            // with 150 bytes raises size by 50.
            remove(key);
            long length = 0;
            for (int i = 0; i < valueCount; i++) {
                File value = valueFile(key, i);
                if (!editor.tempFile(i).renameTo(value)) {
                    throw new IOException("can't store " + value);
                }
                length += value.length();
            }
            entries.put(key, length);
            size += length;
            // The new key is last in order, but if it alone exceeds maxSize the loop reaches it
            // and evicts it as well.
            trimToSize();
        } finally {
            // On success the temp files are already renamed away; on failure leftovers are
            // deleted; either way the key is released.
            abortEdit(editor);
        }
    }

    private synchronized void abortEdit(Editor editor) {
        for (int i = 0; i < valueCount; i++) {
            editor.tempFile(i).delete();
        }
        editing.remove(editor.key);
    }

    /**
     * Victims are collected first because remove changes entries and would break the live
     * iterator. With maxSize 100 and entries A=50, B=40, C=90 (size 180), removing A leaves 130
     * and B leaves 90, so A and B go.
     */
    private void trimToSize() {
        Iterator<Map.Entry<String, Long>> it = entries.entrySet().iterator();
        List<String> evicted = new ArrayList<>();
        long remaining = size;
        while (remaining > maxSize && it.hasNext()) {
            Map.Entry<String, Long> eldest = it.next();
            evicted.add(eldest.getKey());
            remaining -= eldest.getValue();
        }
        for (String key : evicted) {
            remove(key);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The values of one key as read. */
    public static final class Snapshot implements Closeable {
        private final InputStream[] ins;

        Snapshot(InputStream[] ins) {
            this.ins = ins;
        }

        /**
         * Index runs from 0 to valueCount-1; the stream stays owned by the snapshot and is closed
         * by close.
         */
        public InputStream getInputStream(int index) {
            return ins[index];
        }

        @Override
        public void close() {
            for (InputStream in : ins) {
                closeQuietly(in);
            }
        }
    }

    /** Writes new values of one key; they replace the old ones on commit. */
    public final class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        File tempFile(int index) {
            // The ".tmp" ending marks unfinished writes, which loadEntries deletes on the next
            // open.
            return new File(directory, key + "." + index + TEMP_SUFFIX);
        }

        public OutputStream newOutputStream(int index) throws IOException {
            // Each call starts the temp file afresh, discarding earlier writes to this index.
            return new FileOutputStream(tempFile(index));
        }

        public void commit() throws IOException {
            commitEdit(this);
        }

        /** Drops what was written, so the key can be edited again. */
        public void abort() throws IOException {
            abortEdit(this);
        }
    }
}
