/*
 * Parsed head of the hot page. Each list may be null when its key is missing.
 */
package com.example.basebean.bean;

import java.util.List;

/** The head of the hot page: banners, the search switch, new hosts, texts and gold-host unlocks. */
public class HomeHeaderBean {
    private List<BannerModel> banner;
    private Switch search;
    /**
     * Reuses LiveModel, so each entry is a full live room with its own host and flags.
     */
    private List<LiveModel> newrecom;
    private List<HomeTextBean> homeText;
    private UnlockInfo unlockInfo;

    public List<BannerModel> getBanner() {
        return banner;
    }

    public Switch getSearch() {
        return search;
    }

    public List<LiveModel> getNewrecom() {
        return newrecom;
    }

    public List<HomeTextBean> getHomeText() {
        return homeText;
    }

    public UnlockInfo getUnlockInfo() {
        return unlockInfo;
    }

    /**
     * Two unlock counters, times and hasLockNum, both 0 when absent.
     */
    public static class UnlockInfo {
        private int times;
        private int hasLockNum;

        public int getTimes() {
            return times;
        }

        public int getHasLockNum() {
            return hasLockNum;
        }
    }
}
