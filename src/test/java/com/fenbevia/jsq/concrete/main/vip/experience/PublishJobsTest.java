/*
 * Tests posting a photo or video story under Robolectric, from the photo grid through the
 * AddExpActivity editor and its upload service to the post stored for the signed-in user and read
 * back through Community. The helpers work in a fixed order: editor or the grid builds the editor,
 * write fills its title and body, and publish presses send, runs the upload service by hand and
 * returns the newest post. started and handBack replay a startActivityForResult round trip: the
 * request intent and the result intent each pass through a parcel before the other screen sees it.
 * Each test signs in with its own number, so its posts are kept apart from the other tests' posts.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.bean.Video;
import com.fenbevia.jsq.concrete.base.adapter.GridPhotoListAdapter;
import com.fenbevia.jsq.concrete.main.ShareAddExpFragment;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.weigan.loopview.LoopView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Publishing a post with photos or a video, with a topic and a plan; the
 * banned-word filter; the draft kept; the share offer after posting.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /** The editor as the photo grid opens it with the pictures picked there. */
    private static AddExpActivity editor(File... photos) {
        // The key "image_list" is the one the grid's own next intent carries, as the grid test
        // below reads back, so this editor starts the same way as one opened from the grid.
        // setup() runs create, start and resume, so the views exist when this returns.
        ArrayList<String> paths = new ArrayList<>();
        for (File f : photos) paths.add(f.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddExpActivity.class)
                .putStringArrayListExtra("image_list", paths);
        return Robolectric.buildActivity(AddExpActivity.class, intent).setup().get();
    }

    private static void write(AddExpActivity editor, String title, String content) {
        ((EditText) editor.findViewById(R.id.et_title)).setText(title);
        ((EditText) editor.findViewById(R.id.et_content)).setText(content);
    }

    /** Publishes as the editor does and runs the upload service it starts; returns the stored post. */
    private static Map<String, Object> publish(AddExpActivity editor, String uid, Class<?> service) {
        // The count is taken before the click, so the wait below needs exactly one new post and
        // cannot be met by posts this user already had.
        int before = Community.postsOf(uid).size();
        editor.findViewById(R.id.tv_next).performClick();
        // Robolectric records a started service without running it, so the intent is taken here
        // and the service is built and started by hand below.
        Intent upload = Phone.nextService(service);
        if (service == AddExpUploadImagesService.class) {
            // startCommand(0, 1) delivers the intent with no flags and start id 1, which is what a
            // first start of the service receives.
            Robolectric.buildService(AddExpUploadImagesService.class, upload).create().startCommand(0, 1);
        } else {
            Robolectric.buildService(AddExpUploadVideoService.class, upload).create().startCommand(0, 1);
        }
        Answer.waitFor(() -> Community.postsOf(uid).size() == before + 1);
        List<Map<String, Object>> posts = Community.postsOf(uid);
        // The newest post is picked by createTime rather than list order. A post made at 5000
        // replaces one made at 4000, but on equal times the one earlier in the list stays, because
        // the test is a strict greater-than.
        Map<String, Object> newest = posts.get(0);
        for (Map<String, Object> p : posts) {
            if (((Number) p.get("createTime")).longValue() > ((Number) newest.get("createTime")).longValue()) newest = p;
        }
        return newest;
    }

    /** Runs a screen that the editor started for a result and hands the result back. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // This takes the recorded request off the activity's queue, so a second call sees the next
        // request, not this one again.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        // The screen gets the parcelled copy that Android would deliver, so an extra that cannot
        // survive a parcel fails here as it would on a phone.
        return Robolectric.buildActivity(type, Ui.sent(next.intent)).setup().get();
    }

    private static void handBack(Activity from, Activity result) {
        // The result screen's own intent tells Robolectric which request is being answered. The
        // result intent is parcelled, just as the request was.
        shadowOf(from).receiveResult(result.getIntent(), shadowOf(result).getResultCode(), Ui.sent(shadowOf(result).getResultIntent()));
    }

    @Test
    public void twoPhotosPickedInTheGridArePublished() throws Exception {
        String me = TestServer.signIn("13917000001").getUuid();
        // The phone holds two pictures, so the grid below waits for exactly two cells.
        Phone.photos(Phone.photo("a.jpg", 400, 300), Phone.photo("b.jpg", 400, 300));

        // the discovery tab's send button opens the grid with a limit of 9
        GridPhotoActivity grid = Robolectric.buildActivity(GridPhotoActivity.class,
                GridPhotoActivity.createIntent(RuntimeEnvironment.getApplication(), 9)).setup().get();
        GridView cells = grid.findViewById(R.id.photo_album_grid_view);
        Answer.waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 2);
        // Pressing next with nothing picked only shows the toast below and does not open the
        // editor.
        grid.findViewById(R.id.tv_next).performClick();
        Ui.toast("请至少选择一张图片");
        Phone.pickCell(cells, 0);
        Phone.pickCell(cells, 1);
        grid.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(AddExpActivity.class.getName(), next.getComponent().getClassName());

        // The editor is built from the intent the grid started, so it gets the two picked paths
        // exactly as the grid sent them.
        AddExpActivity add = Robolectric.buildActivity(AddExpActivity.class, next).setup().get();
        write(add, "早餐心得", "燕麦和鸡蛋");
        Map<String, Object> post = publish(add, me, AddExpUploadImagesService.class);
        assertEquals("早餐心得", post.get("title"));
        assertEquals("燕麦和鸡蛋", post.get("shareContent"));
        List<?> imgs = (List<?>) post.get("imgs");
        assertEquals(2, imgs.size());
        // 400x300 pictures go up as 4:3
        assertEquals("4:3", ((Map<?, ?>) imgs.get(0)).get("size"));
        // The success toast appears only after the upload service has stored the post.
        Ui.toast("发布成功");
    }

    @Test
    public void theGridTakesNinePhotosAtMostAndNoVideoOverFiveMinutes() throws Exception {
        // Nothing is posted here, so the user id is not kept.
        TestServer.signIn("13917000009");
        List<File> photos = new ArrayList<>();
        // Ten photos is one more than the limit of 9 passed to the grid.
        for (int i = 0; i < 10; i++) photos.add(Phone.photo("n" + i + ".jpg", 300, 300));
        File movie = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4");
        try (FileOutputStream out = new FileOutputStream(movie)) {
            // The file only has to exist; Phone.media is given a length of 6 * 60 * 1000 = 360000
            // ms, which is over five minutes (300000 ms).
            out.write(new byte[16]);
        }
        Phone.media(photos, movie, 6 * 60 * 1000);

        GridPhotoActivity grid = Robolectric.buildActivity(GridPhotoActivity.class,
                GridPhotoActivity.createIntent(RuntimeEnvironment.getApplication(), 9)).setup().get();
        GridView cells = grid.findViewById(R.id.photo_album_grid_view);
        // Eleven cells: ten photos plus the one video.
        Answer.waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getCount() == 11);
        // The Camera folder holds the video as well as the photos.
        grid.findViewById(R.id.common_change).performClick();
        PhotoUnitFragment folders = Ui.dialog(grid, PhotoUnitFragment.class);
        ((LoopView) folders.getView().findViewById(R.id.common_loop_view)).setCurrentPosition(1);
        folders.getView().findViewById(R.id.common_done).performClick();
        assertEquals("Camera", ((TextView) grid.findViewById(R.id.common_change)).getText().toString());
        assertEquals(11, cells.getAdapter().getCount());
        GridPhotoListAdapter adapter = (GridPhotoListAdapter) cells.getAdapter();
        // picked is compared before it is incremented, so photos with picked = 0 through 8 (nine
        // of them) are taken. The tenth photo meets picked = 9 and must open the full popup. The
        // video is always refused with the length toast, whatever its position in the grid.
        for (int i = 0, picked = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).isVideo()) {
                Phone.pickCell(cells, i);
                Ui.toast("上传视频时长不可大于5分钟");
            } else if (picked++ < 9) {
                Phone.pickCell(cells, i);
            } else {
                Phone.pickCell(cells, i);
                // The popup is read from the application shadow, which keeps the most recently
                // shown popup window.
                PopupWindow full = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertTrue(Rows.shows(full.getContentView(), "最多只能选择9张图片"));
            }
        }
        grid.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(grid).getNextStartedActivity();
        // Nine paths go forward and no video, so the tenth photo and the long video were both left
        // out of the selection.
        assertEquals(9, next.getStringArrayListExtra("image_list").size());
        assertNull(next.getParcelableExtra("video"));
    }

    @Test
    public void aTopicAndAPlanChosenGoWithThePost() throws Exception {
        String me = TestServer.signIn("13917000002").getUuid();
        AddExpActivity add = editor(Phone.photo("c.jpg", 300, 300));

        add.findViewById(R.id.ll_add_topic).performClick();
        // The topic list is a result screen of the editor, so it is run with started and answered
        // with handBack.
        FindMoreTopicActivity topics = started(add, FindMoreTopicActivity.class);
        Rows.find((RecyclerView) topics.findViewById(R.id.recycle_view), "#打卡运动").performClick();
        // Tapping a row finishes the topic screen itself; handBack then gives its result to the
        // editor.
        assertTrue(topics.isFinishing());
        handBack(add, topics);
        // The editor shows the name with a leading "#", while the stored post below keeps it
        // without one in topName.
        assertEquals("#打卡运动", ((TextView) add.findViewById(R.id.tv_topic_name)).getText().toString());

        add.findViewById(R.id.ll_add_plan).performClick();
        FindPlanActivity plans = started(add, FindPlanActivity.class);
        Rows.find((RecyclerView) plans.findViewById(R.id.recycle), "低GI饮食计划").performClick();
        handBack(add, plans);
        assertEquals("低GI饮食计划", ((TextView) add.findViewById(R.id.tv_plan_name)).getText().toString());

        write(add, "跑完步的加餐", "");
        Map<String, Object> post = publish(add, me, AddExpUploadImagesService.class);
        // These ids are the ones the test server holds for the topic and the plan chosen above.
        assertEquals("topic-2", post.get("topId"));
        assertEquals("打卡运动", post.get("topName"));
        assertEquals("gi-plan", post.get("systemPlanId"));
    }

    @Test
    public void aTopicCreatedFromTheSearchGoesToTheEditor() throws Exception {
        String me = TestServer.signIn("13917000003").getUuid();
        AddExpActivity add = editor(Phone.photo("d.jpg", 300, 400));
        add.findViewById(R.id.ll_add_topic).performClick();
        FindMoreTopicActivity topics = started(add, FindMoreTopicActivity.class);
        topics.findViewById(R.id.fl_search).performClick();
        // The search screen is started by the topic list, not by the editor, so its request is
        // read from the topics activity.
        FindTopicActivity search = started(topics, FindTopicActivity.class);

        EditText name = search.findViewById(R.id.common_edit_text_view);
        // This name is 18 characters long, over the limit of 15, so the create row must refuse it.
        name.setText("这是一个超过十五个字的很长很长的话题");
        // The create row appears only after text is typed, so the test waits for it before each
        // tap.
        Answer.waitFor(() -> search.findViewById(R.id.ll_create_topic).isShown());
        search.findViewById(R.id.ll_create_topic).performClick();
        Ui.toast("话题名称不能超过15个字");
        name.setText("十七号的新话题");
        Answer.waitFor(() -> search.findViewById(R.id.ll_create_topic).isShown());
        search.findViewById(R.id.ll_create_topic).performClick();
        Ui.toast("创建成功");
        // The new topic is looked up by its name on the server and must belong to the signed-in
        // user.
        Map<String, Object> topic = Community.rows("topics", "name", "十七号的新话题").get(0);
        assertEquals(me, topic.get("uid"));
        // the editor hears of the new topic
        Answer.waitFor(() -> "#十七号的新话题".equals(((TextView) add.findViewById(R.id.tv_topic_name)).getText().toString()));

        write(add, "新话题的第一篇", "");
        // No result was handed back from the search to the editor, yet the post must carry the id
        // of the topic just created.
        assertEquals(topic.get("id"), publish(add, me, AddExpUploadImagesService.class).get("topId"));
    }

    @Test
    public void aVideoIsPublishedWithItsFirstFrameAsCover() throws Exception {
        String me = TestServer.signIn("13917000004").getUuid();
        File movie = new File(RuntimeEnvironment.getApplication().getCacheDir(), "run.mp4");
        try (FileOutputStream out = new FileOutputStream(movie)) {
            // The bytes only give the file a size, which is 2048; the cover comes from the frame
            // registered below, not from this content.
            out.write(new byte[2048]);
        }
        // the phone's decoder gives the frame the editor takes as cover
        ShadowMediaMetadataRetriever.addFrame(movie.getPath(), 1000, Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        Video video = new Video("7", movie.getPath(), movie.length(), "run.mp4", "video/mp4", "晨跑",
                "1700000000", "1700000000", "1", "Camera", 15000);
        // as the grid hands a picked video to the editor
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddExpActivity.class).putExtra("video", video);
        AddExpActivity add = Robolectric.buildActivity(AddExpActivity.class, intent).setup().get();
        // Once the video is loaded, the add-picture cell stops being visible, and the test waits
        // for that before writing.
        Answer.waitFor(() -> add.findViewById(R.id.rl_add_image).getVisibility() != android.view.View.VISIBLE);
        write(add, "晨跑打卡", "五公里");

        Map<String, Object> post = publish(add, me, AddExpUploadVideoService.class);
        String videoId = String.valueOf(post.get("videoId"));
        // The post's videoId must name a row in the server's videos table that belongs to this
        // user.
        assertEquals(me, ((Map<?, ?>) TestServer.table("videos").get(videoId)).get("userId"));
        // The video post carries a single image, which is the cover taken from the frame.
        assertEquals(1, ((List<?>) post.get("imgs")).size());
    }

    @Test
    public void anEmptyTitleOrABannedWordStopsThePost() throws Exception {
        String me = TestServer.signIn("13917000005").getUuid();
        AddExpActivity add = editor(Phone.photo("e.jpg", 300, 300));
        // The first press, with an empty title, must stop at the title toast.
        add.findViewById(R.id.tv_next).performClick();
        Ui.toast("标题不能为空");
        // This text is expected to trip the banned-word check, whose toast text comes from a
        // string resource, not a literal.
        write(add, "轻松月入过万", "兼职刷单，详情加微信");
        add.findViewById(R.id.tv_next).performClick();
        Ui.toast(add.getString(R.string.with_disallow_word));
        StringBuilder tooLong = new StringBuilder();
        // 1001 characters is one over the 1000 limit for the body.
        for (int i = 0; i < 1001; i++) tooLong.append('字');
        write(add, "长文", tooLong.toString());
        add.findViewById(R.id.tv_next).performClick();
        Ui.toast("内容不能超过1000个字");
        // None of the three presses may start an upload, and no post may reach the server.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(Community.postsOf(me).isEmpty());
    }

    @Test
    public void theDraftIsKeptWhenLeavingAndComesBack() throws Exception {
        TestServer.signIn("13917000006");
        File photo = Phone.photo("f.jpg", 300, 300);
        AddExpActivity add = editor(photo);
        write(add, "没写完的心得", "先存着");
        // Leaving with text written asks whether to keep the draft; the positive answer keeps it
        // and closes the editor.
        add.onBackPressed();
        Ui.answer(true);
        assertTrue(add.isFinishing());

        // the send button opens the editor straight away while a draft is kept
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("tag_exp", Context.MODE_PRIVATE)
                .getBoolean("tag_exp_flag", false));
        // The editor is built with no extras at all, so the title, body and one photo it shows can
        // only come from the kept draft.
        AddExpActivity again = Robolectric.buildActivity(AddExpActivity.class).setup().get();
        assertEquals("没写完的心得", ((EditText) again.findViewById(R.id.et_title)).getText().toString());
        assertEquals("先存着", ((EditText) again.findViewById(R.id.et_content)).getText().toString());
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.recycle)).getAdapter().getItemCount());

        again.onBackPressed();
        // The negative answer discards the draft and clears the flag that the send button checks.
        Ui.answer(false);
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("tag_exp", Context.MODE_PRIVATE)
                .getBoolean("tag_exp_flag", false));
    }

    @Test
    public void aPhotoDroppedInThePreviewIsLeftOut() throws Exception {
        String me = TestServer.signIn("13917000007").getUuid();
        AddExpActivity add = editor(Phone.photo("g.jpg", 300, 300), Phone.photo("h.jpg", 300, 300));
        RecyclerView photos = add.findViewById(R.id.recycle);
        // The list needs child views before getChildAt(0) can return the first photo.
        Rows.layOut(photos);
        photos.getChildAt(0).performClick();
        // The tap starts the preview after some delay, so the test waits for the request before
        // reading it.
        Answer.waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
        ImageViewer3 preview = started(add, ImageViewer3.class);
        // The title reads as position over count: "1/2", then "1/1" after one delete. A second
        // delete is refused, so at least one photo always stays.
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.common_header_title)).getText().toString());
        preview.findViewById(R.id.common_header_right_icon).performClick();
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.common_header_title)).getText().toString());
        preview.findViewById(R.id.common_header_right_icon).performClick();
        Ui.toast("至少保留一张图片");
        preview.findViewById(R.id.common_back).performClick();
        // Back closes the preview, and handBack gives its remaining list to the editor, which then
        // shows a single photo.
        handBack(add, preview);
        assertEquals(1, photos.getAdapter().getItemCount());

        write(add, "只留一张", "");
        assertEquals(1, ((List<?>) publish(add, me, AddExpUploadImagesService.class).get("imgs")).size());
    }

    @Test
    public void theMainScreenOffersToShareTheNewPost() throws Exception {
        String me = TestServer.signIn("13917000008").getUuid();
        // The main screen has to exist before publishing so that it can show the share offer
        // afterwards.
        VipMainActivity main = Robolectric.buildActivity(VipMainActivity.class,
                VipMainActivity.newIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        AddExpActivity add = editor(Phone.photo("i.jpg", 300, 300));
        write(add, "分享给朋友", "");
        publish(add, me, AddExpUploadImagesService.class);

        // The offer is a dialog fragment shown on the main screen, not on the editor; pressing its
        // share button leads to the share toast.
        ShareAddExpFragment offer = Ui.dialog(main, ShareAddExpFragment.class);
        offer.getView().findViewById(R.id.tv_wechat).performClick();
        Ui.toast("分享成功");
    }
}
