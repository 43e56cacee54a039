/*
 * Part of the stand-in backend (see StubServer), used by PlanRoutes: the plan kinds and how the days of a
 * plan are worked out.
 *
 * Seed: seed/plans.json, an object:
 *   "kinds": the plan kinds, each with classifyNum (the kind, also a plan's weekPlan: 0 own choice of foods,
 *     1 low GI, 2 ketogenic, 3 5:2 fasting, 4 Copenhagen), systemPlanId, name, desc, img, ifVip, ifTime (1: the
 *     plan runs on fixed dates, from the next Monday), sumDay, the weight-loss labels in jin by BMI
 *     (smallWeight, mediumLowWeight, bigLowWeight) and rules: lowGi (low-GI staples only), noStaple, fatShare
 *     (share of a meal's energy from fat foods), calories (a fixed daily target), fastDays (days of each week
 *     of the plan, 0 = its first day, with the target fastCalories by sex);
 *   "privateClassify" and "classifies": the groups of kinds the v3 plan list shows;
 *   "sources": the food sources, each with the words in the app's choices (accept_c, accept_protein) that pick it;
 *   "meals": each meal's share of the day and its parts (role -> share of the meal's energy; a part with share
 *     0 is vegGrams grams);
 *   "menuFoods": the catalogue foods (seed/foods.json, by uuid) menus are made of, each with its role (staple,
 *     protein, veg, fat), source, lowGi and, where it differs from the catalogue's, the meals it suits.
 * The daily target: Mifflin-St Jeor resting energy from weight, height, age and sex, times 1.3, less 500 kcal,
 * at least 1200 kcal for a woman and 1400 kcal for a man, rounded to 10; a kind's rules change it as above.
 * A food's weight is rounded to 5 g, between 10 g and 300 g.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

final class PlanMenus {
    static final String[] MEALS = {"BREAKFAST", "LUNCH", "DINNER"};
    /** The keys a day's meals have in the app's DailyPlanDetail, in the order of MEALS. */
    static final String[] MEAL_KEYS = {"breakFast", "lunch", "dinner"};

    private static JSONObject seed;
    private static final Map<String, JSONObject> foods = new LinkedHashMap<>();

    private PlanMenus() { }

    static synchronized void load(File home) {
        if (seed != null) return;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(new File(home, "seed/plans.json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed missing: plans", e);
        }
        JSONArray catalogue = Store.seed(home, "foods");
        for (int i = 0; i < catalogue.size(); i++) {
            foods.put(catalogue.getJSONObject(i).getString("uuid"), catalogue.getJSONObject(i));
        }
    }

    static JSONObject seed() {
        return seed;
    }

    static List<JSONObject> kinds() {
        List<JSONObject> list = new ArrayList<>();
        JSONArray kinds = seed.getJSONArray("kinds");
        for (int i = 0; i < kinds.size(); i++) list.add(kinds.getJSONObject(i));
        return list;
    }

    static JSONObject kind(int classifyNum) {
        for (JSONObject kind : kinds()) if (kind.getIntValue("classifyNum") == classifyNum) return kind;
        return null;
    }

    static JSONObject kindOf(String systemPlanId) {
        for (JSONObject kind : kinds()) if (kind.getString("systemPlanId").equals(systemPlanId)) return kind;
        return null;
    }

    /** The daily target (kcal) worked out from the body data (see the top of this file). */
    static int baseTarget(double weight, double height, int age, boolean male) {
        double rest = 10 * weight + 6.25 * height - 5 * age + (male ? 5 : -161);
        return (int) Math.round(Math.max(male ? 1400 : 1200, rest * 1.3 - 500) / 10) * 10;
    }

    /** The target of one day (index from 0) of a plan whose base target is given. */
    static int dayTarget(JSONObject kind, int base, int day, boolean male) {
        JSONObject rules = kind.getJSONObject("rules");
        JSONArray fastDays = rules.getJSONArray("fastDays");
        if (fastDays != null && fastDays.contains(day % 7)) return rules.getJSONObject("fastCalories").getIntValue(male ? "M" : "F");
        if (rules.getIntValue("calories") > 0) return rules.getIntValue("calories");
        return base;
    }

    /**
     * The foods of each meal of one day (index from 0): meal type -> list of plan foods ({id, uuid, name, img,
     * weight, calories, cookBookId, calId}). carb and protein are the sources the user chose (may be null).
     */
    static JSONObject menu(JSONObject kind, int target, int day, JSONArray carb, JSONArray protein, Supplier<String> ids) {
        JSONObject rules = kind.getJSONObject("rules");
        JSONObject menu = new JSONObject(true);
        for (int m = 0; m < MEALS.length; m++) {
            JSONObject meal = seed.getJSONObject("meals").getJSONObject(MEALS[m]);
            Map<String, Double> parts = new LinkedHashMap<>();
            JSONObject roles = meal.getJSONObject("roles");
            for (String role : roles.keySet()) {
                if (!"staple".equals(role) || !rules.getBooleanValue("noStaple")) parts.put(role, roles.getDouble(role));
            }
            if (rules.getDoubleValue("fatShare") > 0) parts.put("fat", rules.getDoubleValue("fatShare"));

            double energy = target * meal.getDoubleValue("share");
            double shares = 0;
            Map<String, JSONObject> picked = new LinkedHashMap<>();
            int r = 0;
            for (Map.Entry<String, Double> part : parts.entrySet()) {
                String role = part.getKey();
                List<JSONObject> found = candidates(role, MEALS[m], rules, "staple".equals(role) ? carb
                        : "protein".equals(role) ? protein : null);
                if (found.isEmpty()) continue;
                JSONObject food = foods.get(found.get((day + m + r++) % found.size()).getString("uuid"));
                picked.put(role, food);
                if (part.getValue() == 0) energy -= seed.getDoubleValue("vegGrams") * food.getDoubleValue("calories") / 100;
                else shares += part.getValue();
            }
            JSONArray list = new JSONArray();
            for (Map.Entry<String, JSONObject> pick : picked.entrySet()) {
                double share = parts.get(pick.getKey());
                JSONObject food = pick.getValue();
                double grams = share == 0 ? seed.getDoubleValue("vegGrams")
                        : grams(Math.max(0, energy) * share / shares, food.getDoubleValue("calories"));
                list.add(planFood(ids.get(), food, grams));
            }
            menu.put(MEALS[m], list);
        }
        return menu;
    }

    /** Foods of the same role that can take a plan food's place in a meal, each with about its calories. */
    static JSONArray alternatives(JSONObject kind, String meal, JSONObject current) {
        JSONArray list = new JSONArray();
        JSONObject tag = menuFood(current.getString("uuid"));
        if (tag == null) return list;
        for (JSONObject other : candidates(tag.getString("role"), meal, kind.getJSONObject("rules"), null)) {
            if (other.getString("uuid").equals(current.getString("uuid"))) continue;
            JSONObject food = foods.get(other.getString("uuid"));
            list.add(planFood(current.getString("id"), food, grams(current.getDoubleValue("calories"), food.getDoubleValue("calories"))));
        }
        return list;
    }

    /** A catalogue food as a plan food of the given weight. */
    static JSONObject planFood(String id, JSONObject food, double grams) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("uuid", food.getString("uuid"));
        o.put("name", food.getString("name"));
        o.put("img", food.getString("img"));
        o.put("weight", grams);
        o.put("calories", PlanRoutes.round(food.getDoubleValue("calories") * grams / 100));
        o.put("cookBookId", RecipeRoutes.recipeIdOf(food.getString("uuid")));
        o.put("calId", "");
        return o;
    }

    static JSONObject food(String uuid) {
        return foods.get(uuid);
    }

    private static JSONObject menuFood(String uuid) {
        JSONArray tags = seed.getJSONArray("menuFoods");
        for (int i = 0; i < tags.size(); i++) {
            if (tags.getJSONObject(i).getString("uuid").equals(uuid)) return tags.getJSONObject(i);
        }
        return null;
    }

    /** The menu foods of a role that suit a meal and the kind, narrowed to the chosen sources if any of them fit. */
    private static List<JSONObject> candidates(String role, String meal, JSONObject rules, JSONArray chosen) {
        Set<String> sources = sources(chosen);
        List<JSONObject> all = new ArrayList<>();
        List<JSONObject> fit = new ArrayList<>();
        JSONArray tags = seed.getJSONArray("menuFoods");
        for (int i = 0; i < tags.size(); i++) {
            JSONObject tag = tags.getJSONObject(i);
            JSONObject food = foods.get(tag.getString("uuid"));
            if (food == null || !role.equals(tag.getString("role"))) continue;
            JSONArray meals = tag.containsKey("meals") ? tag.getJSONArray("meals") : food.getJSONArray("meals");
            if (meals == null || !meals.contains(meal)) continue;
            if ("staple".equals(role) && rules.getBooleanValue("lowGi") && !tag.getBooleanValue("lowGi")) continue;
            all.add(tag);
            if (sources.contains(tag.getString("source"))) fit.add(tag);
        }
        return fit.isEmpty() ? all : fit;
    }

    private static Set<String> sources(JSONArray chosen) {
        Set<String> set = new HashSet<>();
        JSONArray sources = seed.getJSONArray("sources");
        for (int i = 0; chosen != null && i < chosen.size(); i++) {
            for (int j = 0; j < sources.size(); j++) {
                for (Object word : sources.getJSONObject(j).getJSONArray("words")) {
                    if (chosen.getString(i).contains((String) word)) set.add(sources.getJSONObject(j).getString("source"));
                }
            }
        }
        return set;
    }

    /** The grams of a food (kcal per 100 g) that give the energy, rounded to 5 g, between 10 g and 300 g. */
    private static double grams(double energy, double per100) {
        double grams = per100 <= 0 ? 300 : energy * 100 / per100;
        return Math.min(300, Math.max(10, Math.round(grams / 5) * 5));
    }
}
