package com.fenbevia.jsq.concrete;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.AddPackMealParams;
import com.fenbevia.jsq.concrete.base.bean.AddPackParams;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.Nutrient;
import com.fenbevia.jsq.concrete.base.bean.Vip;
import com.fenbevia.jsq.concrete.base.request.AddPackFoodMealReq;
import com.fenbevia.jsq.concrete.base.request.AddPackFoodReq;
import com.fenbevia.jsq.concrete.base.request.SaveMealRequest;
import com.fenbevia.jsq.concrete.base.request.VipReq;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDate;

/**
 * Steps the meal, packaged food, share and analysis tests share: opening a screen by its intent,
 * following what it started, tapping a list row, and logging a meal through the app's own request.
 */
public final class MealSteps {
    private MealSteps() { }

    /** A JPEG picture, as the camera or the gallery leaves one on the phone (its size follows its name). */
    public static File picture(String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64 + (name.hashCode() & 0x3f), 48, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.rgb(200, 120, 40));
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Types into the input of a form row (a row holding its label in common_left and input in common_right). */
    public static void fill(View row, String text) {
        ((TextView) row.findViewById(R.id.common_right)).setText(text);
    }

    /** All the text a view shows, its children's one a line. */
    public static String allText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) all.append(allText(group.getChildAt(i))).append('\n');
        }
        return all.toString();
    }

    /** The first fragment of a type on a screen, at any depth of child fragments, once it is there. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F fragment(final FragmentActivity screen, final Class<F> type) {
        final Object[] found = new Object[1];
        Answer.waitFor(() -> (found[0] = find(screen.getSupportFragmentManager(), type)) != null);
        return (F) found[0];
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f;
            if (f.getHost() == null) continue;
            Fragment child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Becomes paid on the server (test code alone may) and re-reads the membership as the app does. */
    public static void becomePaid(String uid) {
        TestServer.setPaid(uid);
        Answer<Vip> vip = new Answer<>();
        new VipReq(vip, vip, vip).executeTask();
        vip.await();
    }

    /** Signs a new user in, with the given daily calorie target in the profile. */
    @SuppressWarnings("unchecked")
    public static Login signIn(String mobile, int caloriesAdvice) {
        Login login = TestServer.signIn(mobile);
        ((Map<String, Object>) TestServer.table("users").get(login.getUuid())).put("caloriesAdvice", caloriesAdvice);
        return login;
    }

    /** Starts an activity by the intent its caller built, and lets its first requests answer. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity an intent names, as Android would for startActivity(ForResult). */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** The next activity that the given one started (with a component), or null. */
    public static Intent next(Activity activity) {
        idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
        return next;
    }

    /** Runs the main looper half a second, long enough for posted work and local requests. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
    }

    /**
     * The view of the row at a position of a list (a header counts as a row, a footer follows the data),
     * once the list has that many rows.
     */
    public static View row(final RecyclerView list, final int position) {
        Answer.waitFor(() -> list.getAdapter() != null && rows(list.getAdapter()) > position);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    private static int rows(RecyclerView.Adapter<?> adapter) {
        if (!(adapter instanceof HeaderFooterAdapter)) return adapter.getItemCount();
        HeaderFooterAdapter<?, ?> rows = (HeaderFooterAdapter<?, ?>) adapter;
        return rows.getDataCount() + (rows.hasHeaderView() ? 1 : 0);
    }

    /** Taps the row at a position of a list. */
    public static void tapRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    /**
     * Saves a packaged food through the app's request, as the preview screen does once both pictures
     * are uploaded: kj and the nutrients per 100 g, weight of one package. Returns its id.
     */
    @SuppressWarnings("unchecked")
    public static String addPackage(String uid, String name, int weight, String kj) {
        AddPackParams params = new AddPackParams("", "", name, new BigDecimal(weight), new BigDecimal(kj),
                new BigDecimal("10"), new BigDecimal("5"), new BigDecimal("30"), "品牌", new BigDecimal("100"),
                new BigDecimal("200"), null);
        params.setNutritionTableUrl("https://localhost/files/table.jpg");
        params.setPackImgUrl("https://localhost/files/front.jpg");
        Answer<Void> added = new Answer<>();
        new AddPackFoodReq(params, new ArrayList<Nutrient>(), added, added, added).executeTask();
        added.await();
        for (Map.Entry<String, Object> row : TestServer.table("packages").entrySet()) {
            Map<String, Object> pack = (Map<String, Object>) row.getValue();
            if (uid.equals(pack.get("uid")) && name.equals(pack.get("name"))) return row.getKey();
        }
        throw new AssertionError("package not stored");
    }

    /** Logs grams of a packaged food to a meal through the app's request, as its detail's add does. */
    public static void logPackage(String packageId, LocalDate date, MealType type, int weight) {
        Answer<Void> logged = new Answer<>();
        new AddPackFoodMealReq(new AddPackMealParams("", BigDecimal.ZERO, weight, date, packageId, type),
                logged, logged, logged).executeTask();
        logged.await();
    }

    /** The ids of a user's rows in a server table. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(String table, String uid) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Object> row : TestServer.table(table).entrySet()) {
            if (uid.equals(((Map<String, Object>) row.getValue()).get("uid"))) ids.add(row.getKey());
        }
        return ids;
    }

    /** A row of a server table. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> row(String table, String id) {
        return (Map<String, Object>) TestServer.table(table).get(id);
    }

    /** Logs grams of a catalogue food through the app's save request, as the food detail's save does. */
    public static void logMeal(String uuid, String name, LocalDate date, MealType type, int weight) {
        logMeal(uuid, name, date, type, weight, 1, weight, 100);
    }

    /** Logs a catalogue food as a count (or for dishes a percent) of one of its units, the weight it makes. */
    public static void logMeal(String uuid, String name, LocalDate date, MealType type, int weight, int unitId,
                               int count, int percent) {
        MealPostParam param = new MealPostParam(new JsqDetectParam(new DetectItem(name, uuid, "")), weight, percent, unitId, count);
        Answer<Void> saved = new Answer<>();
        new SaveMealRequest(date, type, param, saved, saved, saved).executeTask();
        saved.await();
    }
}
