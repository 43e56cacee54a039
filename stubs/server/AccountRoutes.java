/*
 * Part of the stand-in backend (see StubServer): accounts, sign-in, profile, targets and weight.
 *
 * Tables written here (other groups may read them):
 *   users      id -> {id (string, the Login "uuid"), mobile, wxCode (the WeChat account: the code the WeChat
 *                     sign-in handed over), wxNickName, name, icon, regTime (ms), gender ("M"/"F"), birthday
 *                     ("yyyy-M-d"), height (cm), currentWeight and expectWeight (kg, text), planType (1 lose,
 *                     2 keep, 3 gain), sportLevel (0..4), nutritionScheme (0 custom, 1 low, 2 middle, 3 high
 *                     carb, 4 ketogenic), weekTarget (0..3), caloriesAdvice, carbAdvicePct, fatAdvicePct,
 *                     proteinAdvicePct, basicInfoStatus, tastes (names), tasteSet; read but never written
 *                     here: score, and vip / vipEndDate (test code only)}
 *   smsCodes   mobile -> {code (4 digits), time (ms)}: the last code "sent", valid for CODE_MINUTES
 *   weights    userId@date -> {id, userId, date ("yyyy-MM-dd"), weight (grams)}
 * The SMS gateway is replaced by the server log: each code it would send is logged as
 * "[server] sms code for <mobile>: <code>".
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class AccountRoutes {
    /** How long a texted code stays good. */
    static final int CODE_MINUTES = 10;
    private static final Random RANDOM = new SecureRandom();
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** Activity factors for sport levels 0 (sedentary) to 4 (very active). */
    private static final double[] SPORT_FACTORS = {1.2, 1.375, 1.55, 1.725, 1.9};
    /** Daily calorie gap for weekly targets 1..3 (0.5, 1 and 2 jin a week), as JSQUtil.getCalorieGap. */
    private static final int[] WEEK_GAPS = {0, 200, 500, 800};
    /** Nutrition schemes by code: name, English level name, protein, fat and carbohydrate percent (as CompositionPercent). */
    private static final Object[][] SCHEMES = {
            {"自定义", "CUSTOM", 0, 0, 0},
            {"低等碳水", "LOW", 30, 40, 30},
            {"中等碳水", "MIDDLE", 20, 30, 50},
            {"高等碳水", "HIGH", 15, 25, 60},
            {"生酮饮食", "KETO", 20, 75, 5},
    };
    private static final String[] TARGET_KEYS = {"birthday", "currentWeight", "expectWeight", "gender", "height",
            "planType", "sportLevel", "nutritionScheme", "weekTarget", "carbAdvicePct", "fatAdvicePct", "proteinAdvicePct"};

    private AccountRoutes() { }

    static void register(StubServer s) {
        final Store store = s.store;

        // Sign-in by text message: asking whether a number is registered also texts it a code.
        s.open("GET", "/user/reg-status/{account}", call -> {
            String mobile = mobile(call.pathParams.get("account"));
            sendCode(store, mobile);
            JSONObject o = new JSONObject();
            o.put("status", find(store, "mobile", mobile) != null);
            return o;
        });
        s.open("GET", "/reg/vcode", call -> {
            sendCode(store, mobile(call.require("mobile")));
            return null;
        });
        s.auth("GET", "/user/ver/code", call -> {
            sendCode(store, mobile(call.require("mobile")));
            return null;
        });
        s.open("POST", "/user/vcode", call -> {
            String mobile = mobile(call.require("mobile"));
            checkCode(store, mobile, call.require("code"));
            JSONObject u = find(store, "mobile", mobile);
            if (u == null) u = newUser(store, mobile, "", "");
            return login(store, u, store.newToken(u.getString("id")));
        });
        // Not marked RequireLogin, but sends the token of the code sign-in itself.
        s.open("PUT", "/user/reg", call -> {
            JSONObject u = signedIn(call);
            u.put("name", name(call));
            store.save();
            return login(store, u, call.token);
        });
        s.open("GET", "/user/wx/{code}", call -> {
            String code = call.pathParams.get("code");
            JSONObject u = find(store, "wxCode", code);
            if (u == null) u = newUser(store, "", code, wxNickName(code));
            return login(store, u, store.newToken(u.getString("id")));
        });
        s.open("POST", "/user/acs-login", call -> {
            String mobile = oneTapMobile(call.require("accessToken"));
            JSONObject u = find(store, "mobile", mobile);
            if (u == null) u = newUser(store, mobile, "", "用户" + mobile.substring(mobile.length() - 4));
            return login(store, u, store.newToken(u.getString("id")));
        });
        s.auth("GET", "/user/mobile-bind-info", call -> {
            JSONObject holder = find(store, "mobile", mobile(call.require("mobile")));
            JSONObject o = new JSONObject();
            o.put("status", holder == null ? 0 : call.uid.equals(holder.getString("id")) ? 2 : 1);
            return o;
        });
        // v1 binds a free number only; v2 (the forced bind) takes the number from the account holding it.
        s.auth("PUT", "/user/account/mobile", call -> {
            String mobile = mobile(call.require("mobile"));
            JSONObject u = store.user(call.uid);
            JSONObject holder = find(store, "mobile", mobile);
            if (holder != null && holder != u && "v1".equals(call.version)) throw ApiError.bad("该手机号已绑定其他账号");
            checkCode(store, mobile, call.require("code"));
            if (holder != null && holder != u) holder.put("mobile", "");
            u.put("mobile", mobile);
            store.save();
            return null;
        });
        s.auth("PUT", "/user/account/wx", call -> {
            String code = call.require("code");
            JSONObject u = store.user(call.uid);
            JSONObject holder = find(store, "wxCode", code);
            if (holder != null && holder != u) throw ApiError.bad("该微信已绑定其他账号");
            u.put("wxCode", code);
            if (u.getString("wxNickName").isEmpty()) u.put("wxNickName", wxNickName(code));
            store.save();
            JSONObject o = new JSONObject();
            o.put("icon", u.getString("icon"));
            o.put("wxNickName", u.getString("wxNickName"));
            return o;
        });
        s.auth("DELETE", "/user/logout-delete", call -> {
            synchronized (store) {
                store.table("users").remove(call.uid);
                store.table("tokens").values().removeIf(call.uid::equals);
                store.table("weights").values().removeIf(w -> call.uid.equals(((JSONObject) w).getString("userId")));
                store.save();
            }
            return null;
        });

        // Profile.
        s.auth("GET", "/user", call -> user(store, store.user(call.uid)));
        s.auth("PUT", "/user/info/wx", call -> {
            store.user(call.uid).put("name", name(call));
            store.save();
            return null;
        });
        s.auth("PUT", "/user/icon", call -> {
            store.user(call.uid).put("icon", call.require("icon"));
            store.save();
            return null;
        });
        s.auth("PUT", "/user/basic-info", call -> basicInfo(store, call));
        // All tastes; the user's own list marks the ones chosen before (the picker is seeded from it).
        s.auth("GET", "/user/taste/all", call -> tastes(s, store.user(call.uid), false));
        s.auth("GET", "/user/taste", call -> tastes(s, store.user(call.uid), true));
        s.auth("PUT", "/user/taste", call -> {
            JSONArray sent = call.body().getJSONArray("data");
            JSONArray chosen = new JSONArray();
            for (Object t : Store.seed(s.home, "tastes")) {
                String name = ((JSONObject) t).getString("name");
                if (sent != null && sent.contains(name)) chosen.add(name);
            }
            JSONObject u = store.user(call.uid);
            u.put("tastes", chosen);
            u.put("tasteSet", true);
            store.save();
            return null;
        });

        // Targets: v1 answers the calorie levels, v2/v4 the target detail (POST from what was sent, GET from what is stored).
        s.auth("POST", "/user/recommend-nutrition", call -> {
            JSONObject d = target(store.user(call.uid), call.body());
            return "v1".equals(call.version) ? levels(d) : detail(d);
        });
        s.auth("GET", "/user/recommend-nutrition", call -> detail(target(store.user(call.uid), new JSONObject())));
        s.auth("POST", "/user/custom-recommend-nutrition", call -> {
            JSONObject b = call.body();
            int cal = b.getIntValue("caloriesAdvice");
            int p = b.getIntValue("proteinAdvicePct");
            int f = b.getIntValue("fatAdvicePct");
            int c = b.getIntValue("carbAdvicePct");
            if (cal <= 0) throw ApiError.bad("热量需大于0");
            if (p < 0 || f < 0 || c < 0 || p + f + c != 100) throw ApiError.bad("三大营养素比例之和须为100%");
            JSONObject o = macros(cal, p, f, c);
            o.put("caloriesAdvice", cal);
            o.put("unit", "千卡");
            return o;
        });

        // Weight, in grams, one record a day.
        s.auth("POST", "/weight", call -> {
            saveWeight(store, call.uid, LocalDate.now(), grams(call));
            return null;
        });
        s.auth("POST", "/weight/update-by-date", call -> {
            LocalDate date = day(call.require("date"));
            if (date == null || date.isAfter(LocalDate.now())) throw ApiError.bad("日期不正确");
            saveWeight(store, call.uid, date, grams(call));
            return null;
        });
        s.auth("GET", "/weight", call -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject w : weights(store, call.uid)) {
                JSONObject o = new JSONObject(true);
                o.put("date", w.getString("date"));
                o.put("weight", w.getIntValue("weight"));
                items.add(o);
            }
            return AppRoutes.page(call, items, 7);
        });
        s.auth("GET", "/weight/list-bmi", call -> {
            int height = store.user(call.uid).getIntValue("height");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject w : weights(store, call.uid)) {
                JSONObject o = new JSONObject(true);
                o.put("date", w.getString("date"));
                o.put("weight", w.getIntValue("weight"));
                o.put("bmi", height > 0 ? round1(w.getIntValue("weight") / 1000.0 / Math.pow(height / 100.0, 2)) : 0);
                items.add(o);
            }
            return AppRoutes.page(call, items, 15);
        });
    }

    // ---- accounts ----

    static JSONObject find(Store store, String key, String value) {
        for (JSONObject u : store.rows("users")) {
            if (value.equals(u.getString(key))) return u;
        }
        return null;
    }

    private static JSONObject newUser(Store store, String mobile, String wxCode, String name) {
        JSONObject u = new JSONObject(true);
        u.put("id", String.valueOf(store.nextId()));
        u.put("mobile", mobile);
        u.put("wxCode", wxCode);
        u.put("wxNickName", wxCode.isEmpty() ? "" : name);
        u.put("name", name);
        u.put("icon", "");
        u.put("regTime", System.currentTimeMillis());
        u.put("basicInfoStatus", false);
        u.put("tastes", new JSONArray());
        u.put("tasteSet", false);
        store.insert("users", u);
        AppRoutes.welcome(store, u.getString("id"));
        return u;
    }

    /** The user of the token a request sent itself (for requests not marked RequireLogin). */
    private static JSONObject signedIn(Call call) throws ApiError {
        JSONObject u = call.server.store.user(call.uid);
        if (u == null) throw new ApiError(401, 401, "登录已失效，请重新登录");
        return u;
    }

    /** What the Login bean reads: the session, the profile summary and, at the same level, the membership. */
    private static JSONObject login(Store store, JSONObject u, String token) {
        JSONObject o = AppRoutes.vip(u);
        o.put("token", token);
        o.put("uuid", u.getString("id"));
        o.put("name", u.getString("name"));
        o.put("icon", u.getString("icon"));
        o.put("mobile", u.getString("mobile"));
        o.put("status", registerStatus(u));
        o.put("regTime", u.getLongValue("regTime"));
        o.put("basicInfoStatus", u.getBooleanValue("basicInfoStatus"));
        o.put("caloriesAdvice", u.getIntValue("caloriesAdvice"));
        o.put("unit", "千卡");
        o.put("tasteSet", u.getBooleanValue("tasteSet"));
        o.put("planType", u.getIntValue("planType"));
        return o;
    }

    /** 1 a phone is bound, 2 a WeChat account is bound, 3 both. */
    private static int registerStatus(JSONObject u) {
        return (u.getString("mobile").isEmpty() ? 0 : 1) | (u.getString("wxCode").isEmpty() ? 0 : 2);
    }

    private static String mobile(String raw) throws ApiError {
        // A '+' sent unencoded in a query (foreign numbers are "+852...") reads as a space.
        String mobile = raw.replace(' ', '+').trim();
        if (!mobile.matches("\\+?\\d{5,15}")) throw ApiError.bad("手机号格式不正确");
        return mobile;
    }

    private static String name(Call call) throws ApiError {
        String name = call.require("name").trim();
        if (name.isEmpty()) throw ApiError.bad("昵称不能为空");
        return name;
    }

    private static String wxNickName(String code) {
        return String.format(Locale.ROOT, "微信用户%04d", Math.floorMod(code.hashCode(), 10000));
    }

    /** The one-tap stand-in hands over a UUID per sign-in; the carrier's answer, a number, is derived from it. */
    private static String oneTapMobile(String token) throws ApiError {
        UUID uuid;
        try {
            uuid = UUID.fromString(token);
        } catch (IllegalArgumentException e) {
            throw ApiError.bad("一键登录校验失败，请使用其他方式登录");
        }
        return String.format(Locale.ROOT, "13%09d", (uuid.getLeastSignificantBits() & Long.MAX_VALUE) % 1000000000L);
    }

    private static void sendCode(Store store, String mobile) {
        String code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
        JSONObject row = new JSONObject();
        row.put("code", code);
        row.put("time", System.currentTimeMillis());
        synchronized (store) {
            store.table("smsCodes").put(mobile, row);
            store.save();
        }
        StubServer.log("sms code for " + mobile + ": " + code);
    }

    /** Accepts the last code texted to the number while it is fresh, once. */
    private static void checkCode(Store store, String mobile, String code) throws ApiError {
        synchronized (store) {
            JSONObject row = store.table("smsCodes").getJSONObject(mobile);
            if (row == null || !row.getString("code").equals(code.trim())
                    || System.currentTimeMillis() - row.getLongValue("time") > CODE_MINUTES * 60000L) {
                throw ApiError.bad("验证码错误或已过期");
            }
            store.table("smsCodes").remove(mobile);
            store.save();
        }
    }

    // ---- profile ----

    private static JSONObject user(Store store, JSONObject u) {
        JSONObject o = new JSONObject(true);
        String start = text(u, "currentWeight", "0");
        List<JSONObject> ws = weights(store, u.getString("id"));
        String now = ws.isEmpty() ? start : kg(ws.get(0).getIntValue("weight"));
        o.put("birthday", text(u, "birthday", ""));
        o.put("currentWeight", start);
        o.put("expectWeight", text(u, "expectWeight", "0"));
        o.put("gender", text(u, "gender", ""));
        o.put("height", text(u, "height", ""));
        o.put("icon", u.getString("icon"));
        o.put("mobile", u.getString("mobile"));
        o.put("name", u.getString("name"));
        o.put("wxNickName", u.getString("wxNickName"));
        // Foods logged and days logged, from the food group's "meals" rows (uid, date).
        int records = 0;
        Set<String> days = new HashSet<>();
        for (JSONObject m : store.rows("meals")) {
            if (!u.getString("id").equals(m.getString("uid"))) continue;
            records++;
            days.add(m.getString("date"));
        }
        o.put("calRecordCount", records);
        o.put("calRecordDays", days.size());
        o.put("caloriesAdvice", u.getIntValue("caloriesAdvice"));
        o.put("score", u.getIntValue("score"));
        o.put("planType", u.getIntValue("planType"));
        o.put("carbAdvicePct", u.getIntValue("carbAdvicePct"));
        o.put("proteinAdvicePct", u.getIntValue("proteinAdvicePct"));
        o.put("fatAdvicePct", u.getIntValue("fatAdvicePct"));
        o.put("nowWeight", now);
        o.put("lossWeight", new BigDecimal(start).subtract(new BigDecimal(now)).setScale(1, RoundingMode.HALF_UP).toPlainString());
        return o;
    }

    /** v2 sends the macros in grams, v5 in percent with the plan settings; either way the answer is the day's calories. */
    private static JSONObject basicInfo(Store store, Call call) throws ApiError {
        JSONObject b = call.body();
        for (String k : new String[]{"birthday", "gender", "height", "currentWeight"}) {
            if (b.get(k) == null || b.getString(k).isEmpty()) throw ApiError.bad("请填写完整的身体数据");
        }
        JSONObject u = store.user(call.uid);
        u.put("birthday", b.getString("birthday"));
        u.put("gender", b.getString("gender"));
        u.put("height", b.getIntValue("height"));
        u.put("currentWeight", b.getBigDecimal("currentWeight").stripTrailingZeros().toPlainString());
        if (b.get("expectWeight") != null) u.put("expectWeight", b.getBigDecimal("expectWeight").stripTrailingZeros().toPlainString());
        for (String k : new String[]{"planType", "sportLevel", "nutritionScheme", "weekTarget"}) {
            if (b.get(k) != null) u.put(k, b.getIntValue(k));
        }
        int cal = b.getIntValue("caloriesAdvice");
        if (cal <= 0) cal = detail(target(u, new JSONObject())).getIntValue("caloriesAdvice");
        u.put("caloriesAdvice", cal);
        if (b.get("carbAdvicePct") != null) {
            u.put("carbAdvicePct", b.getIntValue("carbAdvicePct"));
            u.put("fatAdvicePct", b.getIntValue("fatAdvicePct"));
            u.put("proteinAdvicePct", b.getIntValue("proteinAdvicePct"));
        } else if (b.get("carbAdvice") != null) {
            u.put("carbAdvicePct", (int) Math.round(b.getDoubleValue("carbAdvice") * 4 * 100 / cal));
            u.put("fatAdvicePct", (int) Math.round(b.getDoubleValue("fatAdvice") * 9 * 100 / cal));
            u.put("proteinAdvicePct", (int) Math.round(b.getDoubleValue("proteinAdvice") * 4 * 100 / cal));
        }
        u.put("basicInfoStatus", true);
        store.save();
        // The first body data is also the first point of the weight record.
        if (weights(store, call.uid).isEmpty()) {
            saveWeight(store, call.uid, LocalDate.now(), b.getBigDecimal("currentWeight").movePointRight(3).intValue());
        }
        JSONObject o = new JSONObject();
        o.put("cal", cal);
        return o;
    }

    private static JSONArray tastes(StubServer s, JSONObject u, boolean marked) {
        JSONArray chosen = u.getJSONArray("tastes");
        JSONArray list = new JSONArray();
        for (Object t : Store.seed(s.home, "tastes")) {
            JSONObject taste = (JSONObject) t;
            boolean select = marked && chosen != null && chosen.contains(taste.getString("name"));
            JSONObject o = new JSONObject(true);
            o.put("name", taste.getString("name"));
            o.put("img", taste.getString("img"));
            o.put("select", select);
            list.add(o);
        }
        return list;
    }

    // ---- targets ----

    /** The body data and plan settings a target is computed from: what is stored, overlaid with what was sent. */
    private static JSONObject target(JSONObject u, JSONObject sent) {
        JSONObject d = new JSONObject();
        for (String k : TARGET_KEYS) {
            Object v = sent.get(k) != null ? sent.get(k) : u.get(k);
            if (v != null) d.put(k, v);
        }
        return d;
    }

    /**
     * Mifflin-St Jeor: BMR = 10 x kg + 6.25 x cm - 5 x age + 5 (men) or - 161 (women); TDEE = BMR x the sport
     * level's activity factor; the day's calories are TDEE less (losing) or plus (gaining) the weekly target's gap.
     */
    private static JSONObject detail(JSONObject d) throws ApiError {
        double weight = d.getDoubleValue("currentWeight");
        int height = d.getIntValue("height");
        if (weight <= 0 || height <= 0) throw ApiError.bad("请先填写身高和体重");
        boolean male = !"F".equals(d.getString("gender"));
        double bmr = 10 * weight + 6.25 * height - 5 * age(d.getString("birthday")) + (male ? 5 : -161);
        double factor = SPORT_FACTORS[Math.min(Math.max(d.getIntValue("sportLevel"), 0), SPORT_FACTORS.length - 1)];
        double tdee = Math.round(bmr * factor);
        int plan = d.getIntValue("planType") >= 1 && d.getIntValue("planType") <= 3 ? d.getIntValue("planType") : 2;
        int week = plan == 2 ? 0 : d.get("weekTarget") == null ? 2 : Math.min(Math.max(d.getIntValue("weekTarget"), 0), 3);
        int cal = (int) (plan == 1 ? tdee - WEEK_GAPS[week] : plan == 3 ? tdee + WEEK_GAPS[week] : tdee);
        double bmi = round1(weight / Math.pow(height / 100.0, 2));
        int scheme = d.get("nutritionScheme") == null ? 2 : d.getIntValue("nutritionScheme");

        JSONObject o = new JSONObject(true);
        o.put("caloriesAdvice", cal);
        o.put("unit", "千卡");
        o.put("bmi", bmi);
        o.put("basicCal", (int) Math.round(bmr));
        o.put("tDEE", tdee);
        o.put("dietaryAdvice", String.format(Locale.CHINA, "建议每日摄入%d千卡，%s", cal,
                plan == 1 ? "每天比消耗少吃" + WEEK_GAPS[week] + "千卡" : plan == 3 ? "每天比消耗多吃" + WEEK_GAPS[week] + "千卡" : "吃进的与消耗的持平"));
        o.put("dietaryAdviceExt", String.format(Locale.CHINA, "BMI %.1f，体重%s", bmi,
                bmi < 18.5 ? "偏轻" : bmi < 24 ? "正常" : bmi < 28 ? "超重" : "肥胖"));
        o.put("subItems", subItems(d, scheme));
        o.put("planType", plan);
        o.put("weekTarget", week);
        o.put("nutritionScheme", scheme);
        o.put("sportFactor", factor);
        return o;
    }

    /** The low, middle and high carbohydrate splits (and the ketogenic or own split when that is the scheme), the scheme's one shown first. */
    private static JSONArray subItems(JSONObject d, int scheme) {
        JSONArray items = new JSONArray();
        boolean custom = scheme == 0 && d.getIntValue("carbAdvicePct") + d.getIntValue("fatAdvicePct") + d.getIntValue("proteinAdvicePct") == 100;
        for (int i = 0; i < SCHEMES.length; i++) {
            if ((i == 0 && !custom) || (i == 4 && scheme != 4)) continue;
            Object[] sc = SCHEMES[i];
            JSONObject item = new JSONObject(true);
            item.put("levelName", sc[0]);
            item.put("levelNameEn", sc[1]);
            item.put("showDefault", i == scheme || (scheme == 0 && !custom && i == 2) || (scheme > 4 && i == 2));
            item.put("proteinAdvicePct", i == 0 ? d.getIntValue("proteinAdvicePct") : sc[2]);
            item.put("fatAdvicePct", i == 0 ? d.getIntValue("fatAdvicePct") : sc[3]);
            item.put("carbAdvicePct", i == 0 ? d.getIntValue("carbAdvicePct") : sc[4]);
            items.add(item);
        }
        return items;
    }

    /** The v1 answer: the day's calories with the low, middle and high splits in percent and grams. */
    private static JSONObject levels(JSONObject d) throws ApiError {
        int cal = detail(d).getIntValue("caloriesAdvice");
        JSONArray list = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            JSONObject level = new JSONObject(true);
            level.put("name", SCHEMES[i][0]);
            level.put("nameEN", SCHEMES[i][1]);
            level.put("data", macros(cal, (Integer) SCHEMES[i][2], (Integer) SCHEMES[i][3], (Integer) SCHEMES[i][4]));
            list.add(level);
        }
        JSONObject o = new JSONObject(true);
        o.put("caloriesAdvice", cal);
        o.put("unit", "千卡");
        o.put("levelList", list);
        return o;
    }

    /** Percent and grams of each macro: 4 kcal a gram of protein or carbohydrate, 9 of fat. */
    private static JSONObject macros(int cal, int protein, int fat, int carb) {
        JSONObject o = new JSONObject(true);
        o.put("proteinAdvicePct", protein);
        o.put("proteinAdvice", round1(cal * protein / 100.0 / 4));
        o.put("fatAdvicePct", fat);
        o.put("fatAdvice", round1(cal * fat / 100.0 / 9));
        o.put("carbAdvicePct", carb);
        o.put("carbAdvice", round1(cal * carb / 100.0 / 4));
        return o;
    }

    /** Whole years since the birthday ("yyyy-M-d"); 30 when none is stored or it can't be read. */
    private static int age(String birthday) {
        LocalDate born = day(birthday);
        return born == null ? 30 : Math.max(Period.between(born, LocalDate.now()).getYears(), 0);
    }

    // ---- weight ----

    private static int grams(Call call) throws ApiError {
        int grams = call.intParam("weight", 0);
        if (grams <= 0) throw ApiError.bad("体重不正确");
        return grams;
    }

    private static void saveWeight(Store store, String uid, LocalDate date, int grams) {
        JSONObject row = new JSONObject(true);
        row.put("id", uid + "@" + date.format(DAY));
        row.put("userId", uid);
        row.put("date", date.format(DAY));
        row.put("weight", grams);
        store.insert("weights", row);
    }

    /** The user's weight records, latest day first. */
    private static List<JSONObject> weights(Store store, String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : store.rows("weights")) {
            if (uid.equals(w.getString("userId"))) list.add(w);
        }
        list.sort(Comparator.comparing((JSONObject w) -> w.getString("date")).reversed());
        return list;
    }

    // ---- helpers ----

    private static LocalDate day(String text) {
        if (text == null) return null;
        String[] p = text.trim().split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String kg(int grams) {
        return BigDecimal.valueOf(grams).movePointLeft(3).stripTrailingZeros().toPlainString();
    }

    private static String text(JSONObject u, String key, String def) {
        Object v = u.get(key);
        return v == null || String.valueOf(v).isEmpty() ? def : String.valueOf(v);
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }
}
