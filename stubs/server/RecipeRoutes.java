/*
 * Part of the stand-in backend (see StubServer), registered from PlanRoutes: recipes and weight-loss tips.
 *
 * Seed: seed/recipes.json: id, uuid (the catalogue food of seed/foods.json the recipe makes, so a plan menu
 * food links to its recipe and the app logs a recipe as that food), name, img, desc, weight (grams of one
 * serving), classify, mealType (the meal types it suits), ifVip, foodList and noCalFoodList (ingredients:
 * name, weight, unit and where they are sold: goodsIdType, goodsId, pid, url) and step; a serving's calories
 * and nutrients are its food's. seed/tips.json: id, name, img, classify, ifVip (the article itself is a web page).
 * Tables: "cookBookCollects": "uid/recipe id" -> {uid, cookBookId, createTime}; "tipShares": tip id -> {count}.
 * VIP-only recipes and tips are listed and sent like the others: the app covers them for a user who is not paid.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class RecipeRoutes {
    /** The calorie ranges the app filters by (CookBookType.calorieRangeList), sent joined with no separator. */
    private static final List<String> CALORIE_RANGES = Arrays.asList(
            "0-100", "100-200", "200-300", "300-400", "400-500", "500-600", "600-800", "800-");
    private static final String ALL = "全部";

    private static JSONArray recipes;
    private static JSONArray tips;

    private RecipeRoutes() { }

    static void register(StubServer s) {
        load(s);
        Store store = s.store;

        s.auth("GET", "/cook-book/classify", call -> {
            Set<String> names = new LinkedHashSet<>();
            for (int i = 0; i < recipes.size(); i++) names.add(recipes.getJSONObject(i).getString("classify"));
            return PlanRoutes.page(named(names), call);
        });
        s.auth("GET", "/cook-book/collect-list", call -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject recipe : filter(call)) {
                if (store.table("cookBookCollects").containsKey(call.uid + "/" + recipe.getString("id"))) list.add(item(recipe));
            }
            return PlanRoutes.page(list, call);
        });
        s.auth("POST", "/cook-book/collect", call -> {
            JSONObject b = call.body();
            JSONObject recipe = recipe(b.getString("id"));
            String key = call.uid + "/" + recipe.getString("id");
            int option = b.getIntValue("option");
            if (option != 1 && option != 2) throw ApiError.bad("不支持的操作");
            synchronized (store) {
                if (option == 2) {
                    store.table("cookBookCollects").remove(key);
                } else if (!store.table("cookBookCollects").containsKey(key)) {
                    JSONObject row = new JSONObject(true);
                    row.put("uid", call.uid);
                    row.put("cookBookId", recipe.getString("id"));
                    row.put("createTime", System.currentTimeMillis());
                    store.table("cookBookCollects").put(key, row);
                }
                store.save();
            }
            return null;
        });
        s.auth("GET", "/cook-book", call -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject recipe : filter(call)) list.add(item(recipe));
            return PlanRoutes.page(list, call);
        });
        s.auth("GET", "/cook-book/{id}", call -> {
            JSONObject recipe = recipe(call.param("id"));
            JSONObject o = new JSONObject(true);
            for (String key : new String[]{"id", "uuid", "name", "img", "desc", "weight", "foodList", "noCalFoodList", "step", "ifVip"}) {
                o.put(key, recipe.get(key));
            }
            JSONObject food = PlanMenus.food(recipe.getString("uuid"));
            JSONObject per100 = food == null ? new JSONObject() : food.getJSONObject("nutrients");
            double grams = recipe.getDoubleValue("weight");
            double carb = per100.getDoubleValue("碳水化合物") * grams / 100;
            double protein = per100.getDoubleValue("蛋白质") * grams / 100;
            double fat = per100.getDoubleValue("脂肪") * grams / 100;
            double energy = carb * 4 + protein * 4 + fat * 9;
            o.put("calories", calories(recipe));
            o.put("carb", PlanRoutes.round(carb));
            o.put("protein", PlanRoutes.round(protein));
            o.put("fat", PlanRoutes.round(fat));
            o.put("carbPercentage", energy > 0 ? PlanRoutes.round(carb * 400 / energy) : 0);
            o.put("proteinPercentage", energy > 0 ? PlanRoutes.round(protein * 400 / energy) : 0);
            o.put("fatPercentage", energy > 0 ? PlanRoutes.round(fat * 900 / energy) : 0);
            o.put("ifCollect", store.table("cookBookCollects").containsKey(call.uid + "/" + recipe.getString("id")));
            return o;
        });

        s.auth("GET", "/weight-loss-tip/classify", call -> {
            Set<String> names = new LinkedHashSet<>();
            names.add(ALL);
            for (int i = 0; i < tips.size(); i++) names.add(tips.getJSONObject(i).getString("classify"));
            return PlanRoutes.page(named(names), call);
        });
        s.auth("PUT", "/weight-loss-tip/shareCount/{id}", call -> {
            JSONObject tip = null;
            for (int i = 0; i < tips.size(); i++) {
                if (tips.getJSONObject(i).getString("id").equals(call.param("id"))) tip = tips.getJSONObject(i);
            }
            if (tip == null) throw ApiError.notFound("文章不存在");
            synchronized (store) {
                JSONObject row = store.table("tipShares").getJSONObject(tip.getString("id"));
                if (row == null) {
                    row = new JSONObject();
                    store.table("tipShares").put(tip.getString("id"), row);
                }
                row.put("count", row.getIntValue("count") + 1);
                store.save();
            }
            return null;
        });
        s.auth("GET", "/weight-loss-tip", call -> {
            String classify = call.param("classify");
            boolean all = classify == null || classify.isEmpty() || ALL.equals(classify);
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < tips.size(); i++) {
                JSONObject tip = tips.getJSONObject(i);
                if (!all && !classify.equals(tip.getString("classify"))) continue;
                JSONObject o = new JSONObject(true);
                for (String key : new String[]{"id", "name", "img", "ifVip"}) o.put(key, tip.get(key));
                list.add(o);
            }
            return PlanRoutes.page(list, call);
        });
    }

    private static synchronized void load(StubServer s) {
        if (recipes != null) return;
        recipes = Store.seed(s.home, "recipes");
        tips = Store.seed(s.home, "tips");
    }

    /** The id of the recipe that makes a catalogue food, or "". */
    static String recipeIdOf(String uuid) {
        for (int i = 0; i < recipes.size(); i++) {
            if (recipes.getJSONObject(i).getString("uuid").equals(uuid)) return recipes.getJSONObject(i).getString("id");
        }
        return "";
    }

    private static JSONObject recipe(String id) throws ApiError {
        for (int i = 0; i < recipes.size(); i++) {
            if (recipes.getJSONObject(i).getString("id").equals(id)) return recipes.getJSONObject(i);
        }
        throw ApiError.notFound("菜谱不存在");
    }

    /** kcal of one serving. */
    private static double calories(JSONObject recipe) {
        JSONObject food = PlanMenus.food(recipe.getString("uuid"));
        return food == null ? 0 : PlanRoutes.round(food.getDoubleValue("calories") * recipe.getDoubleValue("weight") / 100);
    }

    private static JSONObject item(JSONObject recipe) {
        JSONObject o = new JSONObject(true);
        o.put("id", recipe.getString("id"));
        o.put("name", recipe.getString("name"));
        o.put("img", recipe.getString("img"));
        o.put("calories", calories(recipe));
        o.put("ifVip", recipe.getBooleanValue("ifVip"));
        return o;
    }

    /** The recipes that match the list filters: search (in the name), mealType, calories and classify. */
    private static List<JSONObject> filter(Call call) {
        String search = call.param("search");
        List<String> mealTypes = split(call.param("mealType"));
        List<String> classifies = split(call.param("classify"));
        List<String> ranges = ranges(call.param("calories"));
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < recipes.size(); i++) {
            JSONObject recipe = recipes.getJSONObject(i);
            if (search != null && !recipe.getString("name").contains(search.trim())) continue;
            if (!classifies.isEmpty() && !classifies.contains(recipe.getString("classify"))) continue;
            boolean meal = mealTypes.isEmpty();
            for (String type : mealTypes) meal |= recipe.getJSONArray("mealType").contains(type);
            if (!meal) continue;
            boolean inRange = ranges.isEmpty();
            double kcal = calories(recipe);
            for (String range : ranges) {
                String[] ends = range.split("-", -1);
                inRange |= kcal >= Double.parseDouble(ends[0]) && (ends[1].isEmpty() || kcal < Double.parseDouble(ends[1]));
            }
            if (inRange) list.add(recipe);
        }
        return list;
    }

    private static List<String> split(String value) {
        List<String> list = new ArrayList<>();
        if (value == null) return list;
        for (String part : value.split(",")) if (!part.trim().isEmpty()) list.add(part.trim());
        return list;
    }

    /** The calorie ranges in a text of ranges written one after another, e.g. "0-100100-200". */
    private static List<String> ranges(String value) {
        List<String> list = new ArrayList<>();
        int at = 0;
        while (value != null && at < value.length()) {
            String found = null;
            for (String range : CALORIE_RANGES) {
                if (value.startsWith(range, at) && (found == null || range.length() > found.length())) found = range;
            }
            if (found == null) break;
            list.add(found);
            at += found.length();
        }
        return list;
    }

    private static List<JSONObject> named(Set<String> names) {
        List<JSONObject> list = new ArrayList<>();
        for (String name : names) {
            JSONObject o = new JSONObject();
            o.put("name", name);
            list.add(o);
        }
        return list;
    }
}
