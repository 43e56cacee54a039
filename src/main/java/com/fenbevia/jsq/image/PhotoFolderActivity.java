/*
 * Lists the device's image folders and opens PickPhotoActivity for the tapped folder, passing on
 * the already selected paths and the cap. initContent reads those extras and starts an
 * ImageFetcherTask with this activity as its action. That task's load builds an ImageDataCenter in
 * the background, and onLoaded binds its folders to the list. The result from the picker decides
 * whether this screen closes and what it hands back.
 */
package com.fenbevia.jsq.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseToolbarActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.bean.ImageFolder;

import java.util.ArrayList;

@InitTitle(getTitle = R.string.choose_photo_folder)
public class PhotoFolderActivity extends BaseToolbarActivity implements AsyncTaskAction<ImageDataCenter>,AdapterView.OnItemClickListener
{
    public static final String EXTRA_MAX_COUNT = "max_image_count_tag";

    /**
     * A child activity returns this code to close this screen with RESULT_CANCELED.
     */
    public static final int RESULT_FINISH_REQUEST = 100;

    private ListView folderListView;
    private ArrayList<String> selectedPaths;
    protected int maxImageCount = 0;

    /**
     * The cap defaults to 4.
     */
    public static Intent createIntent(Context context, ArrayList<String> selectedPaths) {
        return createIntent(context, selectedPaths,4);
    }

    public static final String TAG = PhotoFolderActivity.class.getSimpleName();
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // RESULT_OK data is passed on unchanged to this activity's own caller before it closes.
        if( resultCode == RESULT_OK ){
            setResult(RESULT_OK,data);
            this.finish();
        }
        else if( resultCode == RESULT_FINISH_REQUEST ){
            setResult(RESULT_CANCELED);
            this.finish();
        }
    }

    @Override public void onItemClick( AdapterView<?> adapterView, View view, int i, long l )
    {
        int requestCode = 101;
        ImageFolder         imageFolder;
        imageFolder = (ImageFolder) adapterView.getAdapter().getItem(i);
        // The picker receives the tapped folder's own image list together with the current
        // selection and cap.
        Intent intent = PickPhotoActivity.newIntent( this, imageFolder.getImageList(), selectedPaths, maxImageCount );
        startActivityForResult(intent, requestCode);
    }

    public static Intent createIntent( Context context, ArrayList<String> selectedPaths,int maxImageCount )
    {
        // The selected paths travel under the TAG key, which is the class's simple name.
        return new Intent(context, PhotoFolderActivity.class)
                .putStringArrayListExtra(TAG,selectedPaths)
                .putExtra(EXTRA_MAX_COUNT,maxImageCount);
    }

    @Override public void onPreLoad()
    {


    }

    /**
     * Called on ImageFetcherTask's background thread. The ImageDataCenter constructor performs the
     * media query.
     */
    @Override public ImageDataCenter load()
    {
        return new ImageDataCenter();
    }

    @Override public void initContent( Bundle savedInstanceState )
    {
        super.initContent( savedInstanceState );
        setContentView(R.layout.photo_folder_picker_layout);
        folderListView = (ListView) findViewById(R.id.image_folder_list_view);
        folderListView.setOnItemClickListener( this );
        this.selectedPaths = getIntent().getStringArrayListExtra(TAG);
        // Falls back to a cap of 4 when the extra is missing.
        this.maxImageCount = getIntent().getIntExtra(EXTRA_MAX_COUNT,4);
        new ImageFetcherTask( this ).execute();
    }

    @Override public void onLoaded( ImageDataCenter data )
    {
        final PhotoFolderAdapter adapter;
        // The adapter attaches itself to the list view in its constructor, so the local variable
        // is never used again.
        adapter = new PhotoFolderAdapter(this, folderListView, data.getFolders());
    }
}
