/*
 * Carries three Integer values for a free-use check: the free flag, a remaining count and the
 * number actually shown.
 */
package com.example.basebean.bean;

public class SpIsFreeBean {
    /**
     * Boxed Integers stay null when unset, and unboxing a null one to int throws a
     * NullPointerException.
     */
    private Integer isfree;//0否1是
    private Integer rem;//次数
    private Integer nums;//实际展示数量

    public Integer getIsfree() {
        return isfree;
    }

    public void setIsfree(Integer isfree) {
        this.isfree = isfree;
    }

    public Integer getRem() {
        return rem;
    }

    public void setRem(Integer rem) {
        this.rem = rem;
    }

    public Integer getNums() {
        return nums;
    }

    public void setNums(Integer nums) {
        this.nums = nums;
    }
}
