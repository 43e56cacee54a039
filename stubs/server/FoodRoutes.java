/*
 * Part of the stand-in backend (see StubServer): the food catalogue, photo detection and the goods shown
 * beside foods. MealRoutes, registered from here, serves meals, packaged foods, meal-prep plans and analysis.
 *
 * Seed data: seed/foods.json (uuid, name, img, calories = kcal per 100 g, nutrients = name -> amount per
 * 100 g, yateDish, quantitative, meals = the meal types it is recommended for, units = id, name, grams, and for
 * a food sold somewhere goods = goodsId, goodsIdType (TAO_BAO or WX_MINI), pid, url of the mini-program page),
 * seed/goods.json (goods, each with its classify) and seed/mallEntrance.json (the mall entrance).
 * Table: "detects" (one photo detection: uid, img, originImg, results = the food uuids found, foodUuid = the
 * food chosen, last one whose detail was opened with the detection's id, createTime).
 *
 * Recognising food in a photo can't be had here: a plain stand-in picks 1 to 3 catalogue foods from a hash of
 * the uploaded bytes (one photo always gives the same foods), and a file that is no PNG, JPEG, GIF, WebP or
 * BMP picture gives an empty result.
 *
 * The user's daily calorie target comes from the account group's user object (Store.user(uid)): the key
 * "caloriesAdvice", else "targetCalories", else DEFAULT_TARGET. The day's needs follow from it: 55 % of the
 * energy from carbohydrate, 15 % from protein, 30 % from fat, 25 g of fibre and 2000 mg of sodium.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FoodRoutes {
    static final double DEFAULT_TARGET = 2000;
    static final String CARB = "碳水化合物";
    static final String PROTEIN = "蛋白质";
    static final String FAT = "脂肪";
    static final String FIBER = "膳食纤维";
    static final String SODIUM = "钠";
    static final String[] MEAL_TYPES = {"BREAKFAST", "LUNCH", "DINNER", "SNACK"};

    private static final Map<String, JSONObject> foods = new LinkedHashMap<>();
    private static JSONArray goods;
    private static JSONObject mallEntrance;

    private FoodRoutes() { }

    static void register(StubServer s) {
        loadSeed(s.home);

        s.auth("GET", "/food", call -> {
            JSONObject food = requireFood(call.require("uuid"));
            String detectId = call.param("detectId");
            if (detectId != null && !detectId.isEmpty()) {
                JSONObject detect = s.store.table("detects").getJSONObject(detectId);
                if (detect != null && call.uid.equals(detect.getString("uid"))) {
                    synchronized (s.store) {
                        detect.put("foodUuid", food.getString("uuid"));
                        s.store.save();
                    }
                }
            }
            double target = target(s.store, call.uid);
            if ("true".equals(call.param("isDetail"))) return materials(food.getJSONArray("per100"), 100, target);
            return detail(food, 100, target);
        });
        s.auth("GET", "/food/detail", call -> detail(requireFood(call.require("uuid")), 100, target(s.store, call.uid)));
        // ch=1 (the main screens) and ch=2 (the calculator screens) search the same catalogue.
        s.auth("GET", "/food/search", call -> {
            String name = call.param("searchName");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject food : foods.values()) {
                if (name == null || food.getString("name").contains(name.trim())) found.add(searchItem(food));
            }
            return page(found, call);
        });
        s.auth("GET", "/food/recommend", call -> {
            String type = call.require("type");
            List<JSONObject> picked = new ArrayList<>();
            for (JSONObject food : foods.values()) {
                if (!food.getJSONArray("meals").contains(type)) continue;
                JSONObject o = new JSONObject(true);
                o.put("uuid", food.getString("uuid"));
                o.put("name", food.getString("name"));
                o.put("img", food.getString("img"));
                o.put("calories", String.format("%s千卡/100克", number(food.getDoubleValue("sCalories"))));
                picked.add(o);
            }
            return page(picked, call);
        });

        s.auth("POST", "/detect/img/detect", call -> detect(s, call));
        s.auth("GET", "/detect/record", call -> {
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject d : s.store.rows("detects")) {
                if (!call.uid.equals(d.getString("uid"))) continue;
                JSONObject food = foods.get(d.getString("foodUuid"));
                JSONObject o = new JSONObject(true);
                o.put("detectId", d.getString("id"));
                o.put("img", d.getString("img"));
                o.put("originImg", d.getString("originImg"));
                o.put("thumbnail", d.getString("img"));
                o.put("foodUuid", food.getString("uuid"));
                o.put("foodName", food.getString("name"));
                o.put("foodLevel", food.getString("level"));
                o.put("calories", food.getDoubleValue("sCalories"));
                o.put("createTime", d.getString("createTime"));
                records.add(o);
            }
            Collections.reverse(records);
            return page(records, call);
        });
        s.auth("GET", "/detect/record/{id}", call -> {
            JSONObject d = owned(s.store, "detects", call.param("id"), call.uid);
            JSONObject detail = detail(foods.get(d.getString("foodUuid")), 100, target(s.store, call.uid));
            detail.put("img", d.getString("img"));
            return detail;
        });
        s.auth("DELETE", "/detect/{id}", call -> {
            owned(s.store, "detects", call.param("id"), call.uid);
            synchronized (s.store) {
                s.store.table("detects").remove(call.param("id"));
                s.store.save();
            }
            return null;
        });

        // "/hot/goods/classify" goes before "/hot/goods/{id}", which would take it too.
        s.auth("GET", "/hot/goods/classify", call -> {
            List<JSONObject> tabs = new ArrayList<>();
            for (String classify : classifies()) {
                JSONObject o = new JSONObject(true);
                o.put("name", classify);
                tabs.add(o);
            }
            return page(tabs, call);
        });
        s.auth("GET", "/hot/goods", call -> {
            String classify = call.param("classify");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < goods.size(); i++) {
                JSONObject g = goods.getJSONObject(i);
                if (classify == null || classify.isEmpty() || classify.equals(g.getString("classify"))) list.add(g);
            }
            return page(list, call);
        });
        s.auth("GET", "/hot/goods/{id}", call -> {
            for (int i = 0; i < goods.size(); i++) {
                if (goods.getJSONObject(i).getString("id").equals(call.param("id"))) return goods.getJSONObject(i);
            }
            throw ApiError.notFound("商品不存在");
        });
        s.auth("GET", "/hot/goods-hw", call -> {
            JSONArray groups = new JSONArray();
            for (String classify : classifies()) {
                JSONArray data = new JSONArray();
                for (int i = 0; i < goods.size(); i++) {
                    if (classify.equals(goods.getJSONObject(i).getString("classify"))) data.add(goods.getJSONObject(i));
                }
                JSONObject group = new JSONObject(true);
                group.put("classify", classify);
                group.put("data", data);
                // "more" opens the goods list page of the app.
                group.put("type", "APP");
                group.put("url", "com.fenbevia.jsq.concrete.main.vip.product.ProductRecomActivity");
                group.put("extra", new JSONObject());
                groups.add(group);
            }
            return groups;
        });
        s.auth("GET", "/hot/mallEntrance", call -> mallEntrance);

        MealRoutes.register(s);
    }

    private static synchronized void loadSeed(File home) {
        if (!foods.isEmpty()) return;
        JSONArray seed = Store.seed(home, "foods");
        for (int i = 0; i < seed.size(); i++) {
            JSONObject food = seed.getJSONObject(i);
            JSONArray per100 = new JSONArray();
            JSONObject nutrients = food.getJSONObject("nutrients");
            for (String name : new String[]{CARB, PROTEIN, FAT, FIBER, SODIUM}) {
                if (nutrients.containsKey(name)) per100.add(nutrient(name, nutrients.getDoubleValue(name), SODIUM.equals(name) ? "毫克" : "克"));
            }
            food.put("per100", per100);
            food.put("sCalories", food.getDoubleValue("calories"));
            food.put("level", level(food.getDoubleValue("calories")));
            foods.put(food.getString("uuid"), food);
        }
        goods = Store.seed(home, "goods");
        mallEntrance = Store.seed(home, "mallEntrance").getJSONObject(0);
    }

    /** A catalogue food, or 404. */
    static JSONObject requireFood(String uuid) throws ApiError {
        JSONObject food = foods.get(uuid);
        if (food == null) throw ApiError.notFound("食物不存在");
        return food;
    }

    /** The user's daily calorie target (see the top of this file). */
    static double target(Store store, String uid) {
        JSONObject user = store.user(uid);
        if (user != null && user.getDoubleValue("caloriesAdvice") > 0) return user.getDoubleValue("caloriesAdvice");
        if (user != null && user.getDoubleValue("targetCalories") > 0) return user.getDoubleValue("targetCalories");
        return DEFAULT_TARGET;
    }

    /** The day's need of a nutrient at the calorie target, or 0 for a nutrient without one. */
    static double need(String name, double target) {
        switch (name) {
            case CARB:
                return target * 0.55 / 4;
            case PROTEIN:
                return target * 0.15 / 4;
            case FAT:
                return target * 0.30 / 9;
            case FIBER:
                return 25;
            case SODIUM:
                return 2000;
            default:
                return 0;
        }
    }

    /** Traffic-light level by calories per 100 g. */
    static String level(double caloriesPer100) {
        return caloriesPer100 <= 120 ? "G" : caloriesPer100 <= 250 ? "Y" : "R";
    }

    static JSONObject nutrient(String name, double num, String unit) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("num", round(num));
        o.put("unit", unit);
        return o;
    }

    /** The amount of a named nutrient in a list of {name, num, unit}, or 0. */
    static double amount(JSONArray nutrients, String name) {
        for (int i = 0; i < nutrients.size(); i++) {
            if (name.equals(nutrients.getJSONObject(i).getString("name"))) return nutrients.getJSONObject(i).getDoubleValue("num");
        }
        return 0;
    }

    /** Shares of the energy (percent) of carbohydrate, protein and fat in a list of nutrients. */
    static double[] energyShares(JSONArray nutrients) {
        double carb = amount(nutrients, CARB) * 4;
        double protein = amount(nutrients, PROTEIN) * 4;
        double fat = amount(nutrients, FAT) * 9;
        double sum = carb + protein + fat;
        if (sum == 0) return new double[3];
        return new double[]{round(carb * 100 / sum), round(protein * 100 / sum), round(fat * 100 / sum)};
    }

    /** The nutrients in the given grams, each with its share of the day's need (percentage). */
    private static JSONArray materials(JSONArray per100, double grams, double target) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < per100.size(); i++) {
            JSONObject n = per100.getJSONObject(i);
            JSONObject m = nutrient(n.getString("name"), n.getDoubleValue("num") * grams / 100, n.getString("unit"));
            double need = need(n.getString("name"), target);
            m.put("percentage", need > 0 ? round(m.getDoubleValue("num") * 100 / need) : 0);
            list.add(m);
        }
        return list;
    }

    /** A list of nutrients with "percentage": the share of the energy for the three macronutrients, of the day's need for the others. */
    static JSONArray withPercentage(JSONArray nutrients, double target) {
        double[] shares = energyShares(nutrients);
        JSONArray list = new JSONArray();
        for (int i = 0; i < nutrients.size(); i++) {
            JSONObject n = nutrients.getJSONObject(i);
            JSONObject m = nutrient(n.getString("name"), n.getDoubleValue("num"), n.getString("unit"));
            String name = m.getString("name");
            double need = need(name, target);
            m.put("percentage", CARB.equals(name) ? shares[0] : PROTEIN.equals(name) ? shares[1] : FAT.equals(name) ? shares[2]
                    : need > 0 ? round(m.getDoubleValue("num") * 100 / need) : 0);
            list.add(m);
        }
        return list;
    }

    /**
     * A food's detail for the given grams. src holds name, img, level, sCalories, per100, yateDish,
     * quantitative and units (a catalogue food, a packaged food or what a meal copied of either).
     */
    static JSONObject detail(JSONObject src, double grams, double target) {
        double sCalories = src.getDoubleValue("sCalories");
        JSONArray per100 = src.getJSONArray("per100");
        JSONArray units = new JSONArray();
        JSONArray srcUnits = src.getJSONArray("units");
        JSONObject gram = null;
        for (int i = 0; srcUnits != null && i < srcUnits.size(); i++) {
            JSONObject u = unit(srcUnits.getJSONObject(i), sCalories);
            if (u.getDoubleValue("weight") == 1) gram = u;
            units.add(u);
        }
        if (gram == null) {
            JSONObject g = new JSONObject();
            g.put("id", 1);
            g.put("name", "克");
            g.put("weight", 1);
            gram = unit(g, sCalories);
            units.add(0, gram);
        }
        double[] shares = energyShares(per100);
        JSONArray percents = new JSONArray();
        String[] macros = {CARB, PROTEIN, FAT};
        for (int i = 0; i < macros.length; i++) {
            JSONObject p = new JSONObject(true);
            p.put("name", macros[i]);
            p.put("percent", shares[i]);
            p.put("weight", amount(per100, macros[i]));
            percents.add(p);
        }
        JSONObject d = new JSONObject(true);
        d.put("name", src.getString("name"));
        d.put("img", src.getString("img"));
        d.put("level", src.getString("level"));
        d.put("sCalories", sCalories);
        d.put("calories", round(sCalories * grams / 100));
        d.put("defaultQuantity", (int) Math.round(grams));
        // A copy: the same object twice in one answer would be written as a "$ref".
        d.put("defaultUnit", (JSONObject) gram.clone());
        d.put("unitList", units);
        d.put("materialList", materials(per100, grams, target));
        d.put("percents", percents);
        d.put("quantitative", src.getBooleanValue("quantitative"));
        d.put("yateDish", src.getBooleanValue("yateDish"));
        d.put("cookBookId", "");
        JSONObject goods = src.getJSONObject("goods");
        for (String key : new String[]{"goodsId", "goodsIdType", "pid", "url"}) {
            d.put(key, goods == null ? "" : goods.getString(key));
        }
        return d;
    }

    private static JSONObject unit(JSONObject unit, double sCalories) {
        JSONObject u = new JSONObject(true);
        u.put("id", unit.getIntValue("id"));
        u.put("name", unit.getString("name"));
        u.put("weight", unit.getDoubleValue("weight"));
        u.put("calories", round(sCalories * unit.getDoubleValue("weight") / 100));
        return u;
    }

    /** A food as searches and detections list it (name, uuid, img, calories per 100 g). */
    private static JSONObject searchItem(JSONObject food) {
        JSONObject o = new JSONObject(true);
        o.put("uuid", food.getString("uuid"));
        o.put("name", food.getString("name"));
        o.put("img", food.getString("img"));
        o.put("calories", (int) Math.round(food.getDoubleValue("sCalories")));
        return o;
    }

    private static Object detect(StubServer s, Call call) throws Exception {
        byte[] img = call.files.get("file");
        if (img == null) throw ApiError.bad("缺少图片");
        JSONObject answer = new JSONObject(true);
        JSONArray results = new JSONArray();
        String ext = pictureType(img);
        if (ext == null) {
            answer.put("detectId", "");
            answer.put("yateDish", false);
            answer.put("results", results);
            answer.put("defaultItems", new JSONArray());
            return answer;
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(img);
        int count = 1 + (hash[0] & 0xff) % 3;
        List<JSONObject> all = new ArrayList<>(foods.values());
        JSONArray picked = new JSONArray();
        for (int i = 1; i < hash.length - 1 && picked.size() < count; i++) {
            String uuid = all.get(((hash[i] & 0xff) << 8 | (hash[i + 1] & 0xff)) % all.size()).getString("uuid");
            if (!picked.contains(uuid)) picked.add(uuid);
        }

        long id = s.store.nextId();
        File dir = new File(s.data, "files");
        dir.mkdirs();
        String name = "detect-" + id + "." + ext;
        Files.write(new File(dir, name).toPath(), img);
        String originImg = "/files/" + name;
        byte[] original = call.files.get("originalFile");
        if (original != null && pictureType(original) != null) {
            String originName = "detect-" + id + "-origin." + pictureType(original);
            Files.write(new File(dir, originName).toPath(), original);
            originImg = "/files/" + originName;
        }
        JSONObject row = new JSONObject(true);
        row.put("id", String.valueOf(id));
        row.put("uid", call.uid);
        row.put("img", "/files/" + name);
        row.put("originImg", originImg);
        row.put("results", picked);
        row.put("foodUuid", picked.getString(0));
        row.put("createTime", now());
        s.store.insert("detects", row);

        for (int i = 0; i < picked.size(); i++) results.add(searchItem(foods.get(picked.getString(i))));
        answer.put("detectId", String.valueOf(id));
        answer.put("yateDish", foods.get(picked.getString(0)).getBooleanValue("yateDish"));
        answer.put("results", results);
        answer.put("defaultItems", new JSONArray());
        return answer;
    }

    /** The file extension of a PNG, JPEG, GIF, WebP or BMP picture, or null for anything else. */
    private static String pictureType(byte[] b) {
        if (starts(b, 0, 0x89, 'P', 'N', 'G')) return "png";
        if (starts(b, 0, 0xFF, 0xD8, 0xFF)) return "jpg";
        if (starts(b, 0, 'G', 'I', 'F', '8')) return "gif";
        if (starts(b, 0, 'R', 'I', 'F', 'F') && starts(b, 8, 'W', 'E', 'B', 'P')) return "webp";
        if (starts(b, 0, 'B', 'M')) return "bmp";
        return null;
    }

    private static boolean starts(byte[] b, int from, int... magic) {
        if (b.length < from + magic.length) return false;
        for (int i = 0; i < magic.length; i++) if ((b[from + i] & 0xff) != magic[i]) return false;
        return true;
    }

    private static List<String> classifies() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < goods.size(); i++) {
            String classify = goods.getJSONObject(i).getString("classify");
            if (!names.contains(classify)) names.add(classify);
        }
        return names;
    }

    /** One page ({content, totalPages}) of a list, by the pageNum (from 0) and pageSize params. */
    static JSONObject page(List<?> items, Call call) {
        int size = call.intParam("pageSize", 15);
        if (size <= 0) size = 15;
        int num = Math.max(0, call.intParam("pageNum", 0));
        JSONArray content = new JSONArray();
        for (int i = num * size; i < items.size() && i < (num + 1) * size; i++) content.add(items.get(i));
        JSONObject o = new JSONObject(true);
        o.put("content", content);
        o.put("totalPages", (items.size() + size - 1) / size);
        o.put("totalElements", items.size());
        return o;
    }

    /** A row of the user's own in a table, or 404. */
    static JSONObject owned(Store store, String table, String id, String uid) throws ApiError {
        JSONObject row = id == null ? null : store.table(table).getJSONObject(id);
        if (row == null || !uid.equals(row.getString("uid"))) throw ApiError.notFound("记录不存在");
        return row;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A number as text without trailing zeros ("116", "12.5"). */
    private static String number(double v) {
        double r = round(v);
        return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
