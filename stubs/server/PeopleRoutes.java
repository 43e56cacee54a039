/*
 * Part of the stand-in backend (see StubServer), registered by CommunityRoutes: following people, a
 * user's home page (profile counts, posts, liked posts, introduction, app number) and collection
 * folders. The tables are listed at the top of CommunityRoutes.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class PeopleRoutes {
    static final String DEFAULT_FOLDER = "默认收藏夹";

    private PeopleRoutes() { }

    static void register(StubServer s) {
        // following
        CommunityRoutes.on(s, "POST", "/focus/addFins/{id}", c -> {
            Store st = c.server.store;
            String toUid = c.param("id");
            if (st.user(toUid) == null) throw ApiError.notFound("用户不存在");
            if (toUid.equals(c.uid)) throw ApiError.bad("不能关注自己");
            if (!CommunityRoutes.follows(st, c.uid, toUid)) {
                JSONObject row = CommunityRoutes.newRow(st);
                row.put("uid", c.uid);
                row.put("toUid", toUid);
                row.put("createTime", System.currentTimeMillis());
                st.insert("follows", row);
            }
            return null;
        });
        CommunityRoutes.on(s, "DELETE", "/focus/deleteFins/{id}", c -> {
            Store st = c.server.store;
            for (JSONObject f : st.rows("follows")) {
                if (c.uid.equals(f.getString("uid")) && c.param("id").equals(f.getString("toUid"))) {
                    st.table("follows").remove(f.getString("id"));
                }
            }
            st.save();
            return null;
        });
        CommunityRoutes.on(s, "GET", "/focus/selectMyFans", c -> {
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject f : CommunityRoutes.newestFirst(c.server.store.rows("follows"))) {
                if (userId(c).equals(f.getString("toUid"))) people.add(person(c.server.store, f.getString("uid"), c.uid));
            }
            return CommunityRoutes.page(c, people);
        });
        CommunityRoutes.on(s, "GET", "/focus/AllBlogger", c -> {
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject f : CommunityRoutes.newestFirst(c.server.store.rows("follows"))) {
                if (userId(c).equals(f.getString("uid"))) people.add(person(c.server.store, f.getString("toUid"), c.uid));
            }
            return CommunityRoutes.page(c, people);
        });
        CommunityRoutes.on(s, "GET", "/focus/focusExperience", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : CommunityRoutes.posts(c.server.store)) {
                if (CommunityRoutes.follows(c.server.store, c.uid, p.getString("uid"))) list.add(p);
            }
            return CommunityRoutes.feed(c, list);
        });
        CommunityRoutes.on(s, "GET", "/focus/mayInterestPerson", c -> {
            Store st = c.server.store;
            JSONArray answer = new JSONArray();
            for (String uid : strangers(st, c.uid)) {
                if (answer.size() == 10) break;
                JSONObject o = new JSONObject(true);
                o.put("id", uid);
                o.put("name", CommunityRoutes.name(st, uid));
                o.put("icon", CommunityRoutes.icon(st, uid));
                o.put("identification", CommunityRoutes.identification(st, uid));
                o.put("vip", CommunityRoutes.vip(st, uid));
                answer.add(o);
            }
            return answer;
        });
        CommunityRoutes.on(s, "GET", "/focus/recommendPerson", c -> {
            Store st = c.server.store;
            List<JSONObject> people = new ArrayList<>();
            for (String uid : strangers(st, c.uid)) {
                List<JSONObject> own = postsOf(st, uid);
                if (own.isEmpty()) continue;
                JSONObject o = new JSONObject(true);
                o.put("userId", uid);
                o.put("userName", CommunityRoutes.name(st, uid));
                o.put("icon", CommunityRoutes.icon(st, uid));
                o.put("identification", CommunityRoutes.identification(st, uid));
                o.put("vip", CommunityRoutes.vip(st, uid));
                o.put("experienceNum", own.size());
                o.put("experienceList", own.subList(0, Math.min(3, own.size())));
                people.add(o);
            }
            JSONObject answer = CommunityRoutes.page(c, people);
            for (Object o : answer.getJSONArray("content")) {
                JSONObject person = (JSONObject) o;
                List<JSONObject> items = new ArrayList<>();
                for (Object p : person.getJSONArray("experienceList")) items.add(CommunityRoutes.expItem(c, (JSONObject) p));
                person.put("experienceList", items);
            }
            return answer;
        });

        // home page
        CommunityRoutes.on(s, "GET", "/homePage/userInformation", c -> {
            if (c.server.store.user(userId(c)) == null) throw ApiError.notFound("用户不存在");
            return person(c.server.store, userId(c), c.uid);
        });
        CommunityRoutes.on(s, "GET", "/homePage/userExperience", c -> {
            List<JSONObject> list = postsOf(c.server.store, userId(c));
            // the pinned post comes first
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Boolean.compare(b.containsKey("userTopTime"), a.containsKey("userTopTime"));
                }
            });
            return CommunityRoutes.feed(c, list);
        });
        CommunityRoutes.on(s, "GET", "/homePage/PraiseExperienceByUserId", c -> {
            Store st = c.server.store;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : CommunityRoutes.newestFirst(st.rows("praises"))) {
                JSONObject post = st.table("posts").getJSONObject(p.getString("expId"));
                if (c.uid.equals(p.getString("uid")) && post != null) list.add(post);
            }
            return CommunityRoutes.feed(c, list);
        });
        CommunityRoutes.on(s, "PUT", "/homePage/addORUpdateIntroductionInfo", c -> {
            profile(c.server.store, c.uid).put("introduction", c.param("info") == null ? "" : c.param("info"));
            c.server.store.save();
            return null;
        });
        CommunityRoutes.on(s, "GET", "/homePage/generation-appNum", c -> {
            Store st = c.server.store;
            JSONObject profile = profile(st, c.uid);
            if (CommunityRoutes.str(profile, "appNum").isEmpty()) {
                int taken = 0;
                for (JSONObject p : st.rows("profiles")) {
                    if (!CommunityRoutes.str(p, "appNum").isEmpty()) taken++;
                }
                profile.put("appNum", String.valueOf(10000001 + taken));
                st.save();
            }
            return null;
        });

        // collection folders
        CommunityRoutes.on(s, "GET", "/homePage/personalCollect", c -> {
            Store st = c.server.store;
            folder(st, c.uid, null);
            JSONArray answer = new JSONArray();
            for (JSONObject f : folders(st, c.uid)) answer.add(folderItem(st, f));
            return answer;
        });
        CommunityRoutes.on(s, "POST", "/homePage/addCollectFile", c -> {
            Store st = c.server.store;
            String name = c.require("collectFileName").trim();
            JSONObject row = CommunityRoutes.newRow(st);
            row.put("uid", c.uid);
            row.put("collectFileName", name);
            row.put("img", c.param("img") == null ? "" : c.param("img"));
            row.put("createTime", System.currentTimeMillis());
            row.put("isDefault", false);
            return folderItem(st, st.insert("collections", row));
        });
        CommunityRoutes.on(s, "DELETE", "/homePage/deleteCollectFile", c -> {
            Store st = c.server.store;
            JSONObject f = folder(st, c.uid, c.require("collectFileId"));
            st.table("collections").remove(f.getString("id"));
            for (JSONObject k : st.rows("collects")) {
                if (f.getString("id").equals(k.getString("folderId"))) st.table("collects").remove(k.getString("id"));
            }
            st.save();
            return null;
        });
        CommunityRoutes.on(s, "GET", "/homePage/openCollectFilesById", c -> {
            Store st = c.server.store;
            JSONObject f = folder(st, c.uid, c.require("collectFIleId"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject k : CommunityRoutes.newestFirst(st.rows("collects"))) {
                JSONObject post = st.table("posts").getJSONObject(k.getString("expId"));
                if (f.getString("id").equals(k.getString("folderId")) && post != null) list.add(post);
            }
            return CommunityRoutes.feed(c, list);
        });
        CommunityRoutes.on(s, "PUT", "/homePage/moveCollectExperience", c -> {
            Store st = c.server.store;
            JSONObject body = c.body();
            String folderId = folder(st, c.uid, body.getString("collectFileId")).getString("id");
            JSONArray ids = body.getJSONArray("experienceIds");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject kept = CommunityRoutes.collectOf(st, c.uid, ids.getString(i));
                if (kept != null) kept.put("folderId", folderId);
            }
            st.save();
            return null;
        });
    }

    /** The userId sent, or the viewer when none is. */
    private static String userId(Call c) {
        String id = c.param("userId");
        return id == null || id.isEmpty() ? c.uid : id;
    }

    /** A user's posts, newest first. */
    static List<JSONObject> postsOf(Store st, String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : CommunityRoutes.posts(st)) {
            if (uid.equals(p.getString("uid"))) list.add(p);
        }
        return list;
    }

    private static int fans(Store st, String uid) {
        int n = 0;
        for (JSONObject f : st.rows("follows")) {
            if (uid.equals(f.getString("toUid"))) n++;
        }
        return n;
    }

    /** Other users the viewer does not follow, most followed first. */
    private static List<String> strangers(final Store st, String viewer) {
        List<String> list = new ArrayList<>();
        for (String uid : st.table("users").keySet()) {
            if (!uid.equals(viewer) && !CommunityRoutes.follows(st, viewer, uid)) list.add(uid);
        }
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int f = fans(st, b) - fans(st, a);
                return f != 0 ? f : postsOf(st, b).size() - postsOf(st, a).size();
            }
        });
        return list;
    }

    /** The community's own row about a user, made on first use. */
    static JSONObject profile(Store st, String uid) {
        JSONObject p = st.table("profiles").getJSONObject(uid);
        if (p == null) {
            p = new JSONObject(true);
            p.put("id", uid);
            st.table("profiles").put(uid, p);
        }
        return p;
    }

    /** A user as OtherMessageBean reads it, with counts from the store and the viewer's following state. */
    static JSONObject person(Store st, String uid, String viewer) {
        JSONObject user = CommunityRoutes.user(st, uid);
        JSONObject profile = st.table("profiles").getJSONObject(uid);
        if (profile == null) profile = new JSONObject();
        int posts = postsOf(st, uid).size();
        int fans = fans(st, uid);
        int focus = 0;
        for (JSONObject f : st.rows("follows")) {
            if (uid.equals(f.getString("uid"))) focus++;
        }
        int praised = 0;
        for (JSONObject p : st.rows("praises")) {
            if (uid.equals(p.getString("toUid"))) praised++;
        }
        int kept = 0;
        for (JSONObject k : st.rows("collects")) {
            if (uid.equals(k.getString("toUid"))) kept++;
        }
        boolean hadGoods = false;
        for (JSONObject g : st.rows("shopWindow")) {
            hadGoods |= uid.equals(g.getString("uid"));
        }
        boolean ifFocus = CommunityRoutes.follows(st, viewer, uid);
        JSONObject o = new JSONObject(true);
        o.put("userId", uid);
        o.put("userName", CommunityRoutes.name(st, uid));
        o.put("icon", CommunityRoutes.icon(st, uid));
        o.put("identification", CommunityRoutes.identification(st, uid));
        o.put("vip", CommunityRoutes.vip(st, uid));
        o.put("introduction", CommunityRoutes.str(profile, "introduction"));
        o.put("attestation", CommunityRoutes.str(user, "attestation"));
        o.put("appNum", CommunityRoutes.str(profile, "appNum"));
        o.put("fansNum", fans);
        o.put("focusNum", focus);
        o.put("collectAndPraiseNum", praised + kept);
        o.put("experienceNum", posts);
        o.put("allExperienceCollectNum", kept);
        o.put("experiencePraiseUserNum", praised);
        o.put("experienceCount", posts);
        o.put("fansCount", fans);
        o.put("ifFocus", ifFocus);
        o.put("ifEachOtherFocus", ifFocus && CommunityRoutes.follows(st, uid, viewer));
        o.put("hadGoods", hadGoods);
        return o;
    }

    /** The user's folders, the default one first; it is made when missing. */
    private static List<JSONObject> folders(Store st, String uid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : st.rows("collections")) {
            if (uid.equals(f.getString("uid"))) list.add(f);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int d = Boolean.compare(b.getBooleanValue("isDefault"), a.getBooleanValue("isDefault"));
                return d != 0 ? d : Long.compare(a.getLongValue("createTime"), b.getLongValue("createTime"));
            }
        });
        return list;
    }

    /** One of the user's folders by id, or their default folder (made when missing) for an empty id. */
    static JSONObject folder(Store st, String uid, String id) throws ApiError {
        if (id == null || id.isEmpty()) {
            for (JSONObject f : folders(st, uid)) {
                if (f.getBooleanValue("isDefault")) return f;
            }
            JSONObject row = CommunityRoutes.newRow(st);
            row.put("uid", uid);
            row.put("collectFileName", DEFAULT_FOLDER);
            row.put("img", "");
            row.put("createTime", System.currentTimeMillis());
            row.put("isDefault", true);
            return st.insert("collections", row);
        }
        JSONObject f = st.table("collections").getJSONObject(id);
        if (f == null || !uid.equals(f.getString("uid"))) throw ApiError.notFound("收藏夹不存在");
        return f;
    }

    /** A folder as CollectionBean reads it; without a cover of its own it shows its newest post's first image. */
    private static JSONObject folderItem(Store st, JSONObject f) {
        int count = 0;
        String img = CommunityRoutes.str(f, "img");
        for (JSONObject k : CommunityRoutes.newestFirst(st.rows("collects"))) {
            if (!f.getString("id").equals(k.getString("folderId"))) continue;
            count++;
            JSONObject post = st.table("posts").getJSONObject(k.getString("expId"));
            JSONArray imgs = post == null ? null : post.getJSONArray("imgs");
            if (img.isEmpty() && imgs != null && !imgs.isEmpty()) img = imgs.getJSONObject(0).getString("url");
        }
        JSONObject o = new JSONObject(true);
        o.put("id", f.getString("id"));
        o.put("collectFileName", f.getString("collectFileName"));
        o.put("img", img == null ? "" : img);
        o.put("collectCount", count);
        return o;
    }
}
