/*
 * Holds shared constants, chiefly the route table that maps route paths to the class names PRouter
 * starts or, for providers, instantiates. A static block fills the table when the class is first
 * used.
 */
package com.quararen.ut.constans;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    /** Debug build flag; the application clears it. */
    public static boolean a = true;

    /** Route table of PRouter: route path to activity (or provider) class name. */
    public static final Map<String, String> ACTIVITYPATHCLASS = new HashMap<>();

    static {
        // Class names are plain strings, so a moved or renamed class fails only at run time:
        // PRouter reports onLost, or getProvider throws.
        ACTIVITYPATHCLASS.put("/login/login", "com.galmeto.biz.login.LoginNewActivity");
        ACTIVITYPATHCLASS.put("/main/main", "com.talbevia.live.activity.main.MainActivity");
        ACTIVITYPATHCLASS.put("/Dynamic/DynamicVideo", "com.quararen.moment.dynamic.baidu.DynamicVideoActivity");
        ACTIVITYPATHCLASS.put("/userCenter/userHome", "com.galmeto.moudule.user.userhome.UserDetailActivity");
        ACTIVITYPATHCLASS.put("/message/private_chat", "com.galmeto.module.chat.PrivateChatActivity");
        ACTIVITYPATHCLASS.put("/search/search", "com.galmeto.module.search.SearchActivity");
        ACTIVITYPATHCLASS.put("/liveroom/ViewerLiveRoomActivity", "com.galmeto.live.room.ViewerActivity.ViewerLiveRoomActivity");
        ACTIVITYPATHCLASS.put("/userCenter/setting", "com.galmeto.moudule.user.setting.SettingActivity");
        ACTIVITYPATHCLASS.put("/ImgList/photoList", "com.galmeto.base.watch.ImgWatchActivity");
        ACTIVITYPATHCLASS.put("/VideoWatch/VideoList", "com.galmeto.base.watch.VideoWatchActivity");
        // A provider entry. getProvider creates it by reflection, so the class needs an accessible
        // no-argument constructor.
        ACTIVITYPATHCLASS.put("/giftview/outRoomGiftDialog", "com.galmeto.base.dialog.OutGiftProvider");
        ACTIVITYPATHCLASS.put("/Moment/PublishUpdataActivity", "com.quararen.moment.dynamic.PublishDynamicActivity");
    }
}
