/*
 * Runs the photo route to a logged meal. A test picture goes through pickAndCrop into
 * JSQPicCaptureActivity, which yields the intent for JSQPicDetectActivity. That activity either
 * opens the food detail with the server's detection or opens DefaultResultActivity when nothing is
 * found. Each started intent is built into the next activity by hand. save and meal then check
 * that the server's meal row carries the detection's id, picture, date and meal type. A missing
 * path stops detection with a toast.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import static com.fenbevia.jsq.concrete.FoodScreens.detection;
import static com.fenbevia.jsq.concrete.FoodScreens.find;
import static com.fenbevia.jsq.concrete.FoodScreens.idle;
import static com.fenbevia.jsq.concrete.FoodScreens.meal;
import static com.fenbevia.jsq.concrete.FoodScreens.paidUser;
import static com.fenbevia.jsq.concrete.FoodScreens.pickAndCrop;
import static com.fenbevia.jsq.concrete.FoodScreens.picture;
import static com.fenbevia.jsq.concrete.FoodScreens.row;
import static com.fenbevia.jsq.concrete.FoodScreens.save;
import static com.fenbevia.jsq.concrete.FoodScreens.started;
import static com.fenbevia.jsq.concrete.FoodScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detect.DefaultResultActivity;
import com.fenbevia.jsq.concrete.main.common.search.SearchFoodFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.LocalDate;

/**
 * Photographing a meal and getting the detected foods with their calories (JSQPicCaptureActivity,
 * JSQPicDetectActivity, then the food's detail), saved to the meal; an empty result leads to DefaultResultActivity.
 * There is no camera here: the pictures come in as the album and the crop tool hand them over.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDetectJobsTest {

    /**
     * The intent builders and the non-picture file's directory both come from this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPhotographedMealIsDetectedAndTheFoundFoodSavedToTheMeal() throws IOException {
        // paidUser signs in a user for whom the capture screen shows the activate_hint3 text.
        Login login = paidUser("13915000401");
        JSQPicCaptureActivity capture = Robolectric.buildActivity(JSQPicCaptureActivity.class,
                JSQPicCaptureActivity.createIntent(app, LocalDate.now(), MealType.DINNER)).setup().get();
        assertEquals(capture.getString(R.string.activate_hint3), text(capture, R.id.common_activate));
        // A one-colour PNG is handed over as if the album and the crop tool had returned it. The
        // capture screen answers with the detect intent.
        Intent detectIntent = pickAndCrop(capture, picture("meal.png", Color.rgb(200, 80, 40)));
        assertEquals(JSQPicDetectActivity.class.getName(), detectIntent.getComponent().getClassName());

        JSQPicDetectActivity detect = Robolectric.buildActivity(JSQPicDetectActivity.class, detectIntent).setup().get();
        // Detection starts the detail and finishes itself. After idling, the capture screen has
        // finished too.
        Intent detailIntent = started(detect);
        assertTrue(detect.isFinishing());
        idle(0);
        assertTrue(capture.isFinishing());

        Map<String, Object> detection = detection(login.getUuid());
        // The first result is the one the detail opens with.
        String top = (String) ((List<?>) detection.get("results")).get(0);
        DetectParam param = (DetectParam) detailIntent.getSerializableExtra("detail");
        // The detail's param ties the food to the detection through the detection's id.
        assertEquals(detection.get("id"), param.getDetectId());
        assertEquals(top, param.getItem().getUuid());
        // All the foods found are offered for correcting it.
        assertEquals(((List<?>) detection.get("results")).size(), param.getAlternateItems().size());
        assertEquals(MealType.DINNER, detailIntent.getSerializableExtra("type"));

        // save opens the detail from this intent and saves the meal.
        save(detailIntent);
        Answer.waitFor(() -> meal(login.getUuid(), top) != null);
        Map<String, Object> meal = meal(login.getUuid(), top);
        // The meal keeps the detection's id and its picture, so the logged meal can be traced to
        // the photo.
        assertEquals(detection.get("id"), meal.get("detectId"));
        assertEquals(detection.get("img"), meal.get("img"));
        assertEquals("DINNER", meal.get("type"));
        assertEquals(LocalDate.now().toString(), meal.get("date"));
    }

    @Test
    public void aFileThatIsNoPictureLeadsToTheDefaultResultWhereAFoodIsFoundByHand() throws IOException {
        Login login = paidUser("13915000402");
        // A text file under a picture's name makes detection return nothing.
        File notPicture = new File(app.getFilesDir(), "notes.txt");
        try (OutputStream out = new FileOutputStream(notPicture)) {
            out.write("no picture here".getBytes("UTF-8"));
        }
        // The same path is given for both picture paths.
        JSQPicDetectActivity detect = Robolectric.buildActivity(JSQPicDetectActivity.class, JSQPicDetectActivity.createIntent(app,
                notPicture.getPath(), notPicture.getPath(), LocalDate.now(), MealType.LUNCH)).setup().get();
        // An empty detection starts DefaultResultActivity instead of a detail, and finishes the
        // detect screen.
        Intent emptyIntent = started(detect);
        assertEquals(DefaultResultActivity.class.getName(), emptyIntent.getComponent().getClassName());
        assertTrue(detect.isFinishing());

        DefaultResultActivity empty = Robolectric.buildActivity(DefaultResultActivity.class, emptyIntent).setup().get();
        assertEquals("暂无识别结果", text(empty, R.id.common_hint));
        empty.findViewById(R.id.common_search).performClick();
        idle(0);
        // The empty result's search opens SearchFoodFragment, a different class from the list
        // screen's JSQSearchFoodFragment.
        SearchFoodFragment search = find(empty.getSupportFragmentManager(), SearchFoodFragment.class);
        ((EditText) search.getView().findViewById(R.id.common_edit_text_view)).setText("米饭");
        RecyclerView found = search.getView().findViewById(R.id.recycle_view);
        Answer.waitFor(() -> row(found, "米饭") != null);
        row(found, "米饭").performClick();

        Intent detailIntent = started(empty);
        // This search opens QuantFoodDetailActivity rather than QuantFoodDetailActivity2.
        assertEquals(QuantFoodDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        save(detailIntent);
        Answer.waitFor(() -> meal(login.getUuid(), "food-001") != null);
        // The lunch type given to the detect intent reaches the meal through the empty result and
        // the search.
        assertEquals("LUNCH", meal(login.getUuid(), "food-001").get("type"));
    }

    @Test
    public void withoutThePicturePathsNothingIsDetected() {
        paidUser("13915000403");
        JSQPicDetectActivity detect = Robolectric.buildActivity(JSQPicDetectActivity.class,
                JSQPicDetectActivity.createIntent(app, "", null, LocalDate.now(), MealType.LUNCH)).setup().get();
        assertEquals("图片路径不能为空", ShadowToast.getTextOfLatestToast());
        // Even after queued work has run, no activity has been started.
        idle(2);
        assertEquals(null, shadowOf(detect).getNextStartedActivity());
    }





}
