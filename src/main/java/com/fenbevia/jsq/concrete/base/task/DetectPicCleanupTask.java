/*
 * Deletes the oldest half of the files in a cache directory once it holds at least a threshold
 * number of entries, and is meant to run on its own thread. run gets the directory and its entries
 * from two overridable hooks. It sorts the entries with this object's own compare, which orders
 * them by modification time, oldest first. It then deletes from the front of the array.
 */
package com.fenbevia.jsq.concrete.base.task;

import com.fenbevia.jsq.util.AppUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class DetectPicCleanupTask implements Runnable, Comparator<File> {
    private final int threshold;

    public DetectPicCleanupTask(int threshold) {
        // A threshold of zero or less becomes 1, so any non-empty listing qualifies.
        this.threshold = threshold <= 0 ? 1 : threshold;
    }

    @Override
    public int compare(File o1, File o2) {
        if (o1.lastModified() < o2.lastModified()) return -1;
        if (o1.lastModified() > o2.lastModified()) return 1;
        return 0;
    }

    @Override
    public void run() {
        File dir = new File(getDirectoryPath());
        if (!dir.exists() || !dir.isDirectory()) return;

        File[] files = listCandidates(dir);
        // listFiles returns null when the directory cannot be read, so nothing is deleted in that
        // case.
        if (files == null) return;

        // Nothing is deleted until the directory holds at least threshold entries.
        if (files.length < threshold) return;

        // Half of the entries go. Example: threshold 20 with 30 files deletes the 15 oldest and
        // leaves 15.
        int deleteCount = files.length / 2;
        if (deleteCount < 1) return;

        Arrays.sort(files, this);

        for (int i = 0; i < deleteCount; i++)
            files[i].delete();
    }

    protected String getDirectoryPath() {
        return AppUtil.getDetectCacheDir();
    }

    protected File[] listCandidates(File dir) {
        return dir.listFiles();
    }
}
