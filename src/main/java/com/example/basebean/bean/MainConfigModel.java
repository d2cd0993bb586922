/*
 * Groups nested types for the start-up config answers; the outer class has no fields of its own.
 * Each static nested class models one piece that is parsed on its own. RemoteRes groups Res
 * entries under a module name, and Resources holds a versioned Pack of Items and a versioned
 * Licence.
 */
package com.example.basebean.bean;

import java.util.List;

/** The main screen's start-up answers. */
public class MainConfigModel {
    /**
     * These small wrappers each hold one int or boolean, which defaults to 0 or false when
     * missing.
     */
    public static class LimitGameLv {
        private int msg_level;

        public int getMsg_level() {
            return msg_level;
        }
    }

    public static class GrabPattern {
        private int type;

        public int getType() {
            return type;
        }
    }

    public static class SelfUid {
        private boolean is_self;

        public boolean isIs_self() {
            return is_self;
        }
    }

    public static class GroupManage {
        private int countNum;

        public int getCountNum() {
            return countNum;
        }
    }

    public static class GameLevel {
        private int turnplate;

        public int getTurnplate() {
            return turnplate;
        }
    }

    /** A module of remote resources (h5 games, daily gift). */
    public static class RemoteRes {
        private String module;
        /**
         * May be null when no resources are listed.
         */
        private List<Res> resource;

        public String getModule() {
            return module;
        }

        public List<Res> getResource() {
            return resource;
        }
    }

    public static class Res {
        private String resKey;
        /**
         * Kept as a long, so large numeric values fit; it is 0 when missing.
         */
        private long last_time;
        private String url;

        public String getResKey() {
            return resKey;
        }

        public long getLast_time() {
            return last_time;
        }

        public String getUrl() {
            return url;
        }
    }

    /** The entrance effects and the beauty licence to download. */
    public static class Resources {
        private Pack jinchangtexiao;
        /**
         * The two members have different shapes: a Pack holds a list of named items, while a
         * Licence holds a single address.
         */
        private Licence sensearlic;

        public Pack getJinchangtexiao() {
            return jinchangtexiao;
        }

        public Licence getSensearlic() {
            return sensearlic;
        }
    }

    public static class Pack {
        /**
         * version is kept as a String, not a number.
         */
        private String version;
        /**
         * May be null; each Item pairs a download address with a name.
         */
        private List<Item> data;

        public String getVersion() {
            return version;
        }

        public List<Item> getData() {
            return data;
        }
    }

    public static class Item {
        private String url;
        private String name;

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }
    }

    public static class Licence {
        private String version;
        /**
         * Carries only an Android address beside its version.
         */
        private String androidUrl;

        public String getVersion() {
            return version;
        }

        public String getAndroidUrl() {
            return androidUrl;
        }
    }
}
