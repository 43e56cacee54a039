/*
 * Media picker that loads device videos and then images, groups them by folder name, and lets the
 * user select paths before moving on to AddExpActivity. initContent starts VideoFetcherTask.
 * onResult fills the video lists and folder names and then starts ImageFetcherTask, and onLoaded
 * fills the image lists and builds GridPhotoListAdapter. Selection state lives in selectedPaths
 * and selectedVideo, which other code reads through the public getters. PhotoUnitFragment reports
 * a folder choice as an index into folderNames, where 0 is the all-media entry. The Next button
 * returns a result when the caller passed "content" or a preselected list, and otherwise starts a
 * new AddExpActivity.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.bean.Image;
import com.fenbevia.jsq.bean.ImageFolder;
import com.fenbevia.jsq.bean.Video;
import com.fenbevia.jsq.bean.VideoFolder;
import com.fenbevia.jsq.concrete.base.adapter.GridPhotoListAdapter;
import com.fenbevia.jsq.image.AsyncTaskAction;
import com.fenbevia.jsq.image.ImageDataCenter;
import com.fenbevia.jsq.image.ImageFetcherTask;
import com.fenbevia.jsq.video.OnImageVideoSelectListener;
import com.fenbevia.jsq.video.VideoAsyncTaskAction;
import com.fenbevia.jsq.video.VideoDataCenter;
import com.fenbevia.jsq.video.VideoFetcherTask;

import java.util.ArrayList;
import java.util.List;

public class GridPhotoActivity extends LoadingActivity implements OnImageVideoSelectListener,
	AsyncTaskAction<ImageDataCenter>,
	VideoAsyncTaskAction<VideoDataCenter>, View.OnClickListener, PhotoUnitFragment.OnSelectUnitListener {

	/**
	 * Also used as the log tag.
	 */
	public static final String TAG = "folder_element_list";
	public static final String SELECTED_LIST_TAG = "selected_list_tag";
	public static final String VIEW_DETAIL_CALLBACK_TAG = "view_detail_callback_tag";
	/**
	 * Intent extra key for the selection limit. createIntent sets it, and initContent reads it
	 * with a default of 4.
	 */
	public static final String MAX_IMAGE_COUNT_TAG = "max_image_count_tag";

	/**
	 * 已经已经选择的
	 */
	private ArrayList<String> selectedList;

	private List<ImageFolder> imageFolders;
	/**
	 * Video picks are stored here too, because onVideoSelected adds the path, so a chosen video
	 * alone passes the Next check.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<>();//保存选择的图片绝对路径
	private GridView photoGridView;
	private GridPhotoListAdapter photoListAdapter;
	private TextView folderNameText;
	/**
	 * Index 0 is always the all-media entry added in initContent. Video folder names are added
	 * next and then image folder names, with duplicates skipped, so positions from
	 * PhotoUnitFragment index this list.
	 */
	private ArrayList<String> folderNames = new ArrayList<>();

	protected int maxImageCount = 0;

	/**
	 * Holds the images currently shown, while allImages keeps the full set so choosing index 0 can
	 * restore it.
	 */
	private ArrayList<Image> imageList = new ArrayList<>();

	private ArrayList<Image> allImages = new ArrayList<>();//展示所有图片

	private ArrayList<Video> videoList = new ArrayList<>();
	/**
	 * An empty Video means nothing is selected. Comparisons go through getData.
	 */
	private Video selectedVideo = new Video();//保存选择的视频数据
	private ArrayList<Video> allVideos = new ArrayList<>();//展示所有视频
	private List<VideoFolder> videoFolders = new ArrayList<>();//保存视频列表数据
	/**
	 * True when SELECTED_LIST_TAG carried a non-empty list. It makes onLoaded restore that
	 * selection and makes Next return a result.
	 */
	private boolean hasSelectedList = false;

	public List<String> getSelectedPaths() {
		return selectedPaths;
	}

	public int getMaxImageCount() {
		return maxImageCount;
	}

	public Video getSelectedVideo() {
		return selectedVideo;
	}

	@Override
	public void onUnitSelected(int position) {
		// Switching folders drops any current image and video selection.
		selectedPaths.clear();
		selectedVideo = new Video();
		if (position == 0) {
			imageList.clear();
			allVideos.clear();
			imageList.addAll(allImages);
			allVideos.addAll(videoList);
			photoListAdapter = new GridPhotoListAdapter(this, photoGridView, imageList, allVideos, this);
			folderNameText.setText("全部");
		} else {
			imageList.clear();
			allVideos.clear();
			// A folder name can occur among both image and video folders, so both loops collect
			// items. For example, position 1 holding "Camera" gathers every image and video whose
			// folder is named "Camera".
			for (ImageFolder folder : imageFolders) {
				// Matching uses the exact folder name.
				if (folder.getName().equals(folderNames.get(position))) {
					imageList.addAll(folder.getImageList());
				}
			}
			for (VideoFolder folder : videoFolders) {
				if (folder.getName().equals(folderNames.get(position))) {
					allVideos.addAll(folder.getVideoList());
				}
			}
			photoListAdapter = new GridPhotoListAdapter(this, photoGridView, imageList, allVideos, this);
			folderNameText.setText(folderNames.get(position));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_change:
			case R.id.triangle_right:
				PhotoUnitFragment.newInstance(folderNames, 0).show(getSupportFragmentManager(), null);
				break;
			case R.id.iv_back:
				finish();
				break;

			case R.id.tv_next:
				// At least one selected path is required, whether it came from an image or a
				// video.
				if (selectedPaths.size() < 1) {
					showToast("请至少选择一张图片");
				} else {
					Intent intent = new Intent(this, AddExpActivity.class);
					// A selected video takes precedence, and in that case image_list is not sent.
					if (!TextUtils.isEmpty(selectedVideo.getData())) {
						intent.putExtra("video", selectedVideo);
					} else {
						intent.putStringArrayListExtra("image_list", selectedPaths);
					}
					// The screen returns a result when the caller passed content or a preselected
					// list, and otherwise opens AddExpActivity as a new screen.
					if (!TextUtils.isEmpty(getIntent().getStringExtra("content")) || hasSelectedList) {
						setResult(RESULT_OK, intent);
					} else {
						startActivity(intent);
					}
					finish();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		selectedPaths.clear();
	}

	/**
	 * Builds the launch intent with the given selection limit, for example 9 from
	 * FindTopicActivity.chooseTopic.
	 */
	public static Intent createIntent(Context context, int maxImageCount) {
		return new Intent(context, GridPhotoActivity.class).putExtra(MAX_IMAGE_COUNT_TAG, maxImageCount);
	}

	@Override
	public ImageDataCenter load() {
		return new ImageDataCenter();
	}

	@Override
	public VideoDataCenter loadData() {
		return new VideoDataCenter();
	}

	@Override
	public void onStart() {
		// Also the activity's lifecycle callback, so the super call is required.
		super.onStart();
	}

	@Override
	public void onPreLoad() {
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		this.setContentView(R.layout.photo_album2);
		photoGridView = (GridView) findViewById(R.id.photo_album_grid_view);
		imageFolders = new ArrayList<>();
		// Falls back to 4 when the caller set no limit.
		maxImageCount = getIntent().getIntExtra(MAX_IMAGE_COUNT_TAG, 4);
		selectedList = getIntent().getStringArrayListExtra(SELECTED_LIST_TAG);
		// A video passed in by the caller becomes the current selection only if its data is
		// non-empty.
		Video originalVideo = getIntent().getParcelableExtra("video");
		if (originalVideo != null && !originalVideo.getData().equals("")) {
			selectedVideo = originalVideo;
			Log.d(TAG, "initView: " + selectedVideo.getData());
		}
		hasSelectedList = (selectedList != null && !selectedList.isEmpty());
		folderNameText = (TextView) findViewById(R.id.common_change);
		folderNameText.setOnClickListener(this);
		findViewById(R.id.triangle_right).setOnClickListener(this);
		findViewById(R.id.tv_next).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);

		imageFolders.clear();
		folderNames.clear();
		allImages.clear();
		videoList.clear();
		// Added before either task runs, so it stays at index 0.
		folderNames.add("全部");
		imageList.clear();
		// Only the video task starts here; onResult starts the image task.
		new VideoFetcherTask(this).execute();
	}

	@Override
	public void onVideoSelected(String path, Video checkedVideo) {
		if (checkedVideo != null) {
			if (checkedVideo.getData().equals(selectedVideo.getData())) {
				selectedVideo = new Video();
			} else {
				selectedVideo = checkedVideo;
			}
		} else {
			selectedPaths.remove(selectedVideo.getData());
			selectedVideo = new Video();
		}
		if (selectedPaths.contains(path)) {
			selectedPaths.remove(path);
		} else {
			selectedPaths.add(path);
		}

	}

	@Override
	public void onLoaded(ImageDataCenter result) {
		// Folder names already added by the video pass are skipped, so each name appears once.
		imageFolders.addAll(result.getFolders());
		for (int i = 0; i < imageFolders.size(); i++) {
			if (!folderNames.contains(imageFolders.get(i).getName())) {
				folderNames.add(imageFolders.get(i).getName());
			}
		}
		allImages.addAll(result.getImages());
		imageList.addAll(allImages);
		photoListAdapter = new GridPhotoListAdapter(this, photoGridView, imageList, allVideos, this);
		// The caller's preselected paths replace any current selection, and the adapter is
		// refreshed to show them.
		if (hasSelectedList) {
			selectedPaths.clear();
			selectedPaths.addAll(selectedList);
			photoListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResult(VideoDataCenter result) {
		// Runs first in the load chain, so video folder names come right after the all-media
		// entry.
		videoFolders.addAll(result.getFolders());
		for (int i = 0; i < videoFolders.size(); i++) {
			if (!folderNames.contains(videoFolders.get(i).getName())) {
				folderNames.add(videoFolders.get(i).getName());
			}
		}

		videoList.addAll(result.getVideos());
		allVideos.addAll(videoList);
		// Starting the image task only here means onLoaded always runs after the videos are in, so
		// allVideos is filled when the adapter is built.
		new ImageFetcherTask(this).execute();
	}
}
