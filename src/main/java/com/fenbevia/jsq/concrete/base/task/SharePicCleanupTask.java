/*
 * Applies the oldest-half cleanup to the share cache directory, but counts and deletes only
 * entries whose names do not end in jpg, png or jpeg, in any letter case.
 */
package com.fenbevia.jsq.concrete.base.task;

import com.fenbevia.jsq.util.AppUtil;

import java.io.File;
import java.io.FilenameFilter;

public class SharePicCleanupTask extends DetectPicCleanupTask implements FilenameFilter {

    public SharePicCleanupTask(int threshold) {
        super(threshold);
    }

    @Override
    protected String getDirectoryPath() {
        return AppUtil.getShareCacheDir();
    }

    @Override
    public boolean accept(File dir, String name) {
        // matches needs the whole name to fit the pattern, so "a.PNG" is left out of the list
        // while "a.png.tmp" is included.
        return !name.matches(".*\\.(?i:(jpg|png|jpeg))");
    }

    @Override
    protected File[] listCandidates(File dir) {
        return dir.listFiles(this);
    }
}
