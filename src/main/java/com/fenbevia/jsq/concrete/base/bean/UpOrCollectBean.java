/*
 * Builds a like-or-collect message from JSON. The constructor looks for a praise object and a
 * collect object, and wraps each one it finds in its own subclass of MessageBean; a part that is
 * absent leaves its field null. Both subclasses first run the shared MessageBean constructor,
 * which reads the actor, the time, the post ids, the type and the image list, and then each adds
 * one string of its own. Every missing scalar falls back to "" or 0, so callers only need null
 * checks on the two top-level parts.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One "liked your post" or "collected your post" message. Exactly one of the two parts is set;
 * the other is null.
 */
public class UpOrCollectBean {
    private MessageExperiencePraiseDTOBean messageExperiencePraiseDTO;
    private MessageCollectDTOBean messageCollectDTO;

    /**
     * optJSONObject returns null when the key is absent or is not an object, so the matching field
     * stays null instead of holding an empty bean. Callers tell the kind of message by which
     * getter returns non-null.
     */
    public UpOrCollectBean(JSONObject json) {
        JSONObject praise = json.optJSONObject("messageExperiencePraiseDTO");
        if (praise != null) {
            messageExperiencePraiseDTO = new MessageExperiencePraiseDTOBean(praise);
        }
        JSONObject collect = json.optJSONObject("messageCollectDTO");
        if (collect != null) {
            messageCollectDTO = new MessageCollectDTOBean(collect);
        }
    }

    public MessageCollectDTOBean getMessageCollectDTO() {
        return messageCollectDTO;
    }

    public MessageExperiencePraiseDTOBean getMessageExperiencePraiseDTO() {
        return messageExperiencePraiseDTO;
    }

    /**
     * Who acted (name, icon), when, and on which post (its id, video id, type and images).
     */
    public static class MessageBean {
        private String name;
        private String icon;
        private long createTime;
        private String experienceId;
        private String videoId;
        private int type;
        private List<ImageBean> imgs;

        MessageBean(JSONObject json) {
            name = json.optString("name", "");
            icon = json.optString("icon", "");
            createTime = json.optLong("createTime", 0);
            experienceId = json.optString("experienceId", "");
            videoId = json.optString("videoId", "");
            type = json.optInt("type", 0);
            // imgs is always a list, empty when "imgs" is missing, so callers can iterate it
            // without a null check.
            imgs = new ArrayList<>();
            JSONArray array = json.optJSONArray("imgs");
            // The null check on array is part of the loop condition, so a missing array gives zero
            // passes. An element that is not an object makes optJSONObject return null, and that
            // null is passed to ImageBean as it is.
            for (int i = 0; array != null && i < array.length(); i++) {
                imgs.add(new ImageBean(array.optJSONObject(i)));
            }
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getExperienceId() {
            return experienceId;
        }

        public String getIcon() {
            return icon;
        }

        public List<ImageBean> getImgs() {
            return imgs;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getVideoId() {
            return videoId;
        }
    }

    /**
     * A like, with the comment left with it (discussContext, may be empty).
     */
    public static class MessageExperiencePraiseDTOBean extends MessageBean {
        private String discussContext;

        MessageExperiencePraiseDTOBean(JSONObject json) {
            // super(json) fills the shared fields from the same object before discussContext is
            // read.
            super(json);
            discussContext = json.optString("discussContext", "");
        }

        public String getDiscussContext() {
            return discussContext;
        }
    }

    /**
     * A collect, with the name of the folder the post went into.
     */
    public static class MessageCollectDTOBean extends MessageBean {
        private String collectFileName;

        MessageCollectDTOBean(JSONObject json) {
            super(json);
            collectFileName = json.optString("collectFileName", "");
        }

        public String getCollectFileName() {
            return collectFileName;
        }
    }
}
