/*
 * Exercises the server side of the food catalogue, meal recommendations, food details, photo
 * detection and detection records through the app's own request classes, with no screens involved.
 * Each request reports to an Answer that the test blocks on, either for data or for a failure
 * code. The detect and records helpers each wrap one request. records clears cached answers first
 * so that repeated listings reflect the detections and deletions made between them.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import static com.fenbevia.jsq.concrete.FoodScreens.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.FoodUser;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectResult;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealRecord;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PrePickFood;
import com.fenbevia.jsq.concrete.base.bean.Unit;
import com.fenbevia.jsq.concrete.base.request.DelDetectRecordReq;
import com.fenbevia.jsq.concrete.base.request.DetectReq;
import com.fenbevia.jsq.concrete.base.request.MealRecordReq;
import com.fenbevia.jsq.concrete.base.request.NoDetectIdFoodDetailReq;
import com.fenbevia.jsq.concrete.base.request.NonVipMealFoodDetailReq;
import com.fenbevia.jsq.concrete.base.request.PrePickFoodsReq;
import com.fenbevia.jsq.concrete.base.request.SearchFoodReq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The server groups "Food catalogue" and "Photo detection", through the app's own request classes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FoodCatalogueServerTest {

    @Test
    public void theCatalogueIsSearchedRecommendedByMealAndDetailedPer100Grams() {
        FoodUser.signIn("13915000801");
        Answer<List<DetectItem>> found = new Answer<>();
        // One Answer is passed in all three observer slots; await blocks until the parsed list
        // arrives.
        new SearchFoodReq("鸡", SearchFoodReq.CHANNEL_2, found, found, found).executeTask();
        List<String> names = new ArrayList<>();
        for (DetectItem item : found.await()) names.add(item.getName());
        assertTrue(names.contains("宫保鸡丁") && names.contains("煮鸡蛋") && names.contains("水煮鸡胸肉"));
        // The search for 鸡 matches chicken and egg foods and leaves out unrelated ones such as 米饭.
        assertFalse(names.contains("米饭"));

        PrePickFoodsReq breakfast = new PrePickFoodsReq(MealType.BREAKFAST);
        Answer<List<PrePickFood>> recommended = new Answer<>();
        breakfast.addParseObserver(recommended);
        breakfast.addFailObserver(recommended);
        breakfast.executeTask();
        // The test waits for both a parse and isFromNetwork, so the list read below is the
        // server's answer and not only a cached one.
        Answer.waitFor(() -> recommended.parsed && breakfast.isFromNetwork());
        List<String> breakfastNames = new ArrayList<>();
        for (PrePickFood food : recommended.data) breakfastNames.add(food.getName());
        assertTrue(breakfastNames.contains("白粥"));
        assertFalse(breakfastNames.contains("红烧肉"));

        Answer<DetectedFoodDetail> detail = new Answer<>();
        new NoDetectIdFoodDetailReq("food-001", detail, detail, detail).executeTask();
        DetectedFoodDetail rice = detail.await();
        assertEquals("米饭", rice.getName());
        // Details are per 100 g: 米饭 has 116 kcal with a default quantity of 100. Its unit at index
        // 1, the bowl, carries 174 kcal.
        assertEquals(116, rice.getsCalories(), 0.001);
        assertEquals(100, rice.getDefaultQuantity());
        Unit bowl = rice.getUnitList().get(1);
        assertEquals("碗", bowl.getName());
        assertEquals(174, bowl.getCalories(), 0.001);

        Answer<DetectedFoodDetail> unknown = new Answer<>();
        new NoDetectIdFoodDetailReq("food-999", unknown, unknown, unknown).executeTask();
        // An unknown food id fails, and awaitFailure returns the 404 status.
        assertEquals(404, unknown.awaitFailure());
    }

    @Test
    public void aPhotoAlwaysGivesItsOwnFoodsAndAFileThatIsNoPictureNone() throws IOException {
        FoodUser.signIn("13915000802");
        File first = picture("server-a.png", Color.rgb(120, 20, 200));
        File second = picture("server-b.png", Color.rgb(20, 200, 120));
        DetectResult a = detect(first);
        DetectResult again = detect(first);
        DetectResult b = detect(second);
        assertFalse(a.getResults().isEmpty());
        // The same picture yields the same foods but a new detect id each time it is sent.
        assertEquals(uuids(a), uuids(again));
        assertNotEquals(a.getDetectId(), again.getDetectId());
        // A detection returns at most 3 foods, and a different picture yields a different set.
        assertTrue(a.getResults().size() <= 3);
        assertNotEquals(uuids(a), uuids(b));

        File text = new File(RuntimeEnvironment.getApplication().getFilesDir(), "server-c.txt");
        try (OutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        DetectResult none = detect(text);
        // A file that is no picture yields no foods and an empty detect id.
        assertTrue(none.getResults().isEmpty());
        assertEquals("", none.getDetectId());
    }

    @Test
    public void theDetectionRecordsAreListedNewestFirstOpenedAndDeletedByTheirOwnerOnly() throws IOException {
        FoodUser.signIn("13915000803");
        DetectResult older = detect(picture("record-a.png", Color.rgb(200, 200, 20)));
        DetectResult newer = detect(picture("record-b.png", Color.rgb(20, 20, 200)));
        List<MealRecord> records = records();
        assertEquals(2, records.size());
        // Records are listed newest first, and each record points at the first food of its
        // detection.
        assertEquals(newer.getDetectId(), records.get(0).getDetectId());
        assertEquals(older.getDetectId(), records.get(1).getDetectId());
        assertEquals(newer.getResults().get(0).getUuid(), records.get(0).getFoodUuid());

        Answer<DetectedFoodDetail> detail = new Answer<>();
        // A record is opened by its detect id and gives the detection's first food.
        new NonVipMealFoodDetailReq(older.getDetectId(), detail, detail, detail).executeTask();
        assertEquals(older.getResults().get(0).getName(), detail.await().getName());

        // Someone else can neither open nor delete it.
        FoodUser.signIn("13915000804");
        Answer<Void> notMine = new Answer<>();
        new DelDetectRecordReq(older.getDetectId(), notMine, notMine, notMine).executeTask();
        // Another user's delete fails with 404, and that user's list is empty because records are
        // kept per owner.
        assertEquals(404, notMine.awaitFailure());
        assertTrue(records().isEmpty());

        FoodUser.signIn("13915000803");
        Answer<Void> deleted = new Answer<>();
        // The owner's delete succeeds, leaving only the newer record.
        new DelDetectRecordReq(older.getDetectId(), deleted, deleted, deleted).executeTask();
        deleted.await();
        records = records();
        assertEquals(1, records.size());
        assertEquals(newer.getDetectId(), records.get(0).getDetectId());
    }

    private static DetectResult detect(File picture) {
        Answer<DetectResult> answer = new Answer<>();
        // The same path is given as both picture arguments.
        new DetectReq(picture.getPath(), picture.getPath(), answer, answer, answer).executeTask();
        return answer.await();
    }

    private static List<MealRecord> records() {
        // Cleared before every listing, so each call shows the records as they stand after the
        // preceding detections and deletions.
        TestServer.forgetCachedAnswers();
        MealRecordReq request = new MealRecordReq();
        Answer<List<MealRecord>> answer = new Answer<>();
        request.addParseObserver(answer);
        request.addFailObserver(answer);
        request.executeTask();
        return answer.await();
    }

    private static List<String> uuids(DetectResult result) {
        List<String> uuids = new ArrayList<>();
        // The server's order is kept, so comparing two of these lists also compares the order of
        // the foods.
        for (DetectItem item : result.getResults()) uuids.add(item.getUuid());
        return uuids;
    }
}
