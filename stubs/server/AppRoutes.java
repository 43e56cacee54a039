/*
 * Part of the stand-in backend (see StubServer): files, app-level calls, messages, membership and payment (always unpaid).
 *
 * The message lists are built from the community tables as CommunityRoutes' header describes them: posts
 * (uid, type, shareContent, imgs, videoId), discuss (expId, uid, toUid, content, replyId, createTime), follows
 * (uid follows toUid), praises and collects (uid, expId, toUid, createTime; a collect's folderId names a
 * collections folder with its collectFileName); names and icons come from the users rows.
 * Tables written here: messages {userId, type, type_name, msg, createTime} (HealthyMessage items; a welcome
 * on sign-up; a WEEKLY_SUM report, which test code adds, also has calDay, year and week), orders (never paid), videos, shares, logs, adReports, clients, popupClicks, bannerClicks,
 * appTickets; and on the user row the times the message lists were last looked at (seenDiscuss, seenFocus,
 * seenCollect, seenSystem). versions {verCode, verName, description, level, releaseTime, file} adds releases to
 * seed/versions.json (test code only); a release's file lies in data/files.
 * Membership: a user is paid only while the user row's vipEndDate (a "yyyy-MM-dd..." text or ms) is not past,
 * which only test code sets.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class AppRoutes {
    /**
     * The salt the app adds to a downloaded package's digest (EncryptTool.getSalt); the two must be equal.
     */
    static final String APK_SALT = "";

    private AppRoutes() { }

    static void register(StubServer s) {
        final Store store = s.store;
        copySeedFiles(s);

        // Files.
        StubServer.Handler upload = call -> {
            byte[] bytes = call.files.get("file");
            if (bytes == null || bytes.length == 0) throw ApiError.bad("没有上传文件");
            String name = hex(digest(bytes)) + extension(bytes);
            File dir = new File(s.data, "files");
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), bytes);
            JSONObject o = new JSONObject();
            o.put("url", call.baseUrl() + "/files/" + name);
            return o;
        };
        s.auth("POST", "/base/file", upload);
        s.auth("POST", "/base/file/oss", upload);

        // App-level.
        s.auth("GET", "/init", call -> {
            JSONObject o = new JSONObject(true);
            o.put("resourceDomain", call.baseUrl());
            o.put("calRecordAddScore", 5);
            o.put("shareQrCodeUrl", release(s, call, latest(s)).getString("url"));
            o.put("calRecordAddLimitVipScore", "50");
            o.put("appId", "");
            return o;
        });
        s.auth("POST", "/init/com-param", call -> keep(store, "clients", call.uid, call.body()));
        s.auth("POST", "/init/device-info", call -> keep(store, "clients", call.uid + "/device", call.body()));
        s.auth("GET", "/ver/android", call -> release(s, call, latest(s)));
        s.auth("GET", "/ver/android/check", call -> {
            JSONObject o = new JSONObject();
            o.put("latest", latest(s).getIntValue("verCode") <= call.intParam("ver", 0));
            return o;
        });
        s.auth("GET", "/anno/latest", call -> {
            JSONObject latest = new JSONObject();
            for (Object a : Store.seed(s.home, "announcements")) {
                JSONObject n = (JSONObject) a;
                if (n.getLongValue("time") <= System.currentTimeMillis() && n.getLongValue("time") > latest.getLongValue("time")) latest = n;
            }
            return latest;
        });
        s.auth("GET", "/wm/ticket", call -> {
            JSONObject o = new JSONObject();
            o.put("appTicket", UUID.randomUUID().toString().replace("-", ""));
            keep(store, "appTickets", o.getString("appTicket"), call.uid);
            return o;
        });
        s.auth("POST", "/user/logout", call -> {
            synchronized (store) {
                store.table("tokens").remove(call.token);
                store.save();
            }
            return null;
        });
        // Popups show until the user has opened them once.
        s.auth("GET", "/active-popup", call -> {
            JSONArray list = banners(s, call, "popup");
            for (Object b : list) {
                JSONObject banner = (JSONObject) b;
                banner.put("show", !store.table("popupClicks").containsKey(call.uid + "/" + banner.getString("id")));
            }
            return list;
        });
        s.auth("POST", "/active-popup/click/{id}", call -> keep(store, "popupClicks", call.uid + "/" + call.pathParams.get("id"), System.currentTimeMillis()));
        // No prize draw runs on this server.
        s.auth("GET", "/draw/check-up-draw", call -> {
            JSONObject o = new JSONObject();
            o.put("status", 0);
            return o;
        });
        s.auth("GET", "/banner", call -> banners(s, call, "home"));
        s.auth("POST", "/banner/click/{id}", call -> {
            synchronized (store) {
                JSONObject clicks = store.table("bannerClicks");
                clicks.put(call.pathParams.get("id"), clicks.getIntValue(call.pathParams.get("id")) + 1);
                store.save();
            }
            return null;
        });
        s.auth("POST", "/share", call -> add(store, "shares", call));
        s.auth("POST", "/log/list", call -> add(store, "logs", call));
        s.open("POST", "/advertising/active", call -> add(store, "adReports", call));
        s.auth("POST", "/weibo/active", call -> add(store, "adReports", call));
        s.open("POST", "/ocean-engine/active", call -> add(store, "adReports", call));

        // Messages.
        // v3 names the kind of message listed (SYSTEM or WEEKLY_SUM); without it all are listed.
        s.auth("GET", "/msg", call -> {
            String type = call.param("type");
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject m : store.rows("messages")) {
                if (call.uid.equals(m.getString("userId")) && (type == null || type.isEmpty() || type.equals(m.getString("type")))) items.add(m);
            }
            return seen(store, call, "seenSystem", newestFirst(items));
        });
        s.auth("GET", "/msg/viewDisscuss", call -> seen(store, call, "seenDiscuss", discussMessages(store, call.uid)));
        s.auth("GET", "/msg/viewFocus", call -> seen(store, call, "seenFocus", focusMessages(store, call.uid)));
        s.auth("GET", "/msg/getCollectMsgList", call -> seen(store, call, "seenCollect", collectMessages(store, call.uid)));
        s.auth("GET", "/msg/getRedPointCountList", call -> {
            JSONObject u = store.user(call.uid);
            List<JSONObject> system = new ArrayList<>();
            List<JSONObject> weekly = new ArrayList<>();
            for (JSONObject m : store.rows("messages")) {
                if (!call.uid.equals(m.getString("userId"))) continue;
                ("WEEKLY_SUM".equals(m.getString("type")) ? weekly : system).add(m);
            }
            JSONObject o = new JSONObject(true);
            o.put("collectCount", unseen(collectMessages(store, call.uid), u.getLongValue("seenCollect")));
            o.put("focusCount", unseen(focusMessages(store, call.uid), u.getLongValue("seenFocus")));
            o.put("discussCount", unseen(discussMessages(store, call.uid), u.getLongValue("seenDiscuss")));
            o.put("systemCount", unseen(system, u.getLongValue("seenSystem")));
            o.put("weeklyCount", unseen(weekly, u.getLongValue("seenSystem")));
            JSONObject last = system.isEmpty() ? new JSONObject() : newestFirst(system).get(0);
            o.put("createTime", last.getLongValue("createTime"));
            o.put("title", last.getString("msg") == null ? "" : last.getString("msg"));
            JSONObject lastWeekly = weekly.isEmpty() ? new JSONObject() : newestFirst(weekly).get(0);
            o.put("weeklyCreateTime", lastWeekly.getLongValue("createTime"));
            o.put("weeklyTitle", lastWeekly.getString("msg") == null ? "" : lastWeekly.getString("msg"));
            return o;
        });

        // Stand-ins for the video service: an upload gets an id and credentials, any video a play credential.
        s.auth("GET", "/aliyunVideo/createUploadVideo", call -> {
            JSONObject video = new JSONObject(true);
            video.put("id", UUID.randomUUID().toString().replace("-", ""));
            video.put("userId", call.uid);
            video.put("fileName", call.require("fileName"));
            video.put("title", call.param("title"));
            video.put("createTime", System.currentTimeMillis());
            store.insert("videos", video);
            JSONObject o = new JSONObject(true);
            o.put("videoId", video.getString("id"));
            o.put("uploadAuth", hex(digest((video.getString("id") + call.uid).getBytes(StandardCharsets.UTF_8))));
            o.put("uploadAddress", call.baseUrl() + "/files/" + video.getString("id") + "-" + new File(video.getString("fileName")).getName());
            return o;
        });
        s.open("GET", "/aliyunVideo/getVideoPlayAuth", call -> {
            String videoId = call.require("videoId");
            JSONObject meta = new JSONObject(true);
            meta.put("videoId", videoId);
            JSONObject video = store.table("videos").getJSONObject(videoId);
            if (video != null) meta.put("title", video.getString("title"));
            JSONObject o = new JSONObject(true);
            o.put("playAuth", hex(digest((videoId + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8))));
            o.put("videoMeta", meta);
            return o;
        });

        // Membership and payment: the billing stand-in opens orders that are never paid; codes and trials are refused.
        s.auth("GET", "/vip/status", call -> vip(store.user(call.uid)));
        s.auth("GET", "/vip/check-show", call -> {
            JSONObject o = new JSONObject();
            o.put("status", paid(store.user(call.uid)));
            return o;
        });
        s.auth("POST", "/vip/wx/{level}/{renewalAndFrom}", call -> {
            String rest = call.pathParams.get("renewalAndFrom");
            JSONObject order = new JSONObject(true);
            order.put("vipLevel", call.pathParams.get("level"));
            order.put("autoRenewal", rest.substring(0, 1));
            order.put("from", rest.substring(1));
            return order(store, call.uid, "vip", order);
        });
        s.auth("POST", "/vip/wx", call -> {
            JSONObject b = call.body();
            if (b.getString("vipLevel") == null) throw ApiError.bad("缺少参数 vipLevel");
            return order(store, call.uid, "vip", b);
        });
        s.auth("POST", "/buy-dietician/wx", call -> {
            JSONObject b = call.body();
            if (b.getString("id") == null) throw ApiError.bad("缺少参数 id");
            return order(store, call.uid, "dietician", b);
        });
        s.auth("POST", "/vip", call -> {
            call.require("code");
            JSONObject o = new JSONObject();
            o.put("code", 20008);
            o.put("msg", "激活码无效");
            return o;
        });
        s.auth("POST", "/vip/activate", call -> {
            call.require("code");
            throw new ApiError(400, 20008, "激活码无效");
        });
        s.auth("POST", "/vip/try", call -> {
            throw new ApiError(403, 403, "暂无试用资格");
        });
    }

    // ---- shared with AccountRoutes ----

    /** One page of items as PageLoader reads it: {content, totalPages}; pageNum counts from 0. */
    static JSONObject page(Call call, List<JSONObject> items, int defaultSize) {
        int size = call.intParam("pageSize", defaultSize);
        if (size <= 0) size = defaultSize;
        int from = Math.max(call.intParam("pageNum", 0), 0) * size;
        JSONObject o = new JSONObject(true);
        o.put("content", new JSONArray(new ArrayList<Object>(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size())))));
        o.put("totalPages", (items.size() + size - 1) / size);
        return o;
    }

    /** The membership as the Vip bean reads it. */
    static JSONObject vip(JSONObject u) {
        boolean paid = paid(u);
        LocalDate end = u == null ? null : endDate(u.get("vipEndDate"));
        JSONObject o = new JSONObject(true);
        o.put("vip", paid ? Math.max(u.getIntValue("vip"), 1) : 0);
        o.put("onceVip", end != null);
        o.put("vipTried", false);
        o.put("vipEndDate", paid ? end.toString() : "");
        o.put("vipInfo", paid ? "会员有效期至" + end : "");
        o.put("ifFirstYear", 0);
        return o;
    }

    /** The first message of a new user. */
    static void welcome(Store store, String uid) {
        JSONObject m = new JSONObject(true);
        m.put("userId", uid);
        m.put("type", "SYSTEM");
        m.put("type_name", "系统消息");
        m.put("msg", "欢迎加入！记录每一餐，离目标更近一步。");
        m.put("createTime", System.currentTimeMillis());
        store.insert("messages", m);
    }

    // ---- membership ----

    private static boolean paid(JSONObject u) {
        LocalDate end = u == null ? null : endDate(u.get("vipEndDate"));
        return end != null && !end.isBefore(LocalDate.now());
    }

    private static LocalDate endDate(Object v) {
        if (v instanceof Number) return Instant.ofEpochMilli(((Number) v).longValue()).atZone(ZoneId.systemDefault()).toLocalDate();
        if (v == null || String.valueOf(v).length() < 10) return null;
        try {
            return LocalDate.parse(String.valueOf(v).substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Opens an order that stays unpaid and answers what the pay call needs; no key signs it. */
    private static JSONObject order(Store store, String uid, String kind, JSONObject params) {
        JSONObject order = new JSONObject(true);
        order.put("id", "JSQ" + System.currentTimeMillis() + String.format(Locale.ROOT, "%04d", store.nextId() % 10000));
        order.put("userId", uid);
        order.put("kind", kind);
        order.put("params", params);
        order.put("paid", false);
        order.put("createTime", System.currentTimeMillis());
        store.insert("orders", order);
        JSONObject o = new JSONObject(true);
        o.put("orderNo", order.getString("id"));
        o.put("prePayId", "prepay_" + order.getString("id"));
        o.put("sign", "");
        o.put("appId", "");
        o.put("partnerId", "");
        o.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        o.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.put("packageInfo", "Sign=WXPay");
        return o;
    }

    // ---- messages ----

    /** Comments on the user's posts and answers to the user's comments, by others. */
    private static List<JSONObject> discussMessages(Store store, String uid) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject d : store.rows("discuss")) {
            JSONObject post = post(store, d.getString("expId"));
            if (uid.equals(d.getString("uid")) || !(uid.equals(d.getString("toUid")) || uid.equals(post.getString("uid")))) continue;
            JSONObject writer = store.user(d.getString("uid"));
            JSONObject o = about(post, d.getLongValue("createTime"));
            String replyId = text(d, "replyId");
            if (replyId.isEmpty()) {
                o.put("leave", "1");
                o.put("icon", text(writer, "icon"));
                o.put("discussUserId", d.getString("uid"));
                o.put("discussUserName", text(writer, "name"));
                o.put("discussContext", d.getString("content"));
            } else {
                JSONObject answered = store.table("discuss").getJSONObject(replyId);
                o.put("leave", "2");
                o.put("discussUserId", d.getString("toUid"));
                o.put("discussUserName", text(store.user(d.getString("toUid")), "name"));
                o.put("discussContext", text(answered, "content"));
                o.put("replyIcon", text(writer, "icon"));
                o.put("replyUserName", text(writer, "name"));
                o.put("replyDiscussContext", d.getString("content"));
            }
            items.add(o);
        }
        return newestFirst(items);
    }

    /** Who started following the user, and whether the user follows them back. */
    private static List<JSONObject> focusMessages(Store store, String uid) {
        List<JSONObject> follows = store.rows("follows");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject f : follows) {
            if (!uid.equals(f.getString("toUid"))) continue;
            String fan = f.getString("uid");
            boolean back = false;
            for (JSONObject g : follows) {
                back |= uid.equals(g.getString("uid")) && fan.equals(g.getString("toUid"));
            }
            JSONObject o = new JSONObject(true);
            o.put("userId", fan);
            o.put("userName", text(store.user(fan), "name"));
            o.put("icon", text(store.user(fan), "icon"));
            o.put("creatTime", f.getLongValue("createTime"));
            o.put("createTime", f.getLongValue("createTime"));
            o.put("ifFocus", back);
            items.add(o);
        }
        return newestFirst(items);
    }

    /** Praises and collects of the user's posts by others. */
    private static List<JSONObject> collectMessages(Store store, String uid) {
        List<JSONObject> items = new ArrayList<>();
        for (String table : new String[]{"praises", "collects"}) {
            for (JSONObject p : store.rows(table)) {
                JSONObject post = post(store, p.getString("expId"));
                if (uid.equals(p.getString("uid")) || !uid.equals(post.getString("uid"))) continue;
                JSONObject dto = about(post, p.getLongValue("createTime"));
                dto.put("name", text(store.user(p.getString("uid")), "name"));
                dto.put("icon", text(store.user(p.getString("uid")), "icon"));
                JSONObject o = new JSONObject(true);
                if (table.equals("praises")) {
                    dto.put("discussContext", text(post, "shareContent"));
                    o.put("messageExperiencePraiseDTO", dto);
                } else {
                    dto.put("collectFileName", text(store.table("collections").getJSONObject(p.getString("folderId")), "collectFileName"));
                    o.put("messageCollectDTO", dto);
                }
                o.put("createTime", dto.getLongValue("createTime"));
                items.add(o);
            }
        }
        return newestFirst(items);
    }

    private static JSONObject post(Store store, String id) {
        JSONObject post = id == null ? null : store.table("posts").getJSONObject(id);
        return post == null ? new JSONObject() : post;
    }

    /** The post a message is about, as the message beans read it. */
    private static JSONObject about(JSONObject post, long time) {
        JSONObject o = new JSONObject(true);
        o.put("experienceId", text(post, "id"));
        o.put("videoId", text(post, "videoId"));
        o.put("type", post.getIntValue("type"));
        o.put("imgs", post.getJSONArray("imgs") == null ? new JSONArray() : post.getJSONArray("imgs"));
        o.put("createTime", time);
        return o;
    }

    /** A page of a message list; looking at the first page marks the list seen. */
    private static JSONObject seen(Store store, Call call, String key, List<JSONObject> items) {
        if (call.intParam("pageNum", 0) == 0) {
            store.user(call.uid).put(key, System.currentTimeMillis());
            store.save();
        }
        return page(call, items, 15);
    }

    private static int unseen(List<JSONObject> items, long seen) {
        int n = 0;
        for (JSONObject o : items) {
            if (o.getLongValue("createTime") > seen) n++;
        }
        return n;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items) {
        items.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTime")).reversed());
        return items;
    }

    // ---- banners, releases, records ----

    /** The seeded banners of one place, with their pictures under this server. */
    private static JSONArray banners(StubServer s, Call call, String place) {
        JSONArray list = new JSONArray();
        for (Object b : Store.seed(s.home, "banners")) {
            JSONObject banner = (JSONObject) ((JSONObject) b).clone();
            if (!place.equals(banner.remove("place"))) continue;
            for (String k : new String[]{"imgLarge", "imgSmall"}) {
                if (banner.getString(k) != null && banner.getString(k).startsWith("/")) banner.put(k, call.baseUrl() + banner.getString(k));
            }
            list.add(banner);
        }
        return list;
    }

    /** The newest release: the seeded ones and those test code stored. */
    private static JSONObject latest(StubServer s) {
        List<JSONObject> all = new ArrayList<>();
        for (Object v : Store.seed(s.home, "versions")) all.add((JSONObject) v);
        all.addAll(s.store.rows("versions"));
        JSONObject latest = all.get(0);
        for (JSONObject v : all) {
            if (v.getIntValue("verCode") > latest.getIntValue("verCode")) latest = v;
        }
        return latest;
    }

    /** A release as VersionInfo reads it: its file's address and the salted digest DownloadApkService checks. */
    private static JSONObject release(StubServer s, Call call, JSONObject v) throws IOException {
        File file = new File(s.data, "files/" + v.getString("file"));
        JSONObject o = new JSONObject(true);
        o.put("verCode", v.getIntValue("verCode"));
        o.put("verName", v.getString("verName"));
        o.put("description", v.getString("description"));
        o.put("level", v.getString("level"));
        o.put("os", "android");
        o.put("releaseTime", v.getString("releaseTime"));
        o.put("url", file.isFile() ? call.baseUrl() + "/files/" + file.getName() : "");
        o.put("md5", file.isFile()
                ? hex(digest((hex(digest(Files.readAllBytes(file.toPath()))) + APK_SALT).getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.ROOT)
                : "");
        return o;
    }

    /** Keeps a value under a key of a table, answering nothing. */
    private static Object keep(Store store, String table, String key, Object value) {
        synchronized (store) {
            store.table(table).put(key, value);
            store.save();
        }
        return null;
    }

    /** Keeps a report as it was sent, with its sender and time, answering nothing. */
    private static Object add(Store store, String table, Call call) {
        JSONObject row = new JSONObject(true);
        row.put("userId", call.uid);
        row.put("path", call.path);
        row.put("body", call.body());
        row.put("time", System.currentTimeMillis());
        store.insert(table, row);
        return null;
    }

    /** The pictures and the current package shipped in seed/files, put where /files/{name} serves them. */
    private static void copySeedFiles(StubServer s) {
        File[] seeded = new File(s.home, "seed/files").listFiles();
        if (seeded == null) return;
        File dir = new File(s.data, "files");
        dir.mkdirs();
        for (File f : seeded) {
            File target = new File(dir, f.getName());
            if (target.exists()) continue;
            try {
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
            } catch (IOException e) {
                StubServer.log("seed file not copied: " + e);
            }
        }
    }

    private static String extension(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return ".jpg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return ".png";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return ".gif";
        if (b.length > 12 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return ".mp4";
        return ".bin";
    }

    private static byte[] digest(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        return String.format(Locale.ROOT, "%032x", new BigInteger(1, bytes));
    }

    private static String text(JSONObject o, String key) {
        return o == null || o.getString(key) == null ? "" : o.getString(key);
    }
}
