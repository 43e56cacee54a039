package com.fenbevia.jsq.concrete.base.task;

import com.fenbevia.jsq.util.AppUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class DetectPicCleanupTask implements Runnable, Comparator<File> {
    private final int keepCount;

    public DetectPicCleanupTask(int keepCount) {
        // Values of zero or below become 1, so a cleanup always has a positive threshold.
        this.keepCount = keepCount <= 0 ? 1 : keepCount;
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

        File[] destArray = listCandidates(dir);
        if (destArray == null) return;

        // Nothing is deleted until the directory holds at least keepCount entries.
        if (destArray.length < keepCount) return;

        // Half of the entries go. Example: keepCount 20 with 30 files deletes the 15 oldest and
        // leaves 15.
        int num = destArray.length / 2;
        if (num < 1) return;

        // Ascending lastModified puts the oldest entries first, so the loop below removes those.
        Arrays.sort(destArray, this);

        for (int i = 0; i < num; i++)
            destArray[i].delete();
    }

    protected String getDirectoryPath() {
        return AppUtil.getDetectCacheDir();
    }

    protected File[] listCandidates(File dir) {
        return dir.listFiles();
    }
}
