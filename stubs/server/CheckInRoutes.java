/*
 * Part of the stand-in backend (see StubServer), registered from PlanRoutes: the daily check-in of the record
 * tab and the welfare challenges.
 *
 * Table "checkIns": one day's check-in: uid, date, systemPlanId (of the plan running then, "" without one),
 * createTime. A check-in is for today and needs a food logged today (the food group's "meals" table); checking
 * in again the same day gives the same check-in. Its share shows that day's logged foods and meal photos
 * ("meals", "mealPhotos", as MealRoutes keeps them) and the user's first and latest weight (the profile's
 * "currentWeight" and the last one recorded, as PlanRoutes reads them).
 *
 * Seed: seed/welfare.json: the challenges: code, sumDay, desc, next (the code of the challenge that follows).
 * Table "welfare": a user's challenge: uid, code, startDate, sumDay. The first seeded challenge is given when
 * the user's challenge is first shown, the next one when one is over and the user asks for it; each starts the
 * next day. Status: 0 before its start, 1 while it runs, 2 after its end. A day counts as clocked when the user
 * checked in or clocked a plan day (PlanRoutes) on it.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;

final class CheckInRoutes {
    private static final String[] MEAL_TYPES = {"BREAKFAST", "LUNCH", "DINNER", "SNACK"};
    private static final String[] LIST_KEYS = {"breakfastList", "lunchList", "dinnerList", "snackList"};

    private static JSONArray challenges;

    private CheckInRoutes() { }

    static void register(StubServer s) {
        challenges = Store.seed(s.home, "welfare");
        Store store = s.store;

        s.auth("POST", "/check-in", call -> {
            String today = PlanRoutes.today().toString();
            JSONObject row;
            synchronized (store) {
                row = checkIn(store, call.uid, today);
                if (row == null) {
                    boolean logged = false;
                    for (JSONObject meal : store.rows("meals")) {
                        logged |= call.uid.equals(meal.getString("uid")) && today.equals(meal.getString("date"));
                    }
                    if (!logged) throw ApiError.bad("请至少添加一条饮食记录");
                    JSONObject plan = PlanRoutes.current(store, call.uid);
                    row = new JSONObject(true);
                    row.put("uid", call.uid);
                    row.put("date", today);
                    row.put("systemPlanId", plan == null ? "" : plan.getString("systemPlanId"));
                    row.put("createTime", System.currentTimeMillis());
                    store.insert("checkIns", row);
                }
            }
            JSONObject o = new JSONObject(true);
            o.put("id", row.getString("id"));
            o.put("systemPlanId", row.getString("systemPlanId"));
            return o;
        });
        s.auth("GET", "/check-in/status", call -> {
            JSONObject o = new JSONObject();
            synchronized (store) {
                o.put("status", checkIn(store, call.uid, PlanRoutes.date(call.param("date")).toString()) == null ? 0 : 1);
            }
            return o;
        });
        s.auth("GET", "/check-in/share/{id}", call -> {
            JSONObject row = store.table("checkIns").getJSONObject(call.param("id"));
            if (row == null || !call.uid.equals(row.getString("uid"))) throw ApiError.notFound("打卡记录不存在");
            return share(store, call.uid, row.getString("date"));
        });

        s.auth("GET", "/welfare/show-data", call -> {
            JSONObject challenge;
            synchronized (store) {
                challenge = latest(store, call.uid);
                if (challenge == null) challenge = start(store, call.uid, challenges.getJSONObject(0));
            }
            return welfareData(store, call.uid, challenge);
        });
        s.auth("PUT", "/welfare/next/{id}", call -> {
            synchronized (store) {
                JSONObject challenge = latest(store, call.uid);
                if (challenge == null || !challenge.getString("id").equals(call.param("id"))) throw ApiError.notFound("挑战不存在");
                if (status(challenge) != 2) throw ApiError.bad("挑战还没有结束");
                start(store, call.uid, seeded(seeded(challenge.getString("code")).getString("next")));
            }
            return null;
        });
    }

    private static JSONObject checkIn(Store store, String uid, String date) {
        for (JSONObject row : store.rows("checkIns")) {
            if (uid.equals(row.getString("uid")) && date.equals(row.getString("date"))) return row;
        }
        return null;
    }

    /** A check-in day as the app's CheckInShare reads it. */
    private static JSONObject share(Store store, String uid, String date) {
        JSONObject user = store.user(uid);
        double now = PlanRoutes.weight(store, uid);
        double first = PlanRoutes.num(user, "currentWeight") > 0 ? PlanRoutes.num(user, "currentWeight") : now;
        JSONObject o = new JSONObject(true);
        o.put("date", date);
        o.put("firstWeight", first);
        o.put("nowWeight", now);
        o.put("lossWeight", PlanRoutes.round(first - now));
        JSONArray imgs = new JSONArray();
        synchronized (store) {
            for (int t = 0; t < MEAL_TYPES.length; t++) {
                JSONObject photo = store.table("mealPhotos").getJSONObject(uid + "/" + date + "/" + MEAL_TYPES[t]);
                if (photo != null && photo.getString("img") != null && !photo.getString("img").isEmpty() && !imgs.contains(photo.getString("img"))) {
                    imgs.add(photo.getString("img"));
                }
                JSONArray foods = new JSONArray();
                for (JSONObject meal : store.rows("meals")) {
                    if (!uid.equals(meal.getString("uid")) || !date.equals(meal.getString("date")) || !MEAL_TYPES[t].equals(meal.getString("type"))) continue;
                    JSONObject food = new JSONObject(true);
                    food.put("name", meal.getString("foodName"));
                    food.put("weight", PlanRoutes.text(meal.getDoubleValue("ateWeight")) + "克");
                    foods.add(food);
                    String img = meal.getString("img");
                    if (img != null && !img.isEmpty() && !imgs.contains(img)) imgs.add(img);
                }
                o.put(LIST_KEYS[t], foods);
            }
        }
        o.put("imgList", imgs);
        return o;
    }

    // Welfare challenges.

    private static JSONObject seeded(String code) {
        for (int i = 0; i < challenges.size(); i++) {
            if (challenges.getJSONObject(i).getString("code").equals(code)) return challenges.getJSONObject(i);
        }
        return challenges.getJSONObject(0);
    }

    private static JSONObject latest(Store store, String uid) {
        JSONObject found = null;
        for (JSONObject row : store.rows("welfare")) if (uid.equals(row.getString("uid"))) found = row;
        return found;
    }

    private static JSONObject start(Store store, String uid, JSONObject challenge) {
        JSONObject row = new JSONObject(true);
        row.put("uid", uid);
        row.put("code", challenge.getString("code"));
        row.put("startDate", PlanRoutes.today().plusDays(1).toString());
        row.put("sumDay", challenge.getIntValue("sumDay"));
        return store.insert("welfare", row);
    }

    private static LocalDate end(JSONObject challenge) {
        return LocalDate.parse(challenge.getString("startDate")).plusDays(challenge.getIntValue("sumDay") - 1);
    }

    private static int status(JSONObject challenge) {
        LocalDate today = PlanRoutes.today();
        return today.isBefore(LocalDate.parse(challenge.getString("startDate"))) ? 0 : today.isAfter(end(challenge)) ? 2 : 1;
    }

    /** Whether the user checked in or clocked a plan day on the date. */
    private static boolean clocked(Store store, String uid, String date) {
        if (checkIn(store, uid, date) != null) return true;
        for (JSONObject plan : store.rows("plans")) {
            JSONObject day = uid.equals(plan.getString("uid")) ? plan.getJSONObject("days").getJSONObject(date) : null;
            if (day != null && day.getBooleanValue("ifDayClock")) return true;
        }
        return false;
    }

    /** A challenge as the app's WelfareData reads it. */
    private static JSONObject welfareData(Store store, String uid, JSONObject challenge) {
        LocalDate today = PlanRoutes.today();
        int clockNum = 0;
        boolean todayClocked;
        String planName;
        synchronized (store) {
            for (LocalDate d = LocalDate.parse(challenge.getString("startDate")); !d.isAfter(end(challenge)) && !d.isAfter(today); d = d.plusDays(1)) {
                if (clocked(store, uid, d.toString())) clockNum++;
            }
            todayClocked = clocked(store, uid, today.toString());
            JSONObject plan = PlanRoutes.current(store, uid);
            planName = plan == null ? "" : plan.getString("name");
        }
        JSONObject o = new JSONObject(true);
        o.put("id", challenge.getString("id"));
        o.put("code", challenge.getString("code"));
        o.put("sumDay", challenge.getIntValue("sumDay"));
        o.put("status", status(challenge));
        o.put("desc", seeded(challenge.getString("code")).getString("desc"));
        o.put("endDate", end(challenge).toString());
        o.put("planName", planName);
        o.put("ifDayClock", todayClocked);
        o.put("clockNum", clockNum);
        return o;
    }
}
