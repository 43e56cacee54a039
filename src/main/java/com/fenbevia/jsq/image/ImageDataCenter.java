/*
 * Reads all image rows from the external media store into Image beans and groups them into
 * ImageFolder objects by bucket id. The constructor runs loadImages and then groupFolders, so the
 * content query happens at construction time. groupFolders reads the list that loadImages fills,
 * so that order must hold. Both lists are held here and returned directly by the getters, and
 * reload empties them before repeating the same two steps.
 */
package com.fenbevia.jsq.image;

import android.database.Cursor;
import android.provider.MediaStore;

import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.Image;
import com.fenbevia.jsq.bean.ImageFolder;
import com.fenbevia.jsq.util.comparator.ImageComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageDataCenter
{
    private final String columnId = MediaStore.Images.Media._ID;
    private final String columnData = MediaStore.Images.Media.DATA;
    private final String columnDateModified = MediaStore.Images.Media.DATE_MODIFIED;
    private final String columnDateAdded = MediaStore.Images.Media.DATE_ADDED;
    private final String columnDisplayName = MediaStore.Images.Media.DISPLAY_NAME;
    private final String columnMimeType = MediaStore.Images.Media.MIME_TYPE;
    private final String columnSize = MediaStore.Images.Media.SIZE;
    private final String columnTitle = MediaStore.Images.Media.TITLE;
    private final String columnBucketDisplayName = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
    private final String columnBucketId = MediaStore.Images.Media.BUCKET_ID;

    private List<Image>          images = new ArrayList<>();
    private List<ImageFolder>    folders = new ArrayList<>();
    private ImageComparator comparator = new ImageComparator();
    /**
     * Runs a content query synchronously, so it should be built off the main thread, as
     * PhotoFolderActivity.load does inside ImageFetcherTask.
     */
    public ImageDataCenter()
    {
        loadImages();
        groupFolders();
    }

    /**
     * Maps the cursor's current row to an Image. Column indexes are looked up by name for each row
     * because the query requests every column. The id and date columns are read as strings and
     * only the size is read as a long.
     */
    private Image readImage(Cursor cursor)
    {
        int iId = cursor.getColumnIndex(columnId);
        int iData = cursor.getColumnIndex(columnData);
        int iTitle = cursor.getColumnIndex(columnTitle);
        int iDisplayName = cursor.getColumnIndex(columnDisplayName);
        int iMimeType = cursor.getColumnIndex(columnMimeType);
        int iDateModified = cursor.getColumnIndex(columnDateModified);
        int iBucketId = cursor.getColumnIndex(columnBucketId);
        int iBucketDisplayName = cursor.getColumnIndex(columnBucketDisplayName);
        int iDateAdded = cursor.getColumnIndex(columnDateAdded);
        int iSize = cursor.getColumnIndex(columnSize);

        return new Image(
                cursor.getString(iId),
                cursor.getString(iData),
                cursor.getLong(iSize),
                cursor.getString(iDisplayName),
                cursor.getString(iMimeType),
                cursor.getString(iTitle),
                cursor.getString(iDateAdded),
                cursor.getString(iDateModified),
                cursor.getString(iBucketId),
                cursor.getString(iBucketDisplayName)
                );
    }

    public List<Image> getImages()
    {
        return images;
    }

    public List<ImageFolder> getFolders()
    {
        return folders;
    }

    /**
     * Groups the images in one pass keyed by bucket id. The first image seen for a bucket creates
     * the ImageFolder together with the bucket's display name, and later ones are appended to that
     * folder's image list. For example, images in buckets A, B, A give two folders, and the third
     * image is appended to A.
     */
    public void groupFolders()
    {
        String             id;
        Map<String, ImageFolder> maps = new HashMap<>();
        ImageFolder imageFolder;

        for (Image image : images) {
            id = image.getBucketId();
            imageFolder = maps.get(id);
            if (imageFolder != null)
                imageFolder.getImageList().add(image);
            else
                maps.put(
                        image.getBucketId(),
                        new ImageFolder(image, image.getBucketDisplayName())
                        );
        }

        // HashMap values come out in no defined order, so folder order is unspecified. This
        // appends to folders rather than replacing them, which is why reload clears folders first.
        folders.addAll(maps.values());
    }

    public void loadImages()
    {
        Cursor cursor;

        // A null projection and null selection return every column of every image. The query
        // orders rows newest-modified first, but the ImageComparator sort below decides the final
        // order.
        cursor = MediaStore.Images.Media.query(
                AppManager.getInstance().getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc"
                );

        // A null cursor leaves images empty, so no folders are built. The cursor is closed once
        // every row has been read.
        if (cursor != null) {
            while (cursor.moveToNext())
                images.add(readImage(cursor));
            cursor.close();
        }

        Collections.sort(images, comparator);
    }

    /**
     * Both lists are cleared first because loadImages and groupFolders each append to their list.
     */
    public void reload()
    {
        images.clear();
        folders.clear();
        loadImages();
        groupFolders();
    }
}
