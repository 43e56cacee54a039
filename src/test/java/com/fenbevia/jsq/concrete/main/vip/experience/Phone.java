package com.fenbevia.jsq.concrete.main.vip.experience;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * What the phone around the app holds in these tests: pictures and videos in its media store (the
 * provider the pickers query), and the services the app asked Android to start.
 */
public final class Phone {
    private Phone() { }

    /** A JPEG picture of the given size, as a camera leaves it. */
    public static File photo(String name, int width, int height) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        File file = new File(dir, name);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Makes the media store list these pictures (and no videos). */
    public static void photos(File... files) {
        media(Arrays.asList(files), null, 0);
    }

    /** Makes the media store list these pictures and, if given, one video of the given length. */
    public static void media(final List<File> photos, final File video, final long videoMillis) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                boolean videos = uri.toString().contains("video");
                String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.TITLE,
                        MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED,
                        MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.VideoColumns.DURATION};
                MatrixCursor cursor = new MatrixCursor(columns);
                List<File> files = videos ? (video == null ? new ArrayList<File>() : Arrays.asList(video)) : photos;
                for (int i = 0; i < files.size(); i++) {
                    File f = files.get(i);
                    // older files last, as the store orders them
                    String time = String.valueOf(1700000000 - i);
                    cursor.addRow(new Object[]{String.valueOf(i + 1), f.getPath(), f.length(), f.getName(),
                            videos ? "video/mp4" : "image/jpeg", f.getName(), time, time, "1", "Camera",
                            videos ? videoMillis : 0});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    /** Taps the select mark of one cell of the picker's grid. */
    static void pickCell(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.image_photo_list_item_text_view).performClick();
    }

    /** The next service the app asked to start, of the given class. */
    public static Intent nextService(Class<?> type) {
        Answer.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            while (i != null && (i.getComponent() == null || !type.getName().equals(i.getComponent().getClassName()))) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            }
            return i != null;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }
}
