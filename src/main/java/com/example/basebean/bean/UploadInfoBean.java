/*
 * A mutable draft of a post to upload, holding its text, topic id and name, address, mine_type, an
 * is_top int, a list of file paths and a name. Every field has a plain getter and setter with no
 * checks, so null strings and null or empty lists pass through unchanged.
 */
package com.example.basebean.bean;

import java.util.List;

/** A post to upload: its text, kind (mine_type 1 photos, 2 video), files and topic. */
public class UploadInfoBean {
    private String content;
    private String topic_id;
    private String topic_name;
    private String address;
    /**
     * The kind of upload, kept as an int; nothing here limits it to known values.
     */
    private int mine_type;
    private int is_top;
    private List<String> paths;
    private String name;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getMine_type() {
        return mine_type;
    }

    public void setMine_type(int mine_type) {
        this.mine_type = mine_type;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public List<String> getPaths() {
        return paths;
    }

    /**
     * Stores the caller's list itself rather than a copy, and getPaths returns that same list, so
     * edits on either side are shared.
     */
    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
