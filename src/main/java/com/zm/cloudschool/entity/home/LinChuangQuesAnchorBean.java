/*
 * Holds one question tied to a point in a video, with its prompt, answer, explanation and options
 * stored as JSON text. getTp_options parses that text once with the shared Gson instance into
 * QuesOptionsBean objects and caches the result in a transient field; the last-shown date is also
 * transient. Both cached fields are left out by fastjson, Gson and Java serialization, so a copy
 * made by any of them parses the options again on first access and starts with no last-shown date.
 */
package com.zm.cloudschool.entity.home;

import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.hjq.gson.factory.GsonFactory;
import com.zm.cloudschool.utils.ZMStringUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 动画视频的锚点提问，node 为锚点所在的秒数，options 为选项的 json 数组文本
 */
public class LinChuangQuesAnchorBean implements Serializable {

    private int node;
    private String title;
    private String answer;
    private String parsing;
    private String options;
    /**
     * The annotations plus transient keep this cache out of every serialized form, so parsed
     * options are not carried across a round trip.
     */
    @JSONField(serialize = false, deserialize = false)
    @Expose(serialize = false, deserialize = false)
    private transient List<QuesOptionsBean> tp_options;
    // 上次弹出的时间，3秒内不再重复弹出
    @JSONField(serialize = false, deserialize = false)
    @Expose(serialize = false, deserialize = false)
    private transient Date tp_lastShowDate;

    /**
     * 首次调用时解析 options 并缓存，options 为空时返回空列表
     */
    public List<QuesOptionsBean> getTp_options() {
        // Parses only while the cache is null, so after the first call setOptions no longer
        // changes what this method returns.
        if (tp_options == null) {
            if (ZMStringUtil.isEmpty(options)) {
                tp_options = new ArrayList<>();
            } else {
                Type type = new TypeToken<ArrayList<QuesOptionsBean>>() {
                }.getType();
                // Gson gives null for the text "null" and throws JsonSyntaxException for malformed
                // text; after a throw the cache stays null, so the next call tries again.
                tp_options = GsonFactory.getSingletonGson().fromJson(options, type);
            }
        }
        return tp_options;
    }

    public Date getTp_lastShowDate() {
        return tp_lastShowDate;
    }

    public void setTp_lastShowDate(Date tp_lastShowDate) {
        this.tp_lastShowDate = tp_lastShowDate;
    }

    public int getNode() {
        return node;
    }

    public void setNode(int node) {
        this.node = node;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getParsing() {
        return parsing;
    }

    public void setParsing(String parsing) {
        this.parsing = parsing;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    /**
     * 选项，item 为选项字母，与 answer 比较
     */
    public static class QuesOptionsBean implements Serializable {
        private String item;
        private String content;
        private String path;

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
