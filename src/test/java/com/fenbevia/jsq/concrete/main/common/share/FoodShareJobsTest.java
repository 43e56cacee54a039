/*
 * Robolectric tests, with native graphics, that open share sheets for a logged food, a stand-alone
 * food card, a meal and a dish. Each test taps a platform or the save button and follows the
 * preview activity that starts. Most tests begin with start, which signs in, loads the system
 * params whose shareQrCodeUrl the QR checks read back from ClientDbHelper, and grants storage.
 * Results are read from outside the screens: QR codes decoded with ZXing, toasts, the gallery
 * inserts Robolectric records on the content resolver, and rows in TestServer's shares table. The
 * save tests deny storage first and grant it through WebUploadJobsTest.allow, to show that the
 * gallery insert waits for the grant.
 */
package com.fenbevia.jsq.concrete.main.common.share;

import static com.fenbevia.jsq.concrete.MealSteps.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.activity.WebUploadJobsTest;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.bean.SysParams;
import com.fenbevia.jsq.concrete.MealSteps;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle;
import com.fenbevia.jsq.concrete.base.request.SaveMealRequest;
import com.fenbevia.jsq.concrete.base.set.FoodLevel;
import com.fenbevia.jsq.concrete.jsq.detail.MealDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.meal.MealFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.vip.ShareMealActivity;
import com.fenbevia.jsq.concrete.main.vip.ShareMealFragment;
import com.fenbevia.jsq.db.ClientDbHelper;
import com.fenbevia.jsq.request.SystemParamsReq;
import com.fenbevia.jsq.request.UploadImgReq;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.MD5;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * Sharing a food card (ShareRemoteOptionFragment and ShareOptionFragment with SharePreViewActivity
 * and DownloadPreviewActivity, DishShareOptionFragment) or a meal (ShareMealActivity's sheet with
 * SharePreViewActivity2 and DownloadPreviewActivity2) to WeChat, Moments or Weibo or saving it, with the QR
 * code of the system params and the /share report.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoodShareJobsTest {

    /** Signs in and loads the system params, as the app's start does. */
    private static Login start(String mobile) {
        // Each test signs in with its own phone number before the params request runs.
        Login login = MealSteps.signIn(mobile, 1800);
        // The same Answer fills all three callback places of the request, and await blocks until
        // it has answered.
        Answer<SysParams> params = new Answer<>();
        new SystemParamsReq(params, params, params).executeTask();
        params.await();
        // Storage is granted by default here, and the save tests deny it again themselves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return login;
    }

    @Test
    public void aLoggedFoodsCardWithItsPhotoGoesToWeChatWithTheQrCodeAndIsReported() throws Exception {
        Login login = start("13915800501");
        Answer<FileTask> uploaded = new Answer<>();
        // The egg picture is uploaded first, so the logged food carries a server url as its photo
        // rather than a local path.
        new UploadImgReq(MealSteps.picture("egg.jpg").getPath(), uploaded, uploaded, uploaded).executeTask();
        String photo = uploaded.await().getUrl();
        JsqDetectParam food = new JsqDetectParam(new DetectItem("煮鸡蛋", "food-008", ""));
        food.setCropPath(photo);
        Answer<Void> saved = new Answer<>();
        // The meal is saved directly through SaveMealRequest for today's breakfast, and awaited
        // before the detail screen opens.
        new SaveMealRequest(LocalDate.now(), MealType.BREAKFAST, new MealPostParam(food, 100, 100, 1, 100), saved, saved, saved).executeTask();
        saved.await();
        // The id of the user's first meals row goes in the DetectItem's id place for the detail
        // screen.
        String id = MealSteps.rows("meals", login.getUuid()).get(0);

        MealFoodDetailActivity detail = open(MealFoodDetailActivity.class,
                MealFoodDetailActivity.createIntent(RuntimeEnvironment.getApplication(), new DetectItem("煮鸡蛋", id, "")));
        Answer.waitFor(() -> "煮鸡蛋".equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
        detail.findViewById(R.id.common_header_right_icon).performClick();
        MealSteps.idle();
        // The header icon shows the remote share sheet. Its card has the food's name, its calories
        // per 100 g and this intake, 151 kcal for 100 g.
        ShareRemoteOptionFragment sheet = (ShareRemoteOptionFragment) find(detail, ShareRemoteOptionFragment.class);
        View card = sheet.getView();
        assertEquals("煮鸡蛋", text(card, R.id.food_name));
        assertEquals("151千卡/100克", text(card, R.id.common_calories));
        assertEquals("本次摄入151千卡", text(card, R.id.common_number));
        // An earlier download of the photo broke off after its first bytes; the server sends it whole again.
        byte[] served = Files.readAllBytes(new File(System.getProperty("jsq.test.server.data"),
                "files/" + photo.substring(photo.lastIndexOf('/') + 1)).toPath());
        String remote = ((ShareBundle) sheet.getArguments().getSerializable("bundle")).getImgPath();
        // The partial file goes where the share download keeps its work: share_download_ plus the
        // MD5 of the remote url plus .tmp, in the share cache folder. Arrays.copyOf keeps the
        // file's first 100 bytes.
        Files.write(new File(AppUtil.getShareCacheDir() + "share_download_" + MD5.encode(remote) + ".tmp").toPath(),
                Arrays.copyOf(served, 100));

        // Tapping WeChat downloads the photo before the preview opens, so the start is awaited.
        // The preview gets platform 16.
        card.findViewById(R.id.common_wechat).performClick();
        Intent[] started = new Intent[1];
        Answer.waitFor(() -> (started[0] = MealSteps.next(detail)) != null);
        assertEquals(SharePreViewActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(16, started[0].getIntExtra("platform", 0));
        // The photo was downloaded: the card is made from the local copy.
        String local = ((ShareBundle) started[0].getSerializableExtra("bundle")).getImgPath();
        // The local copy must match the served file byte for byte, so the 100-byte leftover was
        // neither kept nor appended to.
        assertArrayEquals(served, Files.readAllBytes(new File(local).toPath()));

        SharePreViewActivity preview = open(SharePreViewActivity.class, started[0]);
        // The card's QR code leads to the address the system params give.
        String address = ClientDbHelper.getInstance().getSysParam("shareQrCodeUrl");
        assertTrue(address, address.startsWith("http"));
        assertEquals(address, qr(preview.findViewById(R.id.common_qr_code)));
        // The preview finishes by itself with RESULT_OK and shows "分享成功". One /share report
        // follows, with ch 0.
        Answer.waitFor(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(ShadowToast.showedToast("分享成功"));
        Answer.waitFor(() -> shareReports(login.getUuid()) == 1);
        assertEquals(0, ((Number) report(login.getUuid()).get("ch")).intValue());
    }

    @Test
    public void aFoodCardIsSavedToThePhoneFromTheSharePreview() throws Exception {
        start("13915800502");
        // The card is built locally from a bundle: apple, level G, 53 kcal per 100 g and 106 kcal
        // eaten.
        ShareBundle bundle = new ShareBundle("", "苹果", FoodLevel.G, "53千卡/100克", "本次摄入106千卡");
        FragmentActivity host = open(FragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        ShareOptionFragment sheet = new ShareOptionFragment();
        sheet.setArguments(ShareOptionFragment.createArguments(bundle));
        sheet.show(host.getSupportFragmentManager(), null);
        MealSteps.idle();
        // The sheet's download button starts DownloadPreviewActivity rather than saving on the
        // spot.
        sheet.getView().findViewById(R.id.common_download).performClick();
        Intent download = MealSteps.next(host);
        assertEquals(DownloadPreviewActivity.class.getName(), download.getComponent().getClassName());

        // Storage is asked for on saving; the card reaches the gallery once it is granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage denied, the preview still writes the card to a file and names it in a
        // toast.
        DownloadPreviewActivity preview = open(DownloadPreviewActivity.class, download);
        MealSteps.idle();
        // The toast's text after the prefix "分享截图已保存在" (share screenshot saved in) is the saved
        // file's path, and that file must not be empty.
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("分享截图已保存在"));
        assertTrue(new File(saved.substring("分享截图已保存在".length())).length() > 0);
        // The gallery holds no insert before the grant and exactly one after it.
        assertEquals(0, galleryPictures());
        WebUploadJobsTest.allow(preview);
        assertEquals(1, galleryPictures());
    }

    @Test
    public void aMealGoesToWeiboOrIsSavedFromItsShareScreen() throws Exception {
        Login login = start("13915800503");
        LocalDate date = LocalDate.of(2024, 6, 3);
        // The share screen gets the date, meal, total and foods directly, and the last argument is
        // null here.
        ShareMealActivity meal = open(ShareMealActivity.class, ShareMealActivity.createIntent(RuntimeEnvironment.getApplication(),
                date, MealType.LUNCH, "448.0", "煮鸡蛋100克、番茄炒蛋200克", null));
        // tv_default_image shows ShareMealFragment, which is found after idle.
        meal.findViewById(R.id.tv_default_image).performClick();
        MealSteps.idle();
        ShareMealFragment sheet = (ShareMealFragment) find(meal, ShareMealFragment.class);
        sheet.getView().findViewById(R.id.tv_weibo).performClick();
        // Weibo starts SharePreViewActivity2 with platform 1, not the 16 that WeChat gets.
        Intent weibo = MealSteps.next(meal);
        assertEquals(SharePreViewActivity2.class.getName(), weibo.getComponent().getClassName());
        assertEquals(1, weibo.getIntExtra("platform", 0));
        SharePreViewActivity2 preview = open(SharePreViewActivity2.class, weibo);
        // The preview shows the total that was passed in. After it finishes, one report with ch 1
        // is recorded.
        assertEquals("448.0", text(preview.findViewById(R.id.container_id), R.id.tv_kcal));
        Answer.waitFor(preview::isFinishing);
        Answer.waitFor(() -> shareReports(login.getUuid()) == 1);
        assertEquals(1, ((Number) report(login.getUuid()).get("ch")).intValue());

        // The sheet is opened again and looked up anew for the save.
        meal.findViewById(R.id.tv_default_image).performClick();
        MealSteps.idle();
        ((ShareMealFragment) find(meal, ShareMealFragment.class)).getView().findViewById(R.id.tv_download).performClick();
        Intent download = MealSteps.next(meal);
        assertEquals(DownloadPreviewActivity2.class.getName(), download.getComponent().getClassName());
        // Storage is denied once more before the save preview opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadPreviewActivity2 saving = open(DownloadPreviewActivity2.class, download);
        MealSteps.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享截图已保存在"));
        WebUploadJobsTest.allow(saving);
        // The single gallery insert comes from this save.
        assertEquals(1, galleryPictures());
        // Saving is not a share: nothing more is reported.
        assertEquals(1, shareReports(login.getUuid()));
    }

    @Test
    public void aDishCardIsSharedToMomentsFromItsOwnDialog() throws Exception {
        Login login = start("13915800504");
        // The dish is logged at 200 g for dinner, and its card must read 172 kcal for those 200 g.
        MealSteps.logMeal("food-019", "番茄炒蛋", LocalDate.now(), MealType.DINNER, 200, 120, 80, 80);
        String id = MealSteps.rows("meals", login.getUuid()).get(0);
        MealDishFoodDetailActivity detail = open(MealDishFoodDetailActivity.class,
                MealDishFoodDetailActivity.createIntent(RuntimeEnvironment.getApplication(), new DetectItem("番茄炒蛋", id, "")));
        // The detail screen is ready once its calorie text shows "200克".
        Answer.waitFor(() -> ((TextView) detail.findViewById(R.id.calorie_img_tv)).getText().toString().contains("200克"));
        detail.findViewById(R.id.common_share).performClick();
        MealSteps.idle();
        DishShareOptionFragment sheet = (DishShareOptionFragment) find(detail, DishShareOptionFragment.class);
        View card = sheet.getView();
        assertEquals("这是我做的番茄炒蛋，我本次吃了200克，共172千卡热量", text(card, R.id.common_content_id));
        // The dialog's own QR code decodes to the same shareQrCodeUrl param.
        assertEquals(ClientDbHelper.getInstance().getSysParam("shareQrCodeUrl"), qr(card.findViewById(R.id.common_qr_code)));
        // The dialog's window lays the card out as a phone's screen would.
        View window = sheet.getDialog().getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        window.layout(0, 0, 1080, window.getMeasuredHeight());
        // Moments is reached through common_timeline. The share ends in the success toast and one
        // report with ch 1.
        card.findViewById(R.id.common_timeline).performClick();
        Answer.waitFor(() -> ShadowToast.showedToast("分享成功"));
        Answer.waitFor(() -> shareReports(login.getUuid()) == 1);
        assertEquals(1, ((Number) report(login.getUuid()).get("ch")).intValue());
    }

    @Test
    public void aPreviewWithoutItsCardSaysSoAndCloses() throws Exception {
        MealSteps.signIn("13915800505", 1800);
        // Opened with no bundle, SharePreViewActivity toasts "参数不合法" (invalid parameters) and
        // finishes. SharePreViewActivity2 only has to finish.
        SharePreViewActivity none = open(SharePreViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SharePreViewActivity.class));
        assertEquals("参数不合法", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
        SharePreViewActivity2 none2 = open(SharePreViewActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), SharePreViewActivity2.class));
        assertTrue(none2.isFinishing());
    }

    /** What a QR code on the screen reads. */
    private static String qr(View view) throws Exception {
        // Assumes the ImageView holds a BitmapDrawable. The ARGB pixels are read row by row, with
        // the width as stride, and ZXing binarises and decodes them, throwing if no code is found.
        Bitmap code = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    private static int shareReports(String uid) {
        // Counts the shares rows whose userId is the given uid, giving 0 if there are none.
        int n = 0;
        for (Object row : TestServer.table("shares").values()) if (uid.equals(((Map<?, ?>) row).get("userId"))) n++;
        return n;
    }

    /** The body of the user's last /share report. */
    private static Map<?, ?> report(String uid) {
        // Keeps the body of the matching row met last while iterating the table, and returns null
        // if the user has none.
        Map<?, ?> body = null;
        for (Object row : TestServer.table("shares").values()) {
            if (uid.equals(((Map<?, ?>) row).get("userId"))) body = (Map<?, ?>) ((Map<?, ?>) row).get("body");
        }
        return body;
    }

    /** The pictures saved to the phone's gallery. */
    private static long galleryPictures() {
        // Counts the inserts that the content resolver's shadow recorded into the external images
        // table.
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().stream()
                .filter(insert -> insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)).count();
    }

    private static Fragment find(FragmentActivity screen, Class<?> type) {
        // Returns the first fragment of the type in the activity's manager, or fails with the
        // type's name.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(View parent, int id) {
        // Throws if the view is missing or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
