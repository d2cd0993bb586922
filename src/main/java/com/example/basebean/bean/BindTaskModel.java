/*
 * Holds a single int flag, is_finish, read and written through its getter and setter.
 */
package com.example.basebean.bean;

/**
 * 任务是否完成
 */
public class BindTaskModel {
    private int is_finish;

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }
}
