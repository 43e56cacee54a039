/*
 * Part of the stand-in backend (see StubServer), registered from FoodRoutes: meals, packaged foods, meal-prep
 * plans and the analysis of what was eaten. Nutrient helpers and the user's calorie target are FoodRoutes'.
 *
 * Tables:
 * "meals": one logged food: uid, date (yyyy-MM-dd), type (BREAKFAST, LUNCH, DINNER, SNACK), from (SYSTEM for a
 *   catalogue food, PACKAGE for a packaged food), foodUuid, foodName, img, detectId, percentage, ateWeight,
 *   msUnitId, quantity, createTime, and what was copied of the food when it was logged (name, img, level,
 *   sCalories = kcal per 100 g, per100 = nutrients per 100 g, yateDish, quantitative, units). The calories and
 *   nutrients eaten are worked out from these and ateWeight; a day's and a meal's totals from its meals.
 * "mealPhotos": "uid/date/type" -> {img}, the photo of a meal.
 * "packages": a user's packaged food: name, brand, img, nutritionImg, weight (of one package), unitWeight (the
 *   grams the entered energy and nutrients are given for), kj, and worked out from them level, sCalories and
 *   per100.
 * "mealPreps": a meal-prep plan: name, desc and the foods of each meal under the keys the app sends
 *   (breakFoodList, lunchFoodList, dinnerFoodList, snackFoodList), each with uuid, type (SYSTEM or PACKAGE),
 *   weight and a copy of the food.
 * A meal's share of the day's target: breakfast 30 %, lunch 35 %, dinner 25 %, snack 10 %.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class MealRoutes {
    private static final double[] MEAL_SHARES = {0.30, 0.35, 0.25, 0.10};
    private static final String[] MEAL_NAMES = {"早餐", "午餐", "晚餐", "加餐"};
    private static final String[] PLAN_KEYS = {"breakFoodList", "lunchFoodList", "dinnerFoodList", "snackFoodList"};
    private static final String[] WALL_KEYS = {"breakfast", "lunch", "dinner", "snack"};
    private static final String[] STAT_KEYS = {"brInfo", "luInfo", "diInfo", "snInfo"};
    private static final String[] MACROS = {FoodRoutes.CARB, FoodRoutes.PROTEIN, FoodRoutes.FAT};
    private static final int MAX_WEIGHT = 3000;

    private MealRoutes() { }

    static void register(StubServer s) {
        Store store = s.store;

        // Meals.
        s.auth("POST", "/cal", call -> {
            JSONObject b = call.body();
            double weight = checkWeight(b.getDoubleValue("ateWeight"));
            JSONObject food = FoodRoutes.requireFood(b.getString("foodUuid"));
            JSONObject row = newMeal(call.uid, date(b.getString("date")), mealType(b.getString("type")), "SYSTEM",
                    food.getString("uuid"), food, weight);
            String detectId = b.getString("detectId");
            JSONObject detect = detectId == null ? null : store.table("detects").getJSONObject(detectId);
            String img = b.getString("img");
            if (detect != null && call.uid.equals(detect.getString("uid"))) {
                img = detect.getString("img");
                detect.put("foodUuid", food.getString("uuid"));
            }
            row.put("detectId", detectId == null ? "" : detectId);
            row.put("img", img == null ? "" : img);
            row.put("percentage", b.containsKey("percentage") ? b.getIntValue("percentage") : 100);
            row.put("msUnitId", b.getIntValue("msUnitId"));
            row.put("quantity", b.getIntValue("quantity"));
            return item(store.insert("meals", row));
        });
        s.auth("PUT", "/cal/{id}", call -> {
            JSONObject row = FoodRoutes.owned(store, "meals", call.param("id"), call.uid);
            JSONObject b = call.body();
            double weight = checkWeight(b.getDoubleValue("ateWeight"));
            String type = mealType(b.getString("type"));
            synchronized (store) {
                row.put("ateWeight", weight);
                row.put("type", type);
                if (b.containsKey("percentage")) row.put("percentage", b.getIntValue("percentage"));
                if (b.containsKey("img")) row.put("img", b.getString("img"));
                row.put("msUnitId", b.getIntValue("msUnitId"));
                row.put("quantity", b.getIntValue("quantity"));
                store.save();
            }
            return item(row);
        });
        s.auth("DELETE", "/cal/{id}", call -> {
            FoodRoutes.owned(store, "meals", call.param("id"), call.uid);
            synchronized (store) {
                store.table("meals").remove(call.param("id"));
                store.save();
            }
            return null;
        });
        s.auth("GET", "/cal", call -> {
            String date = date(call.require("date"));
            double target = FoodRoutes.target(store, call.uid);
            List<JSONObject> day = meals(store, call.uid, date, null);
            JSONArray totals = totals(day);
            JSONObject o = new JSONObject(true);
            o.put("cal", (int) Math.round(calories(day)));
            o.put("caloriesAdvice", (int) Math.round(target));
            o.put("carbohydrate", (int) Math.round(FoodRoutes.amount(totals, FoodRoutes.CARB)));
            o.put("carbohydrateAdvice", (int) Math.round(FoodRoutes.need(FoodRoutes.CARB, target)));
            o.put("protein", (int) Math.round(FoodRoutes.amount(totals, FoodRoutes.PROTEIN)));
            o.put("proteinAdvice", (int) Math.round(FoodRoutes.need(FoodRoutes.PROTEIN, target)));
            o.put("fat", (int) Math.round(FoodRoutes.amount(totals, FoodRoutes.FAT)));
            o.put("fatAdvice", (int) Math.round(FoodRoutes.need(FoodRoutes.FAT, target)));
            JSONArray data = new JSONArray();
            for (int i = 0; i < FoodRoutes.MEAL_TYPES.length; i++) {
                List<JSONObject> meal = meals(store, call.uid, date, FoodRoutes.MEAL_TYPES[i]);
                int max = (int) Math.round(target * MEAL_SHARES[i]);
                StringBuilder names = new StringBuilder();
                for (JSONObject row : meal) names.append(names.length() == 0 ? "" : "、").append(row.getString("foodName"));
                JSONObject m = new JSONObject(true);
                m.put("type", FoodRoutes.MEAL_TYPES[i]);
                m.put("foodList", names.toString());
                m.put("totalCalories", FoodRoutes.round(calories(meal)));
                m.put("current", FoodRoutes.round(calories(meal)));
                m.put("max", max);
                m.put("caloriesUnit", "千卡");
                if (meal.isEmpty()) m.put("suggest", String.format("建议%s摄入%d千卡", MEAL_NAMES[i], max));
                data.add(m);
            }
            o.put("data", data);
            return o;
        });
        // "/cal/meal/date" goes before "/cal/meal/{id}", which would take it too.
        s.auth("GET", "/cal/meal/date", call -> {
            String date = date(call.require("date"));
            JSONObject o = new JSONObject(true);
            for (int i = 0; i < FoodRoutes.MEAL_TYPES.length; i++) {
                List<JSONObject> meal = meals(store, call.uid, date, FoodRoutes.MEAL_TYPES[i]);
                JSONArray items = new JSONArray();
                for (JSONObject row : meal) items.add(item(row));
                o.put(WALL_KEYS[i], items);
                o.put(WALL_KEYS[i] + "Cal", (int) Math.round(calories(meal)));
            }
            return o;
        });
        s.auth("GET", "/cal/meal", call -> {
            String date = date(call.require("date"));
            String type = mealType(call.param("type"));
            double target = FoodRoutes.target(store, call.uid);
            List<JSONObject> meal = meals(store, call.uid, date, type);
            JSONArray foods = new JSONArray();
            for (JSONObject row : meal) foods.add(item(row));
            JSONArray totals = FoodRoutes.withPercentage(totals(meal), target);
            JSONArray main = new JSONArray();
            JSONArray others = new JSONArray();
            for (int i = 0; i < totals.size(); i++) {
                String name = totals.getJSONObject(i).getString("name");
                (isMacro(name) ? main : others).add(totals.getJSONObject(i));
            }
            JSONObject photo = store.table("mealPhotos").getJSONObject(call.uid + "/" + date + "/" + type);
            JSONObject o = new JSONObject(true);
            o.put("image", photo == null ? "" : photo.getString("img"));
            o.put("calories", FoodRoutes.round(calories(meal)));
            o.put("mealFoodList", foods);
            o.put("packMaterials", main);
            o.put("materials", others);
            return o;
        });
        s.auth("GET", "/cal/meal/{id}", call -> {
            JSONObject row = FoodRoutes.owned(store, "meals", call.param("id"), call.uid);
            double weight = row.getDoubleValue("ateWeight");
            JSONObject d = FoodRoutes.detail(row, weight, FoodRoutes.target(store, call.uid));
            d.put("uuid", row.getString("id"));
            d.put("foodUuid", row.getString("foodUuid"));
            d.put("type", row.getString("type"));
            d.put("img", row.getString("img").isEmpty() ? row.getString("foodImg") : row.getString("img"));
            d.put("thumbnail", d.getString("img"));
            d.put("percentage", row.getIntValue("percentage"));
            d.put("ateWeight", weight);
            d.put("msUnitId", row.getIntValue("msUnitId"));
            d.put("quantity", row.getIntValue("quantity"));
            if ("PACKAGE".equals(row.getString("from"))) {
                d.put("nutritionImg", row.getString("nutritionImg"));
                d.put("nutritionList", FoodRoutes.withPercentage(row.getJSONArray("per100"), FoodRoutes.target(store, call.uid)));
            }
            return d;
        });
        s.auth("POST", "/cal/meal-type-info", call -> {
            JSONObject b = call.body();
            JSONObject photo = new JSONObject(true);
            photo.put("img", b.getString("img"));
            synchronized (store) {
                store.table("mealPhotos").put(call.uid + "/" + date(b.getString("date")) + "/" + mealType(b.getString("type")), photo);
                store.save();
            }
            return photo;
        });
        s.auth("POST", "/cal/meal-preparation", call -> {
            JSONObject b = call.body();
            JSONObject plan = FoodRoutes.owned(store, "mealPreps", b.getString("mealPreparationId"), call.uid);
            String date = date(b.getString("date"));
            for (int i = 0; i < PLAN_KEYS.length; i++) {
                JSONArray list = plan.getJSONArray(PLAN_KEYS[i]);
                for (int j = 0; j < list.size(); j++) {
                    JSONObject food = list.getJSONObject(j);
                    JSONObject row = newMeal(call.uid, date, FoodRoutes.MEAL_TYPES[i], food.getString("type"),
                            food.getString("uuid"), food, food.getDoubleValue("weight"));
                    store.insert("meals", row);
                }
            }
            return null;
        });
        s.auth("POST", "/cal/package-food", call -> {
            JSONObject b = call.body();
            JSONObject pack = FoodRoutes.owned(store, "packages", b.getString("packageFoodId"), call.uid);
            JSONObject row = newMeal(call.uid, date(b.getString("date")), mealType(b.getString("type")), "PACKAGE",
                    pack.getString("id"), pack, b.getDoubleValue("ateWeight"));
            row.put("nutritionImg", pack.getString("nutritionImg"));
            return item(store.insert("meals", row));
        });
        s.auth("PUT", "/cal/package-food/{id}", call -> {
            JSONObject row = FoodRoutes.owned(store, "meals", call.param("id"), call.uid);
            JSONObject b = call.body();
            String type = mealType(b.getString("type"));
            synchronized (store) {
                row.put("ateWeight", b.getDoubleValue("ateWeight"));
                row.put("type", type);
                store.save();
            }
            return item(row);
        });
        s.auth("GET", "/cal/view/tab", call -> {
            List<JSONObject> days = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> day : byDate(store, call.uid).entrySet()) {
                JSONArray items = new JSONArray();
                for (JSONObject row : day.getValue()) items.add(item(row));
                JSONObject o = new JSONObject(true);
                o.put("date", day.getKey());
                o.put("totalCalories", (int) Math.round(calories(day.getValue())));
                o.put("items", items);
                days.add(o);
            }
            Collections.reverse(days);
            return FoodRoutes.page(days, call);
        });
        s.auth("GET", "/cal/view/line", call -> {
            List<JSONObject> days = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> day : byDate(store, call.uid).entrySet()) {
                days.add(point(day.getKey(), calories(day.getValue())));
            }
            // Page 0 holds the latest days; each page lists its days oldest first.
            Collections.reverse(days);
            JSONArray elements = FoodRoutes.page(days, call).getJSONArray("content");
            Collections.reverse(elements);
            JSONObject o = new JSONObject(true);
            o.put("elements", elements);
            return o;
        });
        s.auth("GET", "/cal/weekly-data", call -> weekly(store, call));

        // Packaged foods.
        s.auth("GET", "/user-food/package", call -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject pack : store.rows("packages")) {
                if (!call.uid.equals(pack.getString("uid"))) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", pack.getString("id"));
                o.put("name", pack.getString("name"));
                o.put("img", pack.getString("img"));
                o.put("totalCalories", FoodRoutes.round(pack.getDoubleValue("sCalories") * pack.getDoubleValue("weight") / 100));
                list.add(o);
            }
            Collections.reverse(list);
            return FoodRoutes.page(list, call);
        });
        // "/user-food/package/preview" goes before "/user-food/package/{id}".
        s.auth("POST", "/user-food/package/preview", call -> {
            JSONObject b = call.body();
            JSONObject pack = packageOf(b);
            double target = FoodRoutes.target(store, call.uid);
            JSONObject o = new JSONObject(true);
            o.put("calories", pack.getDoubleValue("sCalories"));
            o.put("kj", b.getIntValue("kj"));
            o.put("level", pack.getString("level"));
            o.put("totalCalories", FoodRoutes.round(pack.getDoubleValue("sCalories") * pack.getIntValue("weight") / 100));
            o.put("weight", pack.getIntValue("weight"));
            o.put("unitWeight", pack.getIntValue("unitWeight"));
            JSONArray given = b.getJSONArray("nutritionList");
            o.put("nutritionList", FoodRoutes.withPercentage(given == null ? new JSONArray() : given, target));
            return o;
        });
        s.auth("POST", "/user-food/package", call -> {
            JSONObject b = call.body();
            JSONObject pack = packageOf(b);
            pack.put("uid", call.uid);
            pack.put("name", b.getString("name"));
            pack.put("brand", b.getString("brand"));
            pack.put("img", b.getString("img") == null ? "" : b.getString("img"));
            pack.put("nutritionImg", b.getString("nutritionImg") == null ? "" : b.getString("nutritionImg"));
            pack.put("yateDish", false);
            pack.put("quantitative", true);
            pack.put("createTime", FoodRoutes.now());
            synchronized (store) {
                pack.put("id", String.valueOf(store.nextId()));
                store.insert("packages", pack);
            }
            JSONObject o = new JSONObject();
            o.put("id", pack.getString("id"));
            return o;
        });
        s.auth("GET", "/user-food/package/{id}", call -> {
            JSONObject pack = FoodRoutes.owned(store, "packages", call.param("id"), call.uid);
            JSONObject o = new JSONObject(true);
            o.put("id", pack.getString("id"));
            o.put("name", pack.getString("name"));
            o.put("level", pack.getString("level"));
            o.put("calories", pack.getDoubleValue("sCalories"));
            o.put("img", pack.getString("img"));
            o.put("nutritionImg", pack.getString("nutritionImg"));
            o.put("weight", pack.getIntValue("weight"));
            o.put("totalCalories", FoodRoutes.round(pack.getDoubleValue("sCalories") * pack.getIntValue("weight") / 100));
            o.put("nutritionList", FoodRoutes.withPercentage(pack.getJSONArray("per100"), FoodRoutes.target(store, call.uid)));
            return o;
        });
        s.auth("DELETE", "/user-food/package/{id}", call -> {
            FoodRoutes.owned(store, "packages", call.param("id"), call.uid);
            synchronized (store) {
                store.table("packages").remove(call.param("id"));
                store.save();
            }
            return null;
        });

        // Meal-prep plans.
        s.auth("GET", "/user-food/meal-prep", call -> {
            JSONArray list = new JSONArray();
            for (JSONObject plan : store.rows("mealPreps")) {
                if (!call.uid.equals(plan.getString("uid"))) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", plan.getString("id"));
                o.put("name", plan.getString("name"));
                o.put("desc", plan.getString("desc"));
                o.put("calories", String.valueOf(planDetail(plan).getDoubleValue("calorie")));
                list.add(o);
            }
            return list;
        });
        // "/user-food/meal-prep/preview" goes before "/user-food/meal-prep/{id}".
        s.auth("POST", "/user-food/meal-prep/preview", call -> planDetail(planOf(store, call.uid, call.body())));
        s.auth("POST", "/user-food/meal-prep", call -> {
            JSONObject plan = planOf(store, call.uid, call.body());
            plan.put("uid", call.uid);
            synchronized (store) {
                plan.put("id", String.valueOf(store.nextId()));
                store.insert("mealPreps", plan);
            }
            JSONObject o = new JSONObject();
            o.put("id", plan.getString("id"));
            return o;
        });
        s.auth("GET", "/user-food/meal-prep/{id}", call ->
                planDetail(FoodRoutes.owned(store, "mealPreps", call.param("id"), call.uid)));
        s.auth("PUT", "/user-food/meal-prep/{id}", call -> {
            JSONObject row = FoodRoutes.owned(store, "mealPreps", call.param("id"), call.uid);
            JSONObject plan = planOf(store, call.uid, call.body());
            synchronized (store) {
                row.putAll(plan);
                store.save();
            }
            return null;
        });
        s.auth("DELETE", "/user-food/meal-prep/{id}", call -> {
            FoodRoutes.owned(store, "mealPreps", call.param("id"), call.uid);
            synchronized (store) {
                store.table("mealPreps").remove(call.param("id"));
                store.save();
            }
            return null;
        });
        s.auth("GET", "/user-food/check-meal-prep", call -> {
            boolean any = false;
            for (JSONObject plan : store.rows("mealPreps")) any |= call.uid.equals(plan.getString("uid"));
            JSONObject o = new JSONObject();
            o.put("check", any);
            return o;
        });

        // Analysis.
        s.auth("GET", "/analysis/date-cal-stat", call -> {
            String date = date(call.require("d"));
            double target = FoodRoutes.target(store, call.uid);
            JSONObject o = new JSONObject(true);
            o.put("caloriesAdvice", (int) Math.round(target));
            for (int i = 0; i < FoodRoutes.MEAL_TYPES.length; i++) {
                JSONObject info = new JSONObject(true);
                info.put("actual", FoodRoutes.round(calories(meals(store, call.uid, date, FoodRoutes.MEAL_TYPES[i]))));
                info.put("advice", FoodRoutes.round(target * MEAL_SHARES[i]));
                o.put(STAT_KEYS[i], info);
            }
            return o;
        });
        s.auth("GET", "/analysis/date-nutr-stat", call -> {
            String date = date(call.require("d"));
            double target = FoodRoutes.target(store, call.uid);
            JSONArray totals = totals(meals(store, call.uid, date, null));
            JSONObject o = new JSONObject(true);
            o.put("carbAdvice", (int) Math.round(FoodRoutes.need(FoodRoutes.CARB, target)));
            o.put("totalCarb", (int) Math.round(FoodRoutes.amount(totals, FoodRoutes.CARB)));
            o.put("proteinAdvice", (int) Math.round(FoodRoutes.need(FoodRoutes.PROTEIN, target)));
            o.put("totalProtein", (int) Math.round(FoodRoutes.amount(totals, FoodRoutes.PROTEIN)));
            o.put("fatAdvice", (int) Math.round(FoodRoutes.need(FoodRoutes.FAT, target)));
            o.put("totalFat", (int) Math.round(FoodRoutes.amount(totals, FoodRoutes.FAT)));
            JSONArray data = new JSONArray();
            for (int i = 0; i < totals.size(); i++) {
                JSONObject n = totals.getJSONObject(i);
                JSONObject row = new JSONObject(true);
                row.put("name", n.getString("name"));
                row.put("value", (int) Math.round(n.getDoubleValue("num")));
                row.put("maxValue", (int) Math.round(FoodRoutes.need(n.getString("name"), target)));
                row.put("unit", n.getString("unit"));
                data.add(row);
            }
            o.put("data", data);
            return o;
        });
        s.auth("GET", "/analysis/{year}/{month}", call -> {
            int year = call.intParam("year", 0);
            int month = call.intParam("month", 0);
            if (month < 1 || month > 12) throw ApiError.bad("月份不正确");
            String prefix = String.format("%04d-%02d-", year, month);
            double target = FoodRoutes.target(store, call.uid);
            JSONArray names = new JSONArray();
            names.add(FoodRoutes.nutrient("热量", 0, "千卡"));
            for (String macro : MACROS) names.add(FoodRoutes.nutrient(macro, 0, "克"));
            JSONArray content = new JSONArray();
            for (Map.Entry<String, List<JSONObject>> day : byDate(store, call.uid).entrySet()) {
                if (!day.getKey().startsWith(prefix)) continue;
                JSONArray totals = totals(day.getValue());
                JSONArray cells = new JSONArray();
                cells.add(cell(calories(day.getValue()), target));
                for (String macro : MACROS) cells.add(cell(FoodRoutes.amount(totals, macro), FoodRoutes.need(macro, target)));
                JSONObject o = new JSONObject(true);
                o.put("date", day.getKey());
                o.put("list", cells);
                content.add(o);
            }
            JSONObject o = new JSONObject(true);
            o.put("nameList", names);
            o.put("contentList", content);
            return o;
        });
    }

    /** A meal row for a food (a catalogue food, a packaged food, or a copy of one) eaten in the given grams. */
    private static JSONObject newMeal(String uid, String date, String type, String from, String foodUuid,
                                      JSONObject food, double weight) {
        JSONObject row = new JSONObject(true);
        row.put("uid", uid);
        row.put("date", date);
        row.put("type", type);
        row.put("from", "PACKAGE".equals(from) ? "PACKAGE" : "SYSTEM");
        row.put("foodUuid", foodUuid);
        row.put("foodName", food.getString("name"));
        row.put("detectId", "");
        row.put("img", "");
        row.put("percentage", 100);
        row.put("ateWeight", weight);
        row.put("msUnitId", 0);
        row.put("quantity", 0);
        row.put("createTime", FoodRoutes.now());
        row.putAll(copy(food));
        return row;
    }

    /** What a meal or a plan keeps of a food, so that it stays readable when the food is gone. */
    private static JSONObject copy(JSONObject food) {
        JSONObject c = new JSONObject(true);
        for (String key : new String[]{"name", "level", "sCalories", "per100", "yateDish", "quantitative", "units"}) {
            if (food.containsKey(key)) c.put(key, food.get(key));
        }
        c.put("foodImg", food.containsKey("foodImg") ? food.getString("foodImg") : food.getString("img"));
        return c;
    }

    /** A meal row as the app's lists read it (MealFood, ItemsBean). */
    private static JSONObject item(JSONObject row) {
        String img = row.getString("img");
        JSONObject o = new JSONObject(true);
        o.put("uuid", row.getString("id"));
        o.put("date", row.getString("date"));
        o.put("type", row.getString("type"));
        o.put("from", row.getString("from"));
        o.put("foodUuid", row.getString("foodUuid"));
        o.put("foodName", row.getString("foodName"));
        o.put("foodLevel", row.getString("level"));
        o.put("img", img == null || img.isEmpty() ? row.getString("foodImg") : img);
        o.put("ateWeight", row.getDoubleValue("ateWeight"));
        o.put("ateCalories", FoodRoutes.round(calories(row)));
        o.put("totalCalories", FoodRoutes.round(calories(row)));
        o.put("scalories", row.getDoubleValue("sCalories"));
        o.put("percentage", row.getIntValue("percentage"));
        o.put("yateDish", row.getBooleanValue("yateDish"));
        o.put("quantitative", row.getBooleanValue("quantitative"));
        o.put("ai", row.getString("detectId").isEmpty() ? 0 : 1);
        o.put("createTime", row.getString("createTime"));
        return o;
    }

    private static double calories(JSONObject row) {
        return row.getDoubleValue("sCalories") * row.getDoubleValue("ateWeight") / 100;
    }

    private static double calories(List<JSONObject> rows) {
        double sum = 0;
        for (JSONObject row : rows) sum += calories(row);
        return sum;
    }

    /** The nutrients eaten in the given meals, summed by name. */
    private static JSONArray totals(List<JSONObject> rows) {
        Map<String, JSONObject> sums = new LinkedHashMap<>();
        for (String name : new String[]{FoodRoutes.CARB, FoodRoutes.PROTEIN, FoodRoutes.FAT, FoodRoutes.FIBER, FoodRoutes.SODIUM}) {
            sums.put(name, FoodRoutes.nutrient(name, 0, FoodRoutes.SODIUM.equals(name) ? "毫克" : "克"));
        }
        for (JSONObject row : rows) {
            JSONArray per100 = row.getJSONArray("per100");
            for (int i = 0; i < per100.size(); i++) {
                JSONObject n = per100.getJSONObject(i);
                JSONObject sum = sums.get(n.getString("name"));
                if (sum == null) {
                    sum = FoodRoutes.nutrient(n.getString("name"), 0, n.getString("unit"));
                    sums.put(n.getString("name"), sum);
                }
                sum.put("num", sum.getDoubleValue("num") + n.getDoubleValue("num") * row.getDoubleValue("ateWeight") / 100);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject sum : sums.values()) {
            sum.put("num", FoodRoutes.round(sum.getDoubleValue("num")));
            list.add(sum);
        }
        return list;
    }

    private static boolean isMacro(String name) {
        for (String macro : MACROS) if (macro.equals(name)) return true;
        return false;
    }

    /** The user's meals of a date (of one meal type, or all when type is null), in the order they were logged. */
    private static List<JSONObject> meals(Store store, String uid, String date, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : store.rows("meals")) {
            if (uid.equals(row.getString("uid")) && date.equals(row.getString("date"))
                    && (type == null || type.equals(row.getString("type")))) list.add(row);
        }
        return list;
    }

    /** The user's meals by date, oldest date first. */
    private static TreeMap<String, List<JSONObject>> byDate(Store store, String uid) {
        TreeMap<String, List<JSONObject>> days = new TreeMap<>();
        for (JSONObject row : store.rows("meals")) {
            if (!uid.equals(row.getString("uid"))) continue;
            if (!days.containsKey(row.getString("date"))) days.put(row.getString("date"), new ArrayList<JSONObject>());
            days.get(row.getString("date")).add(row);
        }
        return days;
    }

    private static JSONObject point(String date, double calories) {
        JSONObject o = new JSONObject(true);
        o.put("date", date);
        o.put("cal", FoodRoutes.round(calories));
        return o;
    }

    /** A cell of the month table: R above the advice, N from 80 % of it, G below. */
    private static JSONObject cell(double value, double advice) {
        JSONObject o = new JSONObject(true);
        o.put("v", Math.round(value * 10) / 10.0);
        o.put("c", value > advice ? "R" : value >= advice * 0.8 ? "N" : "G");
        return o;
    }

    /** The week of year y, number w (weeks from Monday, ISO numbering) as WeeklyAnalyze reads it. */
    private static JSONObject weekly(Store store, Call call) throws ApiError {
        LocalDate monday;
        try {
            monday = LocalDate.of(Integer.parseInt(call.require("y")), 1, 1)
                    .with(WeekFields.ISO.weekOfYear(), Long.parseLong(call.require("w")))
                    .with(WeekFields.ISO.dayOfWeek(), 1);
        } catch (NumberFormatException | DateTimeException e) {
            throw ApiError.bad("日期不正确");
        }
        double target = FoodRoutes.target(store, call.uid);
        JSONArray daily = new JSONArray();
        List<JSONObject> week = new ArrayList<>();
        int calDay = 0;
        for (int i = 0; i < 7; i++) {
            String date = monday.plusDays(i).toString();
            List<JSONObject> day = meals(store, call.uid, date, null);
            if (!day.isEmpty()) calDay++;
            week.addAll(day);
            daily.add(point(date, calories(day)));
        }
        double total = calories(week);
        double average = calDay == 0 ? 0 : total / calDay;
        JSONArray progress = new JSONArray();
        progress.add(progress("热量", total, target * 7, "千卡"));
        JSONArray totals = totals(week);
        for (int i = 0; i < totals.size(); i++) {
            JSONObject n = totals.getJSONObject(i);
            double need = FoodRoutes.need(n.getString("name"), target);
            if (need > 0) progress.add(progress(n.getString("name"), n.getDoubleValue("num"), need * 7, n.getString("unit")));
        }
        JSONArray summary = new JSONArray();
        if (calDay == 0) {
            summary.add("本周还没有饮食记录。");
        } else {
            summary.add(String.format("本周记录了%d天饮食，平均每天摄入%d千卡。", calDay, Math.round(average)));
            summary.add(average > target ? String.format("平均每天比目标多摄入%d千卡，注意控制份量。", Math.round(average - target))
                    : String.format("平均每天比目标少摄入%d千卡，继续保持。", Math.round(target - average)));
        }
        JSONObject o = new JSONObject(true);
        o.put("calDay", calDay);
        o.put("calAverage", FoodRoutes.round(average));
        o.put("caloriesAdvice", (int) Math.round(target));
        o.put("dailyData", daily);
        o.put("weeklyData", progress);
        o.put("weeklySummary", summary);
        return o;
    }

    /** A weekly total against its suggested range, 80 % to 100 % of the week's need. */
    private static JSONObject progress(String name, double current, double need, String unit) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("current", (int) Math.round(current));
        o.put("min", (int) Math.round(need * 0.8));
        o.put("max", (int) Math.round(need));
        o.put("unit", unit);
        return o;
    }

    /**
     * A packaged food worked out from what the app sends: weight of one package, kj and the nutritionList
     * given for unitWeight grams (100 when not given).
     */
    private static JSONObject packageOf(JSONObject b) {
        double unitWeight = b.getDoubleValue("unitWeight") > 0 ? b.getDoubleValue("unitWeight") : 100;
        double sCalories = FoodRoutes.round(b.getDoubleValue("kj") / 4.184 * 100 / unitWeight);
        JSONArray per100 = new JSONArray();
        JSONArray given = b.getJSONArray("nutritionList");
        for (int i = 0; given != null && i < given.size(); i++) {
            JSONObject n = given.getJSONObject(i);
            per100.add(FoodRoutes.nutrient(n.getString("name"), n.getDoubleValue("num") * 100 / unitWeight, n.getString("unit")));
        }
        JSONObject pack = new JSONObject(true);
        pack.put("weight", b.getIntValue("weight"));
        pack.put("unitWeight", (int) Math.round(unitWeight));
        pack.put("kj", b.getDoubleValue("kj"));
        pack.put("sCalories", sCalories);
        pack.put("level", FoodRoutes.level(sCalories));
        pack.put("per100", per100);
        return pack;
    }

    /** A plan from what the app sends (name, desc and the four food lists of uuid, type and weight). */
    private static JSONObject planOf(Store store, String uid, JSONObject b) throws ApiError {
        JSONObject plan = new JSONObject(true);
        plan.put("name", b.getString("name") == null ? "" : b.getString("name"));
        plan.put("desc", b.getString("desc") == null ? "" : b.getString("desc"));
        for (String key : PLAN_KEYS) {
            JSONArray given = b.getJSONArray(key);
            JSONArray list = new JSONArray();
            for (int i = 0; given != null && i < given.size(); i++) {
                JSONObject g = given.getJSONObject(i);
                boolean pack = "PACKAGE".equals(g.getString("type"));
                JSONObject food = pack ? FoodRoutes.owned(store, "packages", g.getString("uuid"), uid)
                        : FoodRoutes.requireFood(g.getString("uuid"));
                JSONObject item = copy(food);
                item.put("uuid", g.getString("uuid"));
                item.put("type", pack ? "PACKAGE" : "SYSTEM");
                item.put("weight", g.getDoubleValue("weight"));
                list.add(item);
            }
            plan.put(key, list);
        }
        return plan;
    }

    /** A plan as MealPlanDetail reads it: its foods with their calories, the total and the three macronutrients. */
    private static JSONObject planDetail(JSONObject plan) {
        JSONObject o = new JSONObject(true);
        o.put("name", plan.getString("name"));
        o.put("desc", plan.getString("desc"));
        List<JSONObject> all = new ArrayList<>();
        for (String key : PLAN_KEYS) {
            JSONArray foods = new JSONArray();
            JSONArray list = plan.getJSONArray(key);
            for (int i = 0; i < list.size(); i++) {
                JSONObject food = list.getJSONObject(i);
                // Reads like a meal row: sCalories, per100 and ateWeight.
                JSONObject eaten = new JSONObject();
                eaten.putAll(food);
                eaten.put("ateWeight", food.getDoubleValue("weight"));
                all.add(eaten);
                JSONObject f = new JSONObject(true);
                f.put("name", food.getString("name"));
                f.put("type", food.getString("type"));
                f.put("uuid", food.getString("uuid"));
                f.put("calories", FoodRoutes.round(calories(eaten)));
                f.put("weight", food.getDoubleValue("weight"));
                foods.add(f);
            }
            o.put(key, foods);
        }
        JSONArray totals = totals(all);
        double[] shares = FoodRoutes.energyShares(totals);
        JSONArray nutrition = new JSONArray();
        for (int i = 0; i < MACROS.length; i++) {
            JSONObject n = FoodRoutes.nutrient(MACROS[i], FoodRoutes.amount(totals, MACROS[i]), "克");
            n.put("percentage", shares[i]);
            nutrition.add(n);
        }
        o.put("calorie", FoodRoutes.round(calories(all)));
        o.put("nutritionList", nutrition);
        return o;
    }

    private static double checkWeight(double weight) throws ApiError {
        if (weight > MAX_WEIGHT) throw ApiError.bad("食物总重量最高3000克");
        if (weight <= 0) throw ApiError.bad("食物总重量不能为0");
        return weight;
    }

    /** A date as yyyy-MM-dd, or 400. */
    private static String date(String value) throws ApiError {
        try {
            String[] parts = value.trim().split("-");
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])).toString();
        } catch (RuntimeException e) {
            throw ApiError.bad("日期不正确");
        }
    }

    private static String mealType(String value) throws ApiError {
        for (String type : FoodRoutes.MEAL_TYPES) if (type.equals(value)) return type;
        throw ApiError.bad("餐次不正确");
    }
}
