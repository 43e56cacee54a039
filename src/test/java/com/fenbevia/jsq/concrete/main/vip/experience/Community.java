package com.fenbevia.jsq.concrete.main.vip.experience;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.AddExp;
import com.fenbevia.jsq.concrete.base.bean.AddExpParams;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.request.AddExpReq;
import com.fenbevia.jsq.concrete.base.request.UploadImgReq2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Posts made through the app's own requests as the signed-in user, and the community's rows of the
 * server replacement (see stubs/server/CommunityRoutes) read back.
 */
public final class Community {
    private static String photoUrl;

    private Community() { }

    /** Publishes a one-photo post as the signed-in user, the way the upload service does, and returns its id. */
    public static String publish(String title, String content, String topicId, String topicName) {
        Answer<AddExp> a = new Answer<>();
        List<ImageBean> images = Collections.singletonList(new ImageBean("1:1", photoUrl()));
        new AddExpReq(new AddExpParams(content, title, topicId, topicName, "", new ArrayList<String>()),
                images, "", a, a, a).executeTask();
        return a.await().getExperienceId();
    }

    public static String publish(String title) {
        return publish(title, title + "的内容", "", "");
    }

    /** A photo uploaded once through the app's upload request. */
    public static String photoUrl() {
        if (photoUrl == null) {
            try {
                File photo = Phone.photo("post.jpg", 300, 300);
                Answer<FileTask> a = new Answer<>();
                new UploadImgReq2(photo.getPath(), a, a, a).executeTask();
                photoUrl = a.await().getUrl();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return photoUrl;
    }

    /** The rows of a table whose key holds the value. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> rows(String table, String key, String value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object row : TestServer.table(table).values()) {
            Map<String, Object> r = (Map<String, Object>) row;
            if (value.equals(String.valueOf(r.get(key)))) list.add(r);
        }
        return list;
    }

    public static List<Map<String, Object>> postsOf(String uid) {
        return rows("posts", "uid", uid);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> post(String id) {
        return (Map<String, Object>) TestServer.table("posts").get(id);
    }
}
