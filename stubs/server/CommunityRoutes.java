/*
 * Part of the stand-in backend (see StubServer): community posts, comments, people, collections, topics, reports and the product showcase.
 * This class serves posts, comments, topics and reports and holds the helpers the other two share;
 * PeopleRoutes serves following, home pages and collection folders, ShowcaseRoutes the shop window.
 * Every path here is called by a request class annotated @RequireLogin. All ids are strings, all
 * times are epoch milliseconds.
 *
 * Tables (Store, id -> row):
 *   posts        id, uid (author), type (0 a member's post, 2 a dry-cargo article: the editors' kind, which
 *                no request makes; test code may add such rows), title, shareContent,
 *                imgs [{size, url}] (files uploaded through /base/file/oss), videoId (id from the video
 *                stand-in), topId, topName, systemPlanId, shopWindowIds [shopWindow ids], createTime,
 *                forwardNum (shares counted by /recommend/forwardExperienceCount), viewers [uids who
 *                opened it], userTopTime (pinned on the author's page since; absent when not pinned)
 *   praises      id, uid (who liked), expId, toUid (the post's author), createTime
 *   discuss      id, expId, uid (who wrote), toUid (who is answered: the post's author for a top-level
 *                comment), content, createTime, parentId (the top-level comment a reply belongs to,
 *                "" for a top-level comment), replyId (the comment answered, "" for a top-level one)
 *   discussPraises  id, uid (who liked), discussId, toUid (the comment's author), createTime
 *   follows      id, uid (the follower), toUid (the followed user), createTime
 *   collections  id, uid, collectFileName, img, createTime, isDefault (the folder "默认收藏夹" every user
 *                gets on first listing) - collection folders
 *   collects     id, uid, expId, folderId (a collections id), toUid (the post's author), createTime -
 *                a post kept in a folder; a user keeps a post in one folder at most
 *   topics       id, name, desc, images, uid (creator, "" for the shipped ones), hot (1 marks a hot
 *                topic), status, createTime; filled from seed/topics.json on first use
 *   reports      id, uid, expId, title, content, createTime
 *   profiles     id (= uid), introduction, appNum, pid (bound rebate id) - what the community keeps
 *                about a user beside the account's own row
 *   shopWindow   id, uid, type (1 the app's mall, 2 the outside shop), name, img, price, url, item_id,
 *                seller_id, commission_rate, createTime - goods a user shows on their page
 * Seed: topics.json (the shipped topics), tipOffTitles.json (report reasons); ShowcaseRoutes reads goods.json
 * and showcaseBanners.json.
 * Read from other groups: the account's users rows (name, icon, identification, attestation; membership
 * through AppRoutes.vip), the plan kinds of PlanMenus (a post's systemPlanId names one) and the plan group's
 * "plans" table (uid, systemPlanId: who took a plan up).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CommunityRoutes {
    static final int TYPE_DRY_CARGO = 2;

    private CommunityRoutes() { }

    static void register(StubServer s) {
        // posts
        on(s, "POST", "/recommend/addExperience", CommunityRoutes::addExperience);
        on(s, "DELETE", "/recommend/delExperience", CommunityRoutes::delExperience);
        on(s, "POST", "/recommend/praiseExperience", CommunityRoutes::praiseExperience);
        on(s, "POST", "/recommend/collectExperience", CommunityRoutes::collectExperience);
        on(s, "PUT", "/recommend/forwardExperienceCount/{id}", c -> {
            JSONObject post = post(c.server.store, c.param("id"));
            post.put("forwardNum", post.getIntValue("forwardNum") + 1);
            c.server.store.save();
            return null;
        });
        on(s, "GET", "/recommend/recommendMain", c -> feed(c, hottest(c.server.store, posts(c.server.store))));
        on(s, "GET", "/recommend/new-time", c -> feed(c, posts(c.server.store)));
        on(s, "GET", "/recommend/dry-cargo", c -> feed(c, dryCargo(c.server.store, null)));
        on(s, "GET", "/recommend/dry-cargo-list", c -> feed(c, dryCargo(c.server.store, c.param("experienceId"))));
        on(s, "GET", "/recommend/grass", c -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : posts(c.server.store)) {
                JSONArray goods = p.getJSONArray("shopWindowIds");
                if (goods != null && !goods.isEmpty()) list.add(p);
            }
            return feed(c, list);
        });
        on(s, "GET", "/recommend/experience-plan-list", c -> {
            // the plan kinds of the plan group's catalogue, by their systemPlanId
            JSONArray answer = new JSONArray();
            for (JSONObject kind : PlanMenus.kinds()) {
                JSONObject o = new JSONObject(true);
                o.put("id", kind.getString("systemPlanId"));
                o.put("name", kind.getString("name"));
                answer.add(o);
            }
            return answer;
        });
        on(s, "GET", "/recommend/recommendByTopic", c -> {
            String topicId = c.param("topicId");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : posts(c.server.store)) {
                if (topicId != null && topicId.equals(p.getString("topId"))) list.add(p);
            }
            // orderBy "1" is the hot tab, "2" the newest tab
            return feed(c, "1".equals(c.param("orderBy")) ? hottest(c.server.store, list) : list);
        });
        on(s, "GET", "/recommend/recommendByTopicInfo", c -> topicItem(c.server.store, topic(c.server, c.param("topicId"))));
        on(s, "GET", "/recommend/recommendMainTopic", c -> {
            List<JSONObject> answer = new ArrayList<>();
            for (JSONObject t : topicsByUse(c.server)) answer.add(topicItem(c.server.store, t));
            return page(c, answer);
        });
        on(s, "GET", "/recommend/recommendMainExperienceSearch", c -> {
            String search = c.param("search") == null ? "" : c.param("search").trim();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject p : posts(c.server.store)) {
                if (contains(p.getString("title"), search) || contains(p.getString("shareContent"), search)
                        || contains(p.getString("topName"), search)) list.add(p);
            }
            return feed(c, list);
        });
        on(s, "GET", "/recommend/recommendMainUserSearch", c -> {
            String search = c.param("search") == null ? "" : c.param("search").trim();
            List<JSONObject> answer = new ArrayList<>();
            for (String uid : c.server.store.table("users").keySet()) {
                if (contains(name(c.server.store, uid), search)) {
                    answer.add(PeopleRoutes.person(c.server.store, uid, c.uid));
                }
            }
            return page(c, answer);
        });

        // comments
        on(s, "POST", "/discuss/addCommond", CommunityRoutes::addComment);
        on(s, "GET", "/discuss/checkDiscuss2", CommunityRoutes::checkDiscuss);
        on(s, "POST", "/discuss/addPraise", c -> {
            Store st = c.server.store;
            JSONObject d = discuss(st, c.require("discussId"));
            if (discussPraiseOf(st, c.uid, d.getString("id")) == null) {
                JSONObject row = newRow(st);
                row.put("uid", c.uid);
                row.put("discussId", d.getString("id"));
                row.put("toUid", d.getString("uid"));
                row.put("createTime", System.currentTimeMillis());
                st.insert("discussPraises", row);
            }
            return null;
        });
        on(s, "DELETE", "/discuss/deletePraise", c -> {
            Store st = c.server.store;
            JSONObject row = discussPraiseOf(st, c.uid, c.require("discussId"));
            if (row != null) {
                st.table("discussPraises").remove(row.getString("id"));
                st.save();
            }
            return null;
        });
        on(s, "DELETE", "/discuss/delDiscuss/{expId}/{discussId}", CommunityRoutes::deleteComment);
        on(s, "PUT", "/discuss/ex-top/{expId}/{flag}", c -> {
            Store st = c.server.store;
            JSONObject post = post(st, c.param("expId"));
            if (!c.uid.equals(post.getString("uid"))) throw new ApiError(403, 403, "只能置顶自己的心得");
            // one pinned post per author: pinning this one unpins the others
            for (JSONObject p : posts(st)) {
                if (c.uid.equals(p.getString("uid"))) p.remove("userTopTime");
            }
            if ("1".equals(c.param("flag"))) post.put("userTopTime", System.currentTimeMillis());
            st.save();
            return null;
        });

        // topics and reports
        on(s, "GET", "/topic/topicList", c -> {
            String name = c.param("topicName");
            List<JSONObject> answer = new ArrayList<>();
            for (JSONObject t : topicsByUse(c.server)) {
                if (name == null || contains(t.getString("name"), name.trim())) answer.add(topicItem(c.server.store, t));
            }
            return page(c, answer);
        });
        on(s, "POST", "/topic/addTopic", c -> {
            String name = c.require("name").trim();
            for (JSONObject t : topics(c.server)) {
                if (name.equals(t.getString("name"))) return topicItem(c.server.store, t);
            }
            Store st = c.server.store;
            JSONObject row = newRow(st);
            row.put("name", name);
            row.put("desc", "");
            row.put("images", "");
            row.put("uid", c.uid);
            row.put("hot", 0);
            row.put("status", "0");
            row.put("createTime", System.currentTimeMillis());
            return topicItem(st, st.insert("topics", row));
        });
        on(s, "GET", "/tipOff/getAllTipOffTitle", c -> Store.seed(c.server.home, "tipOffTitles"));
        on(s, "POST", "/tipOff/tipOffExperience", c -> {
            Store st = c.server.store;
            JSONObject row = newRow(st);
            row.put("uid", c.uid);
            row.put("expId", post(st, c.require("articleId")).getString("id"));
            row.put("title", c.require("title"));
            row.put("content", c.param("context") == null ? "" : c.param("context"));
            row.put("createTime", System.currentTimeMillis());
            st.insert("reports", row);
            return null;
        });

        PeopleRoutes.register(s);
        ShowcaseRoutes.register(s);
    }

    /** Registers a path for signed-in users; handlers run one at a time, as they read and write several tables. */
    static void on(StubServer s, String method, String path, StubServer.Handler handler) {
        s.auth(method, path, call -> {
            synchronized (call.server.store) {
                return handler.handle(call);
            }
        });
    }

    // ---- posts

    private static Object addExperience(Call c) throws ApiError {
        Store st = c.server.store;
        JSONObject body = c.body();
        JSONArray imgs = body.getJSONArray("imgs");
        String videoId = body.getString("video_id");
        if ((imgs == null || imgs.isEmpty()) && (videoId == null || videoId.isEmpty())) {
            throw ApiError.bad("请添加图片或视频");
        }
        JSONObject row = newRow(st);
        row.put("uid", c.uid);
        row.put("type", 0);
        row.put("title", str(body, "title"));
        row.put("shareContent", str(body, "shareContent"));
        row.put("imgs", imgs == null ? new JSONArray() : imgs);
        row.put("videoId", videoId == null ? "" : videoId);
        row.put("topId", str(body, "topId"));
        row.put("topName", str(body, "topName"));
        row.put("systemPlanId", str(body, "systemPlanId"));
        JSONArray goods = body.getJSONArray("shopWindowIds");
        row.put("shopWindowIds", goods == null ? new JSONArray() : goods);
        row.put("createTime", System.currentTimeMillis());
        st.insert("posts", row);
        JSONObject answer = new JSONObject(true);
        answer.put("experienceId", row.getString("id"));
        answer.put("videoId", row.getString("videoId"));
        answer.put("imgs", row.getJSONArray("imgs"));
        return answer;
    }

    private static Object delExperience(Call c) throws ApiError {
        Store st = c.server.store;
        JSONObject post = post(st, c.require("id"));
        if (!c.uid.equals(post.getString("uid"))) throw new ApiError(403, 403, "只能删除自己的心得");
        String id = post.getString("id");
        st.table("posts").remove(id);
        for (String table : new String[]{"praises", "collects", "reports"}) {
            for (JSONObject row : st.rows(table)) {
                if (id.equals(row.getString("expId"))) st.table(table).remove(row.getString("id"));
            }
        }
        for (JSONObject d : st.rows("discuss")) {
            if (id.equals(d.getString("expId"))) removeComment(st, d);
        }
        st.save();
        return null;
    }

    private static Object praiseExperience(Call c) throws ApiError {
        Store st = c.server.store;
        JSONObject post = post(st, c.require("experienceId"));
        JSONObject mine = praiseOf(st, c.uid, post.getString("id"));
        // 1 likes the post, 2 takes the like back
        int praise = c.intParam("praise", 0);
        if (praise == 1 && mine == null) {
            JSONObject row = newRow(st);
            row.put("uid", c.uid);
            row.put("expId", post.getString("id"));
            row.put("toUid", post.getString("uid"));
            row.put("createTime", System.currentTimeMillis());
            st.insert("praises", row);
        } else if (praise == 2 && mine != null) {
            st.table("praises").remove(mine.getString("id"));
            st.save();
        } else if (praise != 1 && praise != 2) {
            throw ApiError.bad("praise 只能是 1 或 2");
        }
        return null;
    }

    private static Object collectExperience(Call c) throws ApiError {
        Store st = c.server.store;
        JSONObject body = c.body();
        JSONArray ids = body.getJSONArray("articleIds");
        if (ids == null || ids.isEmpty()) throw ApiError.bad("缺少参数 articleIds");
        // 1 keeps the posts in the folder (or the default folder when none is named), 2 stops keeping them
        int flag = body.getIntValue("ifEnshrine");
        if (flag != 1 && flag != 2) throw ApiError.bad("ifEnshrine 只能是 1 或 2");
        String folderId = flag == 1 ? PeopleRoutes.folder(st, c.uid, body.getString("collectFilesId")).getString("id") : null;
        for (int i = 0; i < ids.size(); i++) {
            JSONObject post = post(st, ids.getString(i));
            JSONObject kept = collectOf(st, c.uid, post.getString("id"));
            if (flag == 2) {
                if (kept != null) st.table("collects").remove(kept.getString("id"));
            } else if (kept != null) {
                kept.put("folderId", folderId);
            } else {
                JSONObject row = newRow(st);
                row.put("uid", c.uid);
                row.put("expId", post.getString("id"));
                row.put("folderId", folderId);
                row.put("toUid", post.getString("uid"));
                row.put("createTime", System.currentTimeMillis());
                st.table("collects").put(row.getString("id"), row);
            }
        }
        st.save();
        return null;
    }

    private static List<JSONObject> dryCargo(Store st, String except) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : posts(st)) {
            if (p.getIntValue("type") == TYPE_DRY_CARGO && !p.getString("id").equals(except)) list.add(p);
        }
        return list;
    }

    // ---- comments

    private static Object addComment(Call c) throws ApiError {
        Store st = c.server.store;
        JSONObject body = c.body();
        JSONObject post = post(st, body.getString("experienceId"));
        String content = body.getString("context");
        if (content == null || content.trim().isEmpty()) throw ApiError.bad("评论内容不能为空");
        String replyId = str(body, "discussId");
        String parentId = str(body, "oneLeaveDiscussId");
        String toUid = post.getString("uid");
        if (!replyId.isEmpty()) {
            JSONObject answered = discuss(st, replyId);
            toUid = body.getString("discussUserId") == null ? answered.getString("uid") : body.getString("discussUserId");
            if (parentId.isEmpty()) parentId = answered.getString("parentId").isEmpty() ? replyId : answered.getString("parentId");
        }
        JSONObject row = newRow(st);
        row.put("expId", post.getString("id"));
        row.put("uid", c.uid);
        row.put("toUid", toUid);
        row.put("content", content);
        row.put("createTime", System.currentTimeMillis());
        row.put("parentId", parentId);
        row.put("replyId", replyId);
        st.insert("discuss", row);
        return null;
    }

    /**
     * One answer for two readers of the same path: DiscussOtherReq reads the post ("experience") and
     * its goods ("products"), DiscussReq reads a page of top-level comments with their replies.
     */
    private static Object checkDiscuss(Call c) throws ApiError {
        Store st = c.server.store;
        JSONObject post = post(st, c.require("experienceId"));
        String expId = post.getString("id");
        JSONArray viewers = post.getJSONArray("viewers");
        if (viewers == null) {
            viewers = new JSONArray();
            post.put("viewers", viewers);
        }
        if (!viewers.contains(c.uid)) {
            viewers.add(c.uid);
            st.save();
        }
        List<JSONObject> tops = new ArrayList<>();
        List<JSONObject> replies = new ArrayList<>();
        for (JSONObject d : newestFirst(st.rows("discuss"))) {
            if (!expId.equals(d.getString("expId"))) continue;
            if (d.getString("parentId").isEmpty()) tops.add(d);
            else replies.add(0, d);
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject top : tops) {
            JSONObject item = comment(st, top, c.uid);
            JSONArray list = new JSONArray();
            for (JSONObject r : replies) {
                if (top.getString("id").equals(r.getString("parentId"))) list.add(comment(st, r, c.uid));
            }
            item.put("list", list);
            items.add(item);
        }
        JSONObject answer = page(c, items);
        answer.put("experience", expItem(c, post));
        JSONArray products = new JSONArray();
        JSONArray goods = post.getJSONArray("shopWindowIds");
        for (int i = 0; goods != null && i < goods.size(); i++) {
            JSONObject g = st.table("shopWindow").getJSONObject(goods.getString(i));
            if (g != null) products.add(ShowcaseRoutes.product(st, g));
        }
        answer.put("products", products);
        return answer;
    }

    private static JSONObject comment(Store st, JSONObject d, String viewer) {
        JSONObject o = new JSONObject(true);
        o.put("discussId", d.getString("id"));
        o.put("discussAuthorId", d.getString("uid"));
        o.put("authorName", name(st, d.getString("uid")));
        o.put("authorIcon", icon(st, d.getString("uid")));
        o.put("discussName", name(st, d.getString("toUid")));
        o.put("context", d.getString("content"));
        o.put("creatTime", d.getLongValue("createTime"));
        int count = 0;
        boolean praise = false;
        for (JSONObject p : st.rows("discussPraises")) {
            if (!d.getString("id").equals(p.getString("discussId"))) continue;
            count++;
            praise |= viewer.equals(p.getString("uid"));
        }
        o.put("count", count);
        o.put("praise", praise);
        return o;
    }

    private static Object deleteComment(Call c) throws ApiError {
        Store st = c.server.store;
        JSONObject d = discuss(st, c.param("discussId"));
        JSONObject post = post(st, c.param("expId"));
        if (!d.getString("expId").equals(post.getString("id"))) throw ApiError.notFound("评论不存在");
        // the comment's writer or the post's author may take it away
        if (!c.uid.equals(d.getString("uid")) && !c.uid.equals(post.getString("uid"))) {
            throw new ApiError(403, 403, "只能删除自己的评论");
        }
        removeComment(st, d);
        st.save();
        return null;
    }

    /** Removes a comment, its likes and, for a top-level comment, its replies (not saved). */
    private static void removeComment(Store st, JSONObject d) {
        String id = d.getString("id");
        st.table("discuss").remove(id);
        for (JSONObject p : st.rows("discussPraises")) {
            if (id.equals(p.getString("discussId"))) st.table("discussPraises").remove(p.getString("id"));
        }
        for (JSONObject r : st.rows("discuss")) {
            if (id.equals(r.getString("parentId"))) removeComment(st, r);
        }
    }

    private static JSONObject discuss(Store st, String id) throws ApiError {
        JSONObject d = id == null ? null : st.table("discuss").getJSONObject(id);
        if (d == null) throw ApiError.notFound("评论不存在");
        return d;
    }

    private static JSONObject discussPraiseOf(Store st, String uid, String discussId) {
        for (JSONObject p : st.rows("discussPraises")) {
            if (uid.equals(p.getString("uid")) && discussId.equals(p.getString("discussId"))) return p;
        }
        return null;
    }

    // ---- topics

    /** The topics, filled from seed/topics.json the first time they are read. */
    static List<JSONObject> topics(StubServer s) {
        Store st = s.store;
        if (st.table("topics").isEmpty()) {
            JSONArray seed = Store.seed(s.home, "topics");
            for (int i = 0; i < seed.size(); i++) {
                JSONObject row = seed.getJSONObject(i);
                row.put("uid", "");
                row.put("createTime", System.currentTimeMillis());
                st.table("topics").put(row.getString("id"), row);
            }
            st.save();
        }
        return st.rows("topics");
    }

    private static JSONObject topic(StubServer s, String id) throws ApiError {
        for (JSONObject t : topics(s)) {
            if (t.getString("id").equals(id)) return t;
        }
        throw ApiError.notFound("话题不存在");
    }

    /** Hot topics first, then by how many posts use them, then newest. */
    private static List<JSONObject> topicsByUse(StubServer s) {
        List<JSONObject> list = topics(s);
        final Store st = s.store;
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int hot = b.getIntValue("hot") - a.getIntValue("hot");
                if (hot != 0) return hot;
                int use = topicPosts(st, b.getString("id")).size() - topicPosts(st, a.getString("id")).size();
                return use != 0 ? use : Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"));
            }
        });
        return list;
    }

    private static List<JSONObject> topicPosts(Store st, String topicId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : st.rows("posts")) {
            if (topicId.equals(p.getString("topId"))) list.add(p);
        }
        return list;
    }

    /** A topic as HotTopicItem reads it: useNum counts the people who posted on it, usePublishNum the posts. */
    private static JSONObject topicItem(Store st, JSONObject t) {
        List<JSONObject> used = topicPosts(st, t.getString("id"));
        Set<String> people = new HashSet<>();
        for (JSONObject p : used) people.add(p.getString("uid"));
        JSONObject o = new JSONObject(true);
        o.put("id", t.getString("id"));
        o.put("name", t.getString("name"));
        o.put("desc", str(t, "desc"));
        o.put("images", str(t, "images"));
        o.put("createName", name(st, t.getString("uid")));
        o.put("icon", icon(st, t.getString("uid")));
        o.put("useNum", people.size());
        o.put("usePublishNum", used.size());
        o.put("hot", t.getIntValue("hot"));
        o.put("status", str(t, "status"));
        return o;
    }

    // ---- shared helpers

    static JSONObject newRow(Store st) {
        JSONObject row = new JSONObject(true);
        row.put("id", String.valueOf(st.nextId()));
        return row;
    }

    static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    static boolean contains(String text, String part) {
        return text != null && text.contains(part);
    }

    static JSONObject post(Store st, String id) throws ApiError {
        JSONObject p = id == null ? null : st.table("posts").getJSONObject(id);
        if (p == null) throw ApiError.notFound("心得不存在或已被删除");
        return p;
    }

    /** Rows newest first (createTime, then id). */
    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                int t = Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime"));
                return t != 0 ? t : Long.compare(b.getLongValue("id"), a.getLongValue("id"));
            }
        });
        return rows;
    }

    /** All posts, newest first. */
    static List<JSONObject> posts(Store st) {
        return newestFirst(st.rows("posts"));
    }

    /** The posts ordered by likes, comments and keeps together, newest first among equals. */
    static List<JSONObject> hottest(final Store st, List<JSONObject> posts) {
        List<JSONObject> list = new ArrayList<>(posts);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return score(st, b.getString("id")) - score(st, a.getString("id"));
            }
        });
        return list;
    }

    private static int score(Store st, String expId) {
        return count(st, "praises", expId) + count(st, "discuss", expId) + count(st, "collects", expId);
    }

    static int count(Store st, String table, String expId) {
        int n = 0;
        for (JSONObject row : st.rows(table)) {
            if (expId.equals(row.getString("expId"))) n++;
        }
        return n;
    }

    static JSONObject praiseOf(Store st, String uid, String expId) {
        for (JSONObject p : st.rows("praises")) {
            if (uid.equals(p.getString("uid")) && expId.equals(p.getString("expId"))) return p;
        }
        return null;
    }

    static JSONObject collectOf(Store st, String uid, String expId) {
        for (JSONObject k : st.rows("collects")) {
            if (uid.equals(k.getString("uid")) && expId.equals(k.getString("expId"))) return k;
        }
        return null;
    }

    static boolean follows(Store st, String uid, String toUid) {
        for (JSONObject f : st.rows("follows")) {
            if (uid.equals(f.getString("uid")) && toUid.equals(f.getString("toUid"))) return true;
        }
        return false;
    }

    static JSONObject user(Store st, String uid) {
        JSONObject u = st.user(uid);
        return u == null ? new JSONObject() : u;
    }

    static String name(Store st, String uid) {
        return str(user(st, uid), "name");
    }

    static String icon(Store st, String uid) {
        return str(user(st, uid), "icon");
    }

    static String identification(Store st, String uid) {
        String v = user(st, uid).getString("identification");
        return v == null || v.isEmpty() ? "0" : v;
    }

    /** 1 or more while the user is a paid member, as the app group works it out. */
    static int vip(Store st, String uid) {
        return AppRoutes.vip(st.user(uid)).getIntValue("vip");
    }

    /** A post as ExperienceItem reads it, with the counts and the viewer's own state computed from the store. */
    static JSONObject expItem(Call c, JSONObject p) {
        Store st = c.server.store;
        String viewer = c.uid;
        String id = p.getString("id");
        String author = p.getString("uid");
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("type", p.getIntValue("type"));
        o.put("title", str(p, "title"));
        o.put("shareContent", str(p, "shareContent"));
        o.put("imgs", p.getJSONArray("imgs") == null ? new JSONArray() : p.getJSONArray("imgs"));
        o.put("videoId", str(p, "videoId"));
        o.put("createId", author);
        o.put("createName", name(st, author));
        o.put("icon", icon(st, author));
        o.put("identification", identification(st, author));
        o.put("vip", vip(st, author));
        o.put("createTime", p.getLongValue("createTime"));
        o.put("topId", str(p, "topId"));
        o.put("topName", str(p, "topName"));
        String planId = str(p, "systemPlanId");
        o.put("systemPlanId", planId);
        // the plan group's catalogue names the plan; its "plans" table holds who took it up
        JSONObject kind = planId.isEmpty() ? null : PlanMenus.kindOf(planId);
        Set<String> joined = new HashSet<>();
        for (JSONObject plan : st.rows("plans")) {
            if (planId.equals(plan.getString("systemPlanId"))) joined.add(plan.getString("uid"));
        }
        o.put("planName", kind == null ? "" : kind.getString("name"));
        o.put("planParticipationCount", planId.isEmpty() ? 0 : joined.size());
        JSONArray viewers = p.getJSONArray("viewers");
        o.put("browseNUm", viewers == null ? 0 : viewers.size());
        o.put("praiseNum", count(st, "praises", id));
        o.put("experienceCollectNum", count(st, "collects", id));
        o.put("experienceDiscussNum", count(st, "discuss", id));
        o.put("ifPraise", praiseOf(st, viewer, id) != null);
        JSONObject kept = collectOf(st, viewer, id);
        o.put("ifCollect", kept != null);
        if (kept != null) o.put("collectId", kept.getString("folderId"));
        o.put("ifFocus", follows(st, viewer, author));
        boolean authorPinned = false;
        for (JSONObject other : st.rows("posts")) {
            authorPinned |= author.equals(other.getString("uid")) && other.containsKey("userTopTime");
        }
        o.put("ifUserTop", authorPinned);
        o.put("userTopTime", p.containsKey("userTopTime") ? String.valueOf(p.getLongValue("userTopTime")) : "");
        return o;
    }

    /** A page of posts as ExperienceItems for the viewer. */
    static JSONObject feed(Call c, List<JSONObject> posts) {
        JSONObject answer = page(c, posts);
        List<JSONObject> items = new ArrayList<>();
        for (Object p : answer.getJSONArray("content")) items.add(expItem(c, (JSONObject) p));
        answer.put("content", items);
        return answer;
    }

    /** The page asked for (pageNum from 0, pageSize, 15 by default) of a list, as PageLoader reads it. */
    static JSONObject page(Call c, List<JSONObject> items) {
        return AppRoutes.page(c, items, 15);
    }
}
