/*
 * Part of the stand-in backend (see StubServer), registered by CommunityRoutes: a user's shop window
 * (goods shown on their page and linked from posts), the rebate id binding and the mall banners.
 * The outside shop's catalogue can't be had: the goods of seed/goods.json stand in for it and are
 * searched by the keyword sent; seed/showcaseBanners.json names the goods each mall banner shows.
 * The tables are listed at the top of CommunityRoutes.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class ShowcaseRoutes {
    /** Product types as ShopUtil opens them. */
    static final int TYPE_MINI_PROGRAM = 1;
    static final int TYPE_TAOBAO = 2;

    private ShowcaseRoutes() { }

    static void register(StubServer s) {
        CommunityRoutes.on(s, "GET", "/homePage/shop-window", c -> {
            Store st = c.server.store;
            String uid = c.param("userId") == null || c.param("userId").isEmpty() ? c.uid : c.param("userId");
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject g : CommunityRoutes.newestFirst(st.rows("shopWindow"))) {
                if (uid.equals(g.getString("uid"))) goods.add(g);
            }
            JSONObject answer = CommunityRoutes.page(c, goods);
            List<JSONObject> items = new ArrayList<>();
            for (Object g : answer.getJSONArray("content")) items.add(product(st, (JSONObject) g));
            answer.put("content", items);
            return answer;
        });
        CommunityRoutes.on(s, "GET", "/taobao/check", c -> {
            String pid = pid(c.server.store, c.uid);
            JSONObject answer = new JSONObject(true);
            answer.put("ifBind", !pid.isEmpty());
            answer.put("pid", pid);
            return answer;
        });
        CommunityRoutes.on(s, "POST", "/taobao/bind/{pid}", c -> {
            String pid = c.param("pid").trim();
            if (pid.isEmpty() || "null".equals(pid)) throw ApiError.bad("请输入PID");
            PeopleRoutes.profile(c.server.store, c.uid).put("pid", pid);
            c.server.store.save();
            return null;
        });
        CommunityRoutes.on(s, "GET", "/taobao/goods", c -> {
            String search = c.param("search") == null ? "" : c.param("search").trim();
            // type 1 searches for the app's own mall (opened as a mini program); 2 and 0 the outside shop
            int type = c.intParam("type", 0) == TYPE_MINI_PROGRAM ? TYPE_MINI_PROGRAM : TYPE_TAOBAO;
            String pid = pid(c.server.store, c.uid);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject g : catalogue(c.server)) {
                if (CommunityRoutes.contains(g.getString("name"), search) || CommunityRoutes.contains(g.getString("desc"), search)
                        || CommunityRoutes.contains(g.getString("classify"), search)) {
                    JSONObject o = new JSONObject(true);
                    o.putAll(g);
                    o.put("type", type);
                    o.put("tao_bao_pid", pid);
                    o.put("ifAdd", inWindow(c.server.store, c.uid, g.getString("item_id")) != null);
                    found.add(o);
                }
            }
            return CommunityRoutes.page(c, found);
        });
        CommunityRoutes.on(s, "POST", "/taobao/goods", c -> addToWindow(c, c.body(), TYPE_TAOBAO));
        CommunityRoutes.on(s, "POST", "/taobao/goods-wx", c -> addToWindow(c, c.body(), TYPE_MINI_PROGRAM));
        CommunityRoutes.on(s, "POST", "/taobao/goods-tkl", c -> {
            String tkl = c.require("tkl");
            for (JSONObject g : catalogue(c.server)) {
                if (tkl.contains(g.getString("item_id")) || tkl.contains(g.getString("name"))
                        || (!CommunityRoutes.str(g, "url").isEmpty() && tkl.contains(g.getString("url")))) {
                    return addToWindow(c, g, TYPE_TAOBAO);
                }
            }
            throw ApiError.bad("没有识别到商品，请检查淘口令");
        });
        CommunityRoutes.on(s, "DELETE", "/taobao/goods", c -> {
            Store st = c.server.store;
            String ids = c.require("ids");
            for (String id : ids.split(",")) {
                JSONObject g = st.table("shopWindow").getJSONObject(id.trim());
                if (g != null && c.uid.equals(g.getString("uid"))) st.table("shopWindow").remove(id.trim());
            }
            st.save();
            return null;
        });
        CommunityRoutes.on(s, "GET", "/banner/mall", c -> banners(c.server, "mall"));
        CommunityRoutes.on(s, "GET", "/banner/good2", c -> banners(c.server, "good2"));
    }

    /** The stand-in catalogue: seed/goods.json, each entry with the shop's keys item_id, seller_id and commission_rate. */
    private static List<JSONObject> catalogue(StubServer s) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray seed = Store.seed(s.home, "goods");
        for (int i = 0; i < seed.size(); i++) {
            JSONObject g = seed.getJSONObject(i);
            if (CommunityRoutes.str(g, "item_id").isEmpty()) g.put("item_id", g.getString("id"));
            if (!g.containsKey("seller_id")) g.put("seller_id", "");
            if (!g.containsKey("commission_rate")) g.put("commission_rate", 0);
            list.add(g);
        }
        return list;
    }

    private static JSONObject inWindow(Store st, String uid, String itemId) {
        for (JSONObject g : st.rows("shopWindow")) {
            if (uid.equals(g.getString("uid")) && itemId != null && itemId.equals(g.getString("item_id"))) return g;
        }
        return null;
    }

    /** Puts goods (with the keys AddProductReq sends) in the user's window once. */
    private static Object addToWindow(Call c, JSONObject goods, int type) throws ApiError {
        Store st = c.server.store;
        String itemId = goods.getString("item_id");
        if (itemId == null || itemId.isEmpty()) throw ApiError.bad("缺少参数 item_id");
        if (inWindow(st, c.uid, itemId) == null) {
            JSONObject row = CommunityRoutes.newRow(st);
            row.put("uid", c.uid);
            row.put("type", type);
            row.put("name", CommunityRoutes.str(goods, "name"));
            row.put("img", CommunityRoutes.str(goods, "img"));
            row.put("price", goods.getDoubleValue("price"));
            row.put("url", CommunityRoutes.str(goods, "url"));
            row.put("item_id", itemId);
            row.put("seller_id", CommunityRoutes.str(goods, "seller_id"));
            row.put("commission_rate", goods.getDoubleValue("commission_rate"));
            row.put("createTime", System.currentTimeMillis());
            st.insert("shopWindow", row);
        }
        return null;
    }

    /** Goods in a window as Product reads them; tao_bao_pid is the window owner's bound id. */
    static JSONObject product(Store st, JSONObject g) {
        String owner = g.getString("uid");
        JSONObject o = new JSONObject(true);
        o.put("id", g.getString("id"));
        o.put("name", g.getString("name"));
        o.put("img", g.getString("img"));
        o.put("price", g.getDoubleValue("price"));
        o.put("url", g.getString("url"));
        o.put("type", g.getIntValue("type"));
        o.put("item_id", g.getString("item_id"));
        o.put("seller_id", g.getString("seller_id"));
        o.put("commission_rate", g.getDoubleValue("commission_rate"));
        o.put("userId", owner);
        o.put("userName", CommunityRoutes.name(st, owner));
        o.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(g.getLongValue("createTime"))));
        o.put("tao_bao_pid", pid(st, owner));
        // no "ifAdd" here: in a window's list the app reads it as "already picked for the post"
        return o;
    }

    /** The rebate id the user bound, or "". */
    private static String pid(Store st, String uid) {
        JSONObject p = st.table("profiles").getJSONObject(uid);
        return p == null ? "" : CommunityRoutes.str(p, "pid");
    }

    /** The banners of one place, each showing goods of the catalogue. */
    private static JSONArray banners(StubServer s, String place) {
        JSONArray answer = new JSONArray();
        JSONArray seed = Store.seed(s.home, "showcaseBanners");
        List<JSONObject> goods = catalogue(s);
        for (int i = 0; i < seed.size(); i++) {
            JSONObject b = seed.getJSONObject(i);
            if (!place.equals(b.getString("place"))) continue;
            for (JSONObject g : goods) {
                if (!g.getString("id").equals(b.getString("goodsId"))) continue;
                JSONObject o = new JSONObject(true);
                o.put("id", b.getString("id"));
                o.put("imgLarge", CommunityRoutes.str(g, "img"));
                o.put("imgSmall", CommunityRoutes.str(g, "img"));
                o.put("type", "GOODS");
                o.put("url", CommunityRoutes.str(g, "url"));
                o.put("extra", new JSONObject());
                o.put("goodsId", g.getString("item_id"));
                o.put("goodsIdType", "TAO_BAO");
                o.put("tao_bao_pid", "");
                o.put("show", true);
                answer.add(o);
            }
        }
        return answer;
    }
}
