/*
 * Checks the other way of recording a weight from the home screen. The start-record extra makes
 * the main screen open with the add-record dialog. The dialog's weight entry replaces that dialog
 * with the record-weight dialog in the home tab's child fragment manager. Saving there writes
 * today's weight to TestServer's weights table.
 */
package com.fenbevia.jsq.concrete.main.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.main.Diets;
import com.fenbevia.jsq.concrete.mine.RecordWeightFragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

/**
 * Recording the weight from the home screen through the show_fragment_updata_weight broadcast, as the add-record
 * dialog (StartAddMealFragment) sends it; the weight card's own button is HomeTabJobsTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWeightJobsTest {

    /**
     * Runs pending main-looper work, then returns the first child fragment of the given type, or
     * null if none is listed.
     */
    private static <T extends Fragment> T child(Fragment host, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : host.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    @Test
    public void theRecordDialogsWeightEntryOpensTheHomeWeightDialogWhichStoresTodaysWeight() {
        // Diets.signInWithBody signs in a user who already has body information.
        Login login = Diets.signInWithBody("13916200001");
        // the start-record shortcut opens the main screen with the add-record dialog up
        VipMainActivity main = Robolectric.buildActivity(VipMainActivity.class, VipMainActivity.newIntent(
                RuntimeEnvironment.getApplication(), LocalDate.now()).putExtra(VipMainActivity.POST_START_RECORD_EXTRA, true)).setup().get();
        MainTabFragment home = null;
        // Keeps the last MainTabFragment listed; if none is found, home stays null and child
        // throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MainTabFragment) home = (MainTabFragment) f;
        StartAddMealFragment record = child(home, StartAddMealFragment.class);
        assertNotNull(record);

        // The button with id common_camera_id in this dialog is the weight entry.
        record.getView().findViewById(R.id.common_camera_id).performClick();
        RecordWeightFragment weighing = child(home, RecordWeightFragment.class);
        assertNotNull(weighing);
        // Opening the weight dialog removes the record dialog, so the two are never shown
        // together.
        assertFalse(record.isAdded());
        ((EditText) weighing.getView().findViewById(R.id.common_edit_text_view)).setText("63.5");
        weighing.getView().findViewById(R.id.common_save).performClick();
        // The weight dialog leaves the fragment manager only after a successful save.
        Answer.waitFor(() -> !weighing.isAdded());
        // The key is built with java.time's LocalDate; its ISO text is the same as threeten's, so
        // it matches the uuid@date key the app writes.
        Map<?, ?> row = (Map<?, ?>) TestServer.table("weights").get(login.getUuid() + "@" + java.time.LocalDate.now());
        // 63.5 kg is stored as 63500, the weight times 1000.
        assertEquals(63500, ((Number) row.get("weight")).intValue());
    }
}
