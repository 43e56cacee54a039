/*
 * Part of the stand-in backend (see StubServer): what the server stores, kept in memory as named tables
 * (id -> JSON object) and written to data/store.json after each change; seed data is read from seed/.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Store {
    private final File file;
    private final JSONObject root;

    Store(File file) {
        this.file = file;
        JSONObject loaded = null;
        try {
            if (file.isFile()) loaded = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            StubServer.log("store unreadable, starting empty: " + e);
        }
        root = loaded != null ? loaded : new JSONObject();
    }

    /** A named table of id -> object, made empty on first use. */
    public synchronized JSONObject table(String name) {
        JSONObject t = root.getJSONObject(name);
        if (t == null) {
            t = new JSONObject(true);
            root.put(name, t);
        }
        return t;
    }

    /** The objects of a table in insertion order. */
    public synchronized List<JSONObject> rows(String name) {
        List<JSONObject> list = new ArrayList<>();
        JSONObject t = table(name);
        for (String k : t.keySet()) list.add(t.getJSONObject(k));
        return list;
    }

    public synchronized long nextId() {
        long id = root.getLongValue("seq") + 1;
        root.put("seq", id);
        return id;
    }

    /** Adds an object under a new numeric id, stored as its "id", and saves. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        long id = nextId();
        if (!row.containsKey("id")) row.put("id", id);
        table(table).put(String.valueOf(row.get("id")), row);
        save();
        return row;
    }

    public synchronized String userOfToken(String token) {
        return table("tokens").getString(token);
    }

    public synchronized String newToken(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        table("tokens").put(token, uid);
        save();
        return token;
    }

    public synchronized JSONObject user(String uid) {
        return uid == null ? null : table("users").getJSONObject(uid);
    }

    public synchronized void save() {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), JSON.toJSONString(root, SerializerFeature.DisableCircularReferenceDetect)
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            StubServer.log("store not saved: " + e);
        }
    }

    /** Seed data shipped in seed/NAME.json (an array). */
    public static JSONArray seed(File home, String name) {
        try {
            return JSON.parseArray(new String(Files.readAllBytes(new File(home, "seed/" + name + ".json").toPath()),
                    StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed missing: " + name, e);
        }
    }
}
