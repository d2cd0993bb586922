/*
 * Parsed home-page configuration. The nested Card holds the autumn card's link, and WxGuide holds
 * the guide's config list and step.
 */
package com.example.basebean.bean;

import java.util.List;

/** The home page's config: the daily draw entry, the autumn card page and the new-account guide. */
public class HomeConfigBean {
    private boolean isShowDailyDraw;
    private Card golden_autumn_card;
    private WxGuide wxGuide;
    /**
     * Has the same name and int type as ConstantCacha.enterRoomFlag; it is 0 when missing.
     */
    private int enterRoomFlag;

    public boolean isShowDailyDraw() {
        return isShowDailyDraw;
    }

    public Card getGolden_autumn_card() {
        return golden_autumn_card;
    }

    public WxGuide getWxGuide() {
        return wxGuide;
    }

    public int getEnterRoomFlag() {
        return enterRoomFlag;
    }

    public static class Card {
        private String href;

        public String getHref() {
            return href;
        }
    }

    public static class WxGuide {
        /**
         * Elements are untyped Objects, so callers must cast or inspect each one.
         */
        private List<Object> config;
        /**
         * The step is 0 when missing, which is the same default ConstantCacha.newAccountStep
         * starts with.
         */
        private int step;

        public List<Object> getConfig() {
            return config;
        }

        public int getStep() {
            return step;
        }
    }
}
