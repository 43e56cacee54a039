/*
 * Part of the stand-in backend (see StubServer): diet plans, check-in, recipes, weight-loss tips and welfare
 * challenges. This class serves the plans; RecipeRoutes (recipes, tips) and CheckInRoutes (check-in,
 * welfare) are registered from here, and PlanMenus works out a plan's days.
 *
 * Read from the account group (AccountRoutes): the user object (Store.user(uid)): "currentWeight" (kg, the
 * weight when the profile was set), "height" (cm), "gender" ("F" or "M"), "birthday" (yyyy-M-d), "name",
 * "icon" (numbers may be numbers or text); the latest row of the user in table "weights" (userId, date,
 * weight in grams) for the latest weight; and whether the user is paid as AppRoutes.vip tells from
 * "vipEndDate" (only test code sets it).
 *
 * Table "plans": one plan of a user: uid, kind (the kind's classifyNum, sent as weekPlan), systemPlanId, name,
 * img, ifVip, ifTime, startDate, endDate, sumDay, bmi, currentWeight (at the start), predictWeight, male, target
 * (the daily kcal worked out at the start), carb and protein (the sources chosen), state (RUNNING, EXITED or
 * FINISHED), startImg, endImg, finalWeight, the task flags ifLookDie, ifLookPutGroup, ifLookShopList, and days:
 * date -> {weight, ifDayClock, meals: meal type -> {img, foods}} (a day's menu is made when first asked for).
 * A plan's status as the app reads it: 0 not started, 1 running, 2 left, 3 finished. Starting a plan leaves the
 * running one. A VIP-only kind is refused to a user who is not paid.
 * A clocked meal's chosen foods are logged in the food group's "meals" table (calId is that row's id) and its
 * photo in "mealPhotos", as MealRoutes keeps them.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

final class PlanRoutes {
    private static final String[] TASK_FLAGS = {"ifLookDie", "ifLookPutGroup", "ifLookShopList"};
    /** The daily target of a plan preview when the user's body data is not known. */
    private static final int DEFAULT_TARGET = 1500;

    private PlanRoutes() { }

    static void register(StubServer s) {
        PlanMenus.load(s.home);
        RecipeRoutes.register(s);
        CheckInRoutes.register(s);
        Store store = s.store;

        s.auth("GET", "/planCommon/plan-classify", call -> {
            JSONObject user = store.user(call.uid);
            if (!"v3".equals(call.version)) {
                JSONArray list = new JSONArray();
                for (JSONObject kind : PlanMenus.kinds()) list.add(choice(kind));
                return list;
            }
            JSONObject o = new JSONObject(true);
            double weight = weight(store, call.uid);
            double height = num(user, "height");
            o.put("bmi", weight > 0 && height > 0 ? round(weight / Math.pow(height / 100, 2)) : 0);
            JSONArray classifies = new JSONArray();
            JSONArray seeded = PlanMenus.seed().getJSONArray("classifies");
            for (int i = 0; i < seeded.size(); i++) classifies.add(classify(seeded.getJSONObject(i)));
            o.put("classifyList", classifies);
            o.put("privateClassify", classify(PlanMenus.seed().getJSONObject("privateClassify")));
            return o;
        });
        s.auth("POST", "/privatePlan", call -> addPlan(store, call, 0));
        s.auth("POST", "/planCommon/addPlan", call -> addPlan(store, call, -1));
        s.auth("POST", "/GIPlan", call -> addPlan(store, call, 1));
        s.auth("POST", "/ketogenicPlan", call -> addPlan(store, call, 2));
        s.auth("POST", "/jejunitasPlan", call -> addPlan(store, call, 3));
        s.auth("POST", "/copenhagenPlan", call -> addPlan(store, call, 4));

        s.auth("GET", "/planCommon/home-page", call -> {
            JSONObject plan = current(store, call.uid);
            return plan == null ? new JSONObject() : homePage(store, plan);
        });
        s.auth("GET", "/planCommon/home-page-history/{id}", call -> homePage(store, plan(store, call.param("id"), call.uid)));
        s.auth("GET", "/planCommon/history", call -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject plan : store.rows("plans")) {
                if (call.uid.equals(plan.getString("uid")) && !"RUNNING".equals(plan.getString("state"))) list.add(history(plan));
            }
            Collections.reverse(list);
            return page(list, call);
        });

        s.auth("GET", "/planCommon/task/{id}", call -> task(plan(store, call.param("id"), call.uid)));
        s.auth("POST", "/planCommon/task/{id}/{n}", call -> {
            JSONObject plan = plan(store, call.param("id"), call.uid);
            int n = call.intParam("n", 0);
            if (n < 1 || n > TASK_FLAGS.length) throw ApiError.notFound("没有这个任务");
            synchronized (store) {
                plan.put(TASK_FLAGS[n - 1], true);
                store.save();
            }
            return null;
        });

        s.auth("GET", "/planCommon/day-food-list", call -> {
            JSONObject plan = plan(store, call.param("id"), call.uid);
            return dayDetail(store, plan, date(call.param("day")));
        });
        s.auth("GET", "/planCommon/preview-day-food-list", call -> preview(store, call));
        s.auth("PUT", "/planCommon/food-weight", call -> {
            JSONObject b = call.body();
            JSONObject[] found = planFood(store, call.uid, b.getString("id"));
            double weight = b.getDoubleValue("weight");
            if (weight <= 0) throw ApiError.bad("请输入正确的重量");
            synchronized (store) {
                found[1].put("weight", weight);
                found[1].put("calories", round(b.getDoubleValue("calories")));
                JSONObject logged = store.table("meals").getJSONObject(found[1].getString("calId"));
                if (logged != null) logged.put("ateWeight", weight);
                store.save();
            }
            return null;
        });
        s.auth("GET", "/privatePlan/rep-food-list", call -> {
            JSONObject[] found = planFood(store, call.uid, call.param("id"));
            return PlanMenus.alternatives(PlanMenus.kind(found[0].getIntValue("kind")), found[2].getString("type"), found[1]);
        });
        s.auth("PUT", "/privatePlan/replace", call -> {
            JSONObject b = call.body();
            JSONObject[] found = planFood(store, call.uid, b.getString("id"));
            if (!found[1].getString("calId").isEmpty()) throw ApiError.bad("已打卡的食物不能替换");
            JSONObject chosen = null;
            JSONArray alternatives = PlanMenus.alternatives(PlanMenus.kind(found[0].getIntValue("kind")), found[2].getString("type"), found[1]);
            for (int i = 0; i < alternatives.size(); i++) {
                if (alternatives.getJSONObject(i).getString("uuid").equals(b.getString("uuid"))) chosen = alternatives.getJSONObject(i);
            }
            if (chosen == null) throw ApiError.bad("不能替换为这个食物");
            synchronized (store) {
                found[1].putAll(chosen);
                store.save();
            }
            return null;
        });

        s.auth("POST", "/planCommon/cal", call -> {
            JSONObject b = call.body();
            JSONObject plan = plan(store, b.getString("id"), call.uid);
            LocalDate day = pastDay(plan, b.getString("day"));
            String type = b.getString("type");
            JSONArray fids = b.getJSONArray("f_Ids");
            if (fids == null || fids.isEmpty()) throw ApiError.bad("要至少选择一个食物才能打卡哦");
            synchronized (store) {
                JSONObject meal = meals(store, plan, day).getJSONObject(type);
                if (meal == null) throw ApiError.bad("没有这一餐");
                if (!meal.getString("img").isEmpty()) throw ApiError.bad("这一餐已经打过卡了");
                String img = b.getString("img") == null ? "" : b.getString("img");
                JSONArray foods = meal.getJSONArray("foods");
                for (int i = 0; i < foods.size(); i++) {
                    JSONObject food = foods.getJSONObject(i);
                    if (fids.contains(food.getString("id"))) {
                        food.put("calId", String.valueOf(store.insert("meals", mealRow(call.uid, day, type, food, img)).get("id")));
                    }
                }
                meal.put("img", img);
                JSONObject photo = new JSONObject();
                photo.put("img", img);
                store.table("mealPhotos").put(call.uid + "/" + day + "/" + type, photo);
                store.save();
            }
            return null;
        });
        s.auth("POST", "/planCommon/click-cal-data", call -> {
            JSONObject b = call.body();
            JSONObject plan = plan(store, b.getString("id"), call.uid);
            LocalDate day = date(b.getString("day"));
            String type = b.getString("type");
            JSONObject meal;
            synchronized (store) {
                meal = meals(store, plan, day).getJSONObject(type);
            }
            if (meal == null) throw ApiError.bad("没有这一餐");
            return mealData(store, meal, type);
        });
        s.auth("PUT", "/planCommon/day-cal/{id}/{date}", call -> {
            JSONObject plan = plan(store, call.param("id"), call.uid);
            LocalDate day = pastDay(plan, call.param("date"));
            synchronized (store) {
                JSONObject meals = meals(store, plan, day);
                boolean clocked = false;
                for (String type : PlanMenus.MEALS) clocked |= !meals.getJSONObject(type).getString("img").isEmpty();
                if (!clocked) throw ApiError.bad("至少要完成当天一餐打卡");
                JSONObject d = day(plan, day);
                if (d.getDoubleValue("weight") <= 0) throw ApiError.bad("今日体重未填写");
                d.put("ifDayClock", true);
                store.save();
            }
            return null;
        });
        s.auth("PUT", "/planCommon/weight", call -> {
            JSONObject b = call.body();
            JSONObject plan = plan(store, b.getString("id"), call.uid);
            LocalDate day = pastDay(plan, b.getString("day"));
            double weight = weightValue(b.getString("weight"));
            synchronized (store) {
                day(plan, day).put("weight", weight);
                store.save();
            }
            return null;
        });
        s.auth("PUT", "/planCommon/final-weight", call -> {
            JSONObject b = call.body();
            JSONObject plan = plan(store, b.getString("id"), call.uid);
            if (today().isBefore(date(plan.getString("endDate"))) && status(plan) != 3) {
                throw ApiError.bad("计划最后一天或之后，才可记录最终体重");
            }
            double weight = weightValue(b.getString("weight"));
            synchronized (store) {
                plan.put("finalWeight", weight);
                store.save();
            }
            return null;
        });
        s.auth("PUT", "/planCommon/img", call -> {
            JSONObject b = call.body();
            JSONObject plan = plan(store, b.getString("id"), call.uid);
            if (status(plan) == 3) throw ApiError.bad("计划已完成，不可上传图片");
            synchronized (store) {
                plan.put(b.getIntValue("imgType") == 0 ? "startImg" : "endImg", b.getString("img") == null ? "" : b.getString("img"));
                store.save();
            }
            return null;
        });
        s.auth("GET", "/planCommon/user-weight", call -> {
            JSONObject user = store.user(call.uid);
            double weight = weight(store, call.uid);
            double height = num(user, "height");
            if (weight <= 0 || height <= 0) throw ApiError.bad("请先完善身体数据");
            JSONObject o = new JSONObject(true);
            o.put("birthday", user.getString("birthday") == null ? "" : user.getString("birthday"));
            o.put("height", text(height));
            o.put("currentWeight", text(weight));
            o.put("bmi", round(weight / Math.pow(height / 100, 2)));
            return o;
        });
        s.auth("GET", "/planCommon/data", call -> data(store, plan(store, call.param("id"), call.uid)));
        s.auth("POST", "/planCommon/share/{id}", call -> {
            JSONObject o = new JSONObject();
            o.put("file", code("/diet-plan/h5-share.html?systemPlanId=" + call.param("id")));
            return o;
        });

        s.auth("PUT", "/planCommon/exit/{id}", call -> {
            JSONObject plan = plan(store, call.param("id"), call.uid);
            if (!"RUNNING".equals(plan.getString("state"))) throw ApiError.bad("计划已经结束");
            synchronized (store) {
                plan.put("state", "EXITED");
                store.save();
            }
            return null;
        });
        s.auth("PUT", "/planCommon/accomplish/{id}", call -> finish(store, plan(store, call.param("id"), call.uid), 0));
        s.auth("PUT", "/accomplish", call -> {
            JSONObject b = call.body();
            return finish(store, plan(store, b.getString("id"), call.uid), b.getDoubleValue("weight"));
        });
    }

    // Plans.

    private static Object addPlan(Store store, Call call, int pathKind) throws ApiError {
        JSONObject b = call.body();
        JSONObject kind = PlanMenus.kindOf(b.getString("systemPlanId"));
        if (kind == null && pathKind >= 0) kind = PlanMenus.kind(pathKind);
        if (kind == null) throw ApiError.notFound("没有这个方案");
        JSONObject user = store.user(call.uid);
        if (kind.getBooleanValue("ifVip") && !paid(user)) throw new ApiError(403, 403, "该方案为会员专享，开通会员后即可参加");
        LocalDate start = date(b.getString("startDate"));
        LocalDate end = date(b.getString("endDate"));
        if (end.isBefore(start)) throw ApiError.bad("结束日期不能早于开始日期");
        double weight = b.getDoubleValue("currentWeight") > 0 ? b.getDoubleValue("currentWeight") : weight(store, call.uid);
        double bmi = b.getDoubleValue("bmi");
        double height = num(user, "height") > 0 ? num(user, "height") : bmi > 0 ? Math.sqrt(weight / bmi) * 100 : 0;
        if (weight <= 0 || height <= 0) throw ApiError.bad("请先完善身体数据");
        boolean male = user != null && "M".equals(user.getString("gender"));

        JSONObject plan = new JSONObject(true);
        plan.put("uid", call.uid);
        plan.put("kind", kind.getIntValue("classifyNum"));
        plan.put("systemPlanId", kind.getString("systemPlanId"));
        plan.put("name", kind.getString("name"));
        plan.put("img", kind.getString("img"));
        plan.put("ifVip", kind.getBooleanValue("ifVip"));
        plan.put("ifTime", kind.getIntValue("ifTime"));
        plan.put("startDate", start.toString());
        plan.put("endDate", end.toString());
        plan.put("sumDay", (int) ChronoUnit.DAYS.between(start, end) + 1);
        plan.put("bmi", bmi > 0 ? bmi : round(weight / Math.pow(height / 100, 2)));
        plan.put("currentWeight", weight);
        plan.put("predictWeight", b.getDoubleValue("predictWeight"));
        plan.put("male", male);
        plan.put("target", PlanMenus.baseTarget(weight, height, age(user), male));
        plan.put("carb", b.getJSONArray("accept_c") == null ? new JSONArray() : b.getJSONArray("accept_c"));
        plan.put("protein", b.getJSONArray("accept_protein") == null ? new JSONArray() : b.getJSONArray("accept_protein"));
        plan.put("state", "RUNNING");
        plan.put("startImg", "");
        plan.put("endImg", "");
        plan.put("finalWeight", 0);
        for (String flag : TASK_FLAGS) plan.put(flag, false);
        plan.put("days", new JSONObject(true));
        plan.put("createTime", System.currentTimeMillis());
        synchronized (store) {
            for (JSONObject other : store.rows("plans")) {
                if (call.uid.equals(other.getString("uid")) && "RUNNING".equals(other.getString("state"))) other.put("state", "EXITED");
            }
            store.insert("plans", plan);
        }
        JSONObject o = new JSONObject(true);
        o.put("id", plan.getString("id"));
        o.put("name", plan.getString("name"));
        o.put("weekPlan", plan.getIntValue("kind"));
        o.put("sumDay", plan.getIntValue("sumDay"));
        return o;
    }

    private static Object finish(Store store, JSONObject plan, double weight) throws ApiError {
        int status = status(plan);
        if (status == 0) throw ApiError.bad("计划未开始");
        if (status == 2) throw ApiError.bad("计划已退出");
        synchronized (store) {
            plan.put("state", "FINISHED");
            if (weight > 0) plan.put("finalWeight", weight);
            store.save();
        }
        return null;
    }

    /** A user's plan by id; another user's or a missing one is not found. */
    static JSONObject plan(Store store, String id, String uid) throws ApiError {
        JSONObject plan = id == null ? null : store.table("plans").getJSONObject(id);
        if (plan == null || !uid.equals(plan.getString("uid"))) throw ApiError.notFound("计划不存在");
        return plan;
    }

    /** The user's running plan, or null. */
    static JSONObject current(Store store, String uid) {
        JSONObject found = null;
        for (JSONObject plan : store.rows("plans")) {
            if (uid.equals(plan.getString("uid")) && "RUNNING".equals(plan.getString("state"))) found = plan;
        }
        return found;
    }

    /** 0 not started, 1 running, 2 left, 3 finished. */
    static int status(JSONObject plan) {
        if ("EXITED".equals(plan.getString("state"))) return 2;
        if ("FINISHED".equals(plan.getString("state"))) return 3;
        return today().isBefore(LocalDate.parse(plan.getString("startDate"))) ? 0 : 1;
    }

    /** A day's record of a plan (weight, ifDayClock, meals), made empty on first use. Call with the store locked. */
    static JSONObject day(JSONObject plan, LocalDate date) {
        JSONObject days = plan.getJSONObject("days");
        JSONObject day = days.getJSONObject(date.toString());
        if (day == null) {
            day = new JSONObject(true);
            day.put("weight", 0);
            day.put("ifDayClock", false);
            days.put(date.toString(), day);
        }
        return day;
    }

    /** A plan day's meals, meal type -> {img, foods}, with the menu made on first use. Call with the store locked. */
    private static JSONObject meals(Store store, JSONObject plan, LocalDate date) throws ApiError {
        LocalDate start = LocalDate.parse(plan.getString("startDate"));
        if (date.isBefore(start) || date.isAfter(LocalDate.parse(plan.getString("endDate")))) throw ApiError.bad("日期不在计划内");
        JSONObject day = day(plan, date);
        JSONObject meals = day.getJSONObject("meals");
        if (meals == null) {
            JSONObject kind = PlanMenus.kind(plan.getIntValue("kind"));
            int index = (int) ChronoUnit.DAYS.between(start, date);
            JSONObject menu = PlanMenus.menu(kind, PlanMenus.dayTarget(kind, plan.getIntValue("target"), index, plan.getBooleanValue("male")),
                    index, plan.getJSONArray("carb"), plan.getJSONArray("protein"), () -> String.valueOf(store.nextId()));
            meals = new JSONObject(true);
            for (String type : PlanMenus.MEALS) {
                JSONObject meal = new JSONObject(true);
                meal.put("img", "");
                meal.put("foods", menu.getJSONArray(type));
                meals.put(type, meal);
            }
            day.put("meals", meals);
            store.save();
        }
        return meals;
    }

    /** A day of the plan that is not after today, for recording; the plan must be running. */
    private static LocalDate pastDay(JSONObject plan, String value) throws ApiError {
        LocalDate day = date(value);
        int status = status(plan);
        if (status == 0) throw ApiError.bad("计划未开始");
        if (status != 1) throw ApiError.bad("计划已结束，不能打卡");
        if (day.isAfter(today())) throw ApiError.bad("时间还没到");
        if (day.isBefore(LocalDate.parse(plan.getString("startDate"))) || day.isAfter(LocalDate.parse(plan.getString("endDate")))) {
            throw ApiError.bad("日期不在计划内");
        }
        return day;
    }

    /** {plan, plan food, meal type as {type}} of a food id in one of the user's plans. */
    private static JSONObject[] planFood(Store store, String uid, String foodId) throws ApiError {
        synchronized (store) {
            for (JSONObject plan : store.rows("plans")) {
                if (!uid.equals(plan.getString("uid"))) continue;
                JSONObject days = plan.getJSONObject("days");
                for (String date : days.keySet()) {
                    JSONObject meals = days.getJSONObject(date).getJSONObject("meals");
                    for (int m = 0; meals != null && m < PlanMenus.MEALS.length; m++) {
                        JSONArray foods = meals.getJSONObject(PlanMenus.MEALS[m]).getJSONArray("foods");
                        for (int i = 0; i < foods.size(); i++) {
                            if (foods.getJSONObject(i).getString("id").equals(foodId)) {
                                JSONObject type = new JSONObject();
                                type.put("type", PlanMenus.MEALS[m]);
                                return new JSONObject[]{plan, foods.getJSONObject(i), type};
                            }
                        }
                    }
                }
            }
        }
        throw ApiError.notFound("食物不存在");
    }

    // Answers.

    /** A plan kind as the app's PlanChoice reads it. */
    private static JSONObject choice(JSONObject kind) {
        JSONObject o = new JSONObject(true);
        for (String key : new String[]{"classifyNum", "name", "desc", "img", "bigLowWeight", "mediumLowWeight", "smallWeight",
                "ifTime", "ifVip", "systemPlanId", "sumDay"}) {
            o.put(key, kind.get(key));
        }
        LocalDate start = today().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
        boolean fixed = kind.getIntValue("ifTime") == 1;
        o.put("startDate", fixed ? start.toString() : "");
        o.put("endDate", fixed ? start.plusDays(kind.getIntValue("sumDay") - 1).toString() : "");
        return o;
    }

    private static JSONObject classify(JSONObject seeded) {
        JSONObject o = new JSONObject(true);
        o.put("classifyName", seeded.getString("classifyName"));
        o.put("desc", seeded.getString("desc"));
        JSONArray plans = new JSONArray();
        for (Object kind : seeded.getJSONArray("kinds")) plans.add(choice(PlanMenus.kind((Integer) kind)));
        o.put("planList", plans);
        return o;
    }

    private static JSONObject homePage(Store store, JSONObject plan) {
        JSONObject o = history(plan);
        long days = ChronoUnit.DAYS.between(LocalDate.parse(plan.getString("startDate")), today()) + 1;
        o.put("progress", (int) Math.max(0, Math.min(plan.getIntValue("sumDay"), days)));
        o.put("ifVip", plan.getBooleanValue("ifVip"));
        int clocked = 0;
        JSONObject planDays = plan.getJSONObject("days");
        synchronized (store) {
            for (String date : planDays.keySet()) if (planDays.getJSONObject(date).getBooleanValue("ifDayClock")) clocked++;
        }
        o.put("checkInNum", clocked);
        o.put("sumCheckInNum", plan.getIntValue("sumDay"));
        return o;
    }

    /** A plan as the app's PlanHistory reads it. */
    private static JSONObject history(JSONObject plan) {
        JSONObject o = new JSONObject(true);
        o.put("id", plan.getString("id"));
        o.put("name", plan.getString("name"));
        o.put("startDate", plan.getString("startDate"));
        o.put("endDate", plan.getString("endDate"));
        o.put("weekPlan", plan.getIntValue("kind"));
        o.put("sumDay", plan.getIntValue("sumDay"));
        o.put("systemPlanId", plan.getString("systemPlanId"));
        o.put("img", plan.getString("img"));
        o.put("ifTime", plan.getIntValue("ifTime"));
        return o;
    }

    private static JSONObject task(JSONObject plan) {
        JSONObject o = new JSONObject(true);
        o.put("id", plan.getString("id"));
        o.put("systemPlanId", plan.getString("systemPlanId"));
        o.put("systemPlanName", plan.getString("name"));
        o.put("startDate", plan.getString("startDate"));
        o.put("endDate", plan.getString("endDate"));
        o.put("startImg", plan.getString("startImg"));
        o.put("endImg", plan.getString("endImg"));
        o.put("status", status(plan));
        o.put("currentWeight", plan.getDoubleValue("currentWeight"));
        o.put("finalWeight", plan.getDoubleValue("finalWeight"));
        for (String flag : TASK_FLAGS) o.put(flag, plan.getBooleanValue(flag));
        return o;
    }

    /** A plan day as the app's DailyPlanDetail reads it. */
    private static JSONObject dayDetail(Store store, JSONObject plan, LocalDate date) throws ApiError {
        JSONObject o = new JSONObject(true);
        synchronized (store) {
            JSONObject meals = meals(store, plan, date);
            JSONObject day = day(plan, date);
            int status = status(plan);
            o.put("planId", plan.getString("id"));
            o.put("bmi", plan.getDoubleValue("bmi"));
            o.put("currentWeight", plan.getDoubleValue("currentWeight"));
            o.put("weight", day.getDoubleValue("weight"));
            o.put("day", date.toString());
            o.put("startDate", plan.getString("startDate"));
            o.put("endDate", plan.getString("endDate"));
            o.put("status", status >= 2 ? status : date.isAfter(today()) ? 0 : 1);
            o.put("ifDayClock", day.getBooleanValue("ifDayClock"));
            for (int m = 0; m < PlanMenus.MEALS.length; m++) {
                JSONObject meal = meals.getJSONObject(PlanMenus.MEALS[m]);
                o.put(PlanMenus.MEAL_KEYS[m], planMeal(meal.getString("img"), meal.getJSONArray("foods")));
            }
        }
        return o;
    }

    private static JSONObject planMeal(String img, JSONArray foods) {
        JSONObject o = new JSONObject(true);
        o.put("ifClock", !img.isEmpty());
        o.put("mealImg", img);
        o.put("foods", foods);
        return o;
    }

    /** A day of a plan kind before it is started, for the user's body data. */
    private static JSONObject preview(Store store, Call call) throws ApiError {
        JSONObject kind = PlanMenus.kindOf(call.param("systemPlanId"));
        if (kind == null) throw ApiError.notFound("没有这个方案");
        int dayNum = call.intParam("dayNum", 1);
        if (dayNum < 1 || dayNum > kind.getIntValue("sumDay")) throw ApiError.bad("没有这一天");
        JSONObject user = store.user(call.uid);
        double weight = weight(store, call.uid);
        double height = num(user, "height");
        boolean male = user != null && "M".equals(user.getString("gender"));
        int base = weight > 0 && height > 0 ? PlanMenus.baseTarget(weight, height, age(user), male) : DEFAULT_TARGET;
        final int[] seq = {0};
        JSONObject menu = PlanMenus.menu(kind, PlanMenus.dayTarget(kind, base, dayNum - 1, male), dayNum - 1, null, null,
                () -> "preview-" + dayNum + "-" + ++seq[0]);
        LocalDate start = today();
        JSONObject o = new JSONObject(true);
        o.put("planId", "");
        o.put("bmi", weight > 0 && height > 0 ? round(weight / Math.pow(height / 100, 2)) : 0);
        o.put("currentWeight", weight);
        o.put("weight", 0);
        o.put("day", start.plusDays(dayNum - 1).toString());
        o.put("startDate", start.toString());
        o.put("endDate", start.plusDays(kind.getIntValue("sumDay") - 1).toString());
        o.put("status", 0);
        o.put("ifDayClock", false);
        for (int m = 0; m < PlanMenus.MEALS.length; m++) o.put(PlanMenus.MEAL_KEYS[m], planMeal("", menu.getJSONArray(PlanMenus.MEALS[m])));
        return o;
    }

    /** A plan's figures, under the keys of the app's PlanData and CommonPlanData (both read this path). */
    private static JSONObject data(Store store, JSONObject plan) {
        JSONObject user = store.user(plan.getString("uid"));
        int status = status(plan);
        double start = plan.getDoubleValue("currentWeight");
        LocalDate first = LocalDate.parse(plan.getString("startDate"));
        LocalDate last = LocalDate.parse(plan.getString("endDate"));
        if (last.isAfter(today())) last = today();
        JSONArray dayAndWeights = new JSONArray();
        dayAndWeights.add(dayWeight(first.toString(), start));
        double now = start;
        synchronized (store) {
            JSONObject days = plan.getJSONObject("days");
            for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
                JSONObject day = days.getJSONObject(d.toString());
                double weight = day == null ? 0 : day.getDoubleValue("weight");
                if (weight > 0) now = weight;
                dayAndWeights.add(dayWeight(d.toString(), weight));
            }
        }
        if (plan.getDoubleValue("finalWeight") > 0) now = plan.getDoubleValue("finalWeight");
        long dayNum = ChronoUnit.DAYS.between(first, today()) + 1;
        JSONObject o = new JSONObject(true);
        o.put("id", plan.getString("id"));
        o.put("name", user == null || user.getString("name") == null ? "" : user.getString("name"));
        o.put("icon", user == null || user.getString("icon") == null ? "" : user.getString("icon"));
        o.put("planName", plan.getString("name"));
        o.put("weekPlan", plan.getIntValue("kind"));
        o.put("startDate", plan.getString("startDate"));
        o.put("endDate", plan.getString("endDate"));
        o.put("status", status);
        o.put("text", status == 0 ? "未开始" : status == 2 ? "已退出" : status == 3 ? "已完成"
                : "第" + Math.min(dayNum, plan.getIntValue("sumDay")) + "天");
        o.put("img", plan.getString("img"));
        o.put("startImg", plan.getString("startImg"));
        o.put("endImg", plan.getString("endImg"));
        o.put("currentWeight", start);
        o.put("weight", now);
        o.put("loseWeight", round((start - now) * 2));
        o.put("dayAndWeights", dayAndWeights);
        return o;
    }

    private static JSONObject dayWeight(String day, double weight) {
        JSONObject o = new JSONObject(true);
        o.put("day", day);
        o.put("weight", weight);
        return o;
    }

    /** A clocked meal's logged foods, as the app's MealFoodImage reads them. */
    private static JSONObject mealData(Store store, JSONObject meal, String type) {
        JSONArray list = new JSONArray();
        double calories = 0;
        double carb = 0;
        double protein = 0;
        double fat = 0;
        double fiber = 0;
        synchronized (store) {
            JSONArray foods = meal.getJSONArray("foods");
            for (int i = 0; i < foods.size(); i++) {
                JSONObject row = store.table("meals").getJSONObject(foods.getJSONObject(i).getString("calId"));
                if (row == null) continue;
                double grams = row.getDoubleValue("ateWeight");
                double kcal = round(row.getDoubleValue("sCalories") * grams / 100);
                JSONObject o = new JSONObject(true);
                o.put("date", row.getString("date"));
                o.put("foodName", row.getString("foodName"));
                o.put("ateCalories", kcal);
                o.put("ateWeight", grams);
                o.put("type", type);
                o.put("uuid", row.getString("foodUuid"));
                o.put("yateDish", row.getBooleanValue("yateDish"));
                o.put("ai", 0);
                o.put("quantitative", row.getBooleanValue("quantitative"));
                o.put("from", row.getString("from"));
                list.add(o);
                calories += kcal;
                JSONObject food = PlanMenus.food(row.getString("foodUuid"));
                JSONObject per100 = food == null ? new JSONObject() : food.getJSONObject("nutrients");
                carb += per100.getDoubleValue("碳水化合物") * grams / 100;
                protein += per100.getDoubleValue("蛋白质") * grams / 100;
                fat += per100.getDoubleValue("脂肪") * grams / 100;
                fiber += per100.getDoubleValue("膳食纤维") * grams / 100;
            }
        }
        double energy = carb * 4 + protein * 4 + fat * 9;
        JSONArray pack = new JSONArray();
        pack.add(material("碳水化合物", carb, energy > 0 ? carb * 400 / energy : 0));
        pack.add(material("蛋白质", protein, energy > 0 ? protein * 400 / energy : 0));
        pack.add(material("脂肪", fat, energy > 0 ? fat * 900 / energy : 0));
        JSONArray others = new JSONArray();
        others.add(material("膳食纤维", fiber, fiber * 100 / 25));
        JSONObject o = new JSONObject(true);
        o.put("image", meal.getString("img"));
        o.put("calories", round(calories));
        o.put("mealFoodList", list);
        o.put("packMaterials", pack);
        o.put("materials", others);
        return o;
    }

    private static JSONObject material(String name, double grams, double percentage) {
        JSONObject o = new JSONObject(true);
        o.put("name", name);
        o.put("num", round(grams));
        o.put("unit", "克");
        o.put("percentage", round(percentage));
        return o;
    }

    /** A plan food logged as eaten, a row of the food group's "meals" table (see MealRoutes). */
    private static JSONObject mealRow(String uid, LocalDate date, String type, JSONObject food, String img) throws ApiError {
        JSONObject row = new JSONObject(true);
        row.put("uid", uid);
        row.put("date", date.toString());
        row.put("type", type);
        row.put("from", "SYSTEM");
        row.put("foodUuid", food.getString("uuid"));
        row.put("foodName", food.getString("name"));
        row.put("detectId", "");
        row.put("img", img);
        row.put("percentage", 100);
        row.put("ateWeight", food.getDoubleValue("weight"));
        row.put("msUnitId", 0);
        row.put("quantity", 0);
        row.put("createTime", FoodRoutes.now());
        JSONObject catalogue = FoodRoutes.requireFood(food.getString("uuid"));
        for (String key : new String[]{"name", "level", "sCalories", "per100", "yateDish", "quantitative", "units"}) {
            if (catalogue.containsKey(key)) row.put(key, catalogue.get(key));
        }
        return row;
    }

    /**
     * A picture standing in for the mini-program code of a page (base64 PNG): the code service can't be had
     * here, so this draws the page's hash as squares with three corner marks, one picture per page.
     */
    private static String code(String page) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(page.getBytes(StandardCharsets.UTF_8));
        int n = 25;
        int scale = 8;
        BufferedImage img = new BufferedImage((n + 4) * scale, (n + 4) * scale, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, 0xFFFFFF);
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                int bit = y * n + x;
                boolean dark = corner(x, y, n) ? mark(x, y, n) : (hash[bit / 8 % hash.length] >> (bit % 8) & 1) == 1;
                if (!dark) continue;
                for (int dy = 0; dy < scale; dy++) for (int dx = 0; dx < scale; dx++) img.setRGB((x + 2) * scale + dx, (y + 2) * scale + dy, 0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static boolean corner(int x, int y, int n) {
        return (x < 8 && y < 8) || (x >= n - 8 && y < 8) || (x < 8 && y >= n - 8);
    }

    private static boolean mark(int x, int y, int n) {
        int cx = x >= n - 8 ? x - (n - 7) : x;
        int cy = y >= n - 8 ? y - (n - 7) : y;
        if (cx < 0 || cy < 0 || cx > 6 || cy > 6) return false;
        return cx == 0 || cy == 0 || cx == 6 || cy == 6 || (cx >= 2 && cx <= 4 && cy >= 2 && cy <= 4);
    }

    // Shared by the plan group's classes.

    static LocalDate today() {
        return LocalDate.now();
    }

    static LocalDate date(String value) throws ApiError {
        try {
            return LocalDate.parse(value == null ? "" : value);
        } catch (DateTimeParseException e) {
            throw ApiError.bad("日期格式不正确");
        }
    }

    /** A page of items as PageLoader reads it (pageNum from 0, pageSize). */
    static JSONObject page(List<JSONObject> items, Call call) {
        int size = Math.max(1, call.intParam("pageSize", 15));
        int num = Math.max(0, call.intParam("pageNum", 0));
        JSONArray content = new JSONArray();
        for (int i = num * size; i < Math.min(items.size(), (num + 1) * size); i++) content.add(items.get(i));
        JSONObject o = new JSONObject(true);
        o.put("content", content);
        o.put("totalPages", (items.size() + size - 1) / size);
        o.put("totalElements", items.size());
        return o;
    }

    /** A number of the user object that may be stored as text; 0 when missing or unreadable. */
    static double num(JSONObject user, String key) {
        try {
            return user == null || user.getString(key) == null || user.getString(key).isEmpty() ? 0 : Double.parseDouble(user.getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The user's latest weight (kg): the last one recorded, else the profile's; 0 when not known. */
    static double weight(Store store, String uid) {
        JSONObject last = null;
        for (JSONObject w : store.rows("weights")) {
            if (uid.equals(w.getString("userId")) && (last == null || w.getString("date").compareTo(last.getString("date")) >= 0)) last = w;
        }
        return last != null ? last.getDoubleValue("weight") / 1000 : num(store.user(uid), "currentWeight");
    }

    private static int age(JSONObject user) {
        try {
            return (int) ChronoUnit.YEARS.between(LocalDate.parse(user.getString("birthday"), DateTimeFormatter.ofPattern("y-M-d")), today());
        } catch (RuntimeException e) {
            return 30;
        }
    }

    static boolean paid(JSONObject user) {
        return AppRoutes.vip(user).getIntValue("vip") > 0;
    }

    private static double weightValue(String value) throws ApiError {
        try {
            double weight = Double.parseDouble(value);
            if (weight > 0) return weight;
        } catch (RuntimeException e) {
            // falls through to the refusal
        }
        throw ApiError.bad("请输入正确的体重");
    }

    static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    /** A number as text without trailing zeros: 170.0 gives "170". */
    static String text(double v) {
        return new BigDecimal(String.valueOf(v)).stripTrailingZeros().toPlainString();
    }
}
