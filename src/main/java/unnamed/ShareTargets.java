/*
 * Builds, once at class initialization, a fixed list of 17 known share targets, each made from an
 * id, two labels and a package name. It also builds a lookup from package name to target in list
 * order, and a map from three package names to a specific share activity class. isKnownTarget
 * accepts the id "system" or any id found in the list.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class ShareTargets {
    public static final List targets;
    public static final LinkedHashMap targetsByPackage;
    public static final Map shareActivities;

    static {
        KnownTarget[] allTargets = new KnownTarget[]{
            new KnownTarget("bilibili", "bilibili", "\u54d4\u54e9\u54d4\u54e9", "tv.danmaku.bili"),
            new KnownTarget("douyin", "Douyin", "\u6296\u97f3", "com.ss.android.ugc.aweme"),
            new KnownTarget("facebook", "Facebook", "Facebook", "com.facebook.katana"),
            new KnownTarget("instagram", "Instagram", "Instagram", "com.instagram.android"),
            new KnownTarget("kakaotalk", "KakaoTalk", "KakaoTalk", "com.kakao.talk"),
            new KnownTarget("kuaishou", "Kuaishou", "\u5feb\u624b", "com.smile.gifmaker"),
            new KnownTarget("line", "LINE", "LINE", "jp.naver.line.android"),
            new KnownTarget("qq", "QQ", "QQ", "com.tencent.mobileqq"),
            new KnownTarget("rednote", "rednote", "\u5c0f\u7ea2\u4e66", "com.xingin.xhs"),
            new KnownTarget("telegram", "Telegram", "Telegram", "org.telegram.messenger"),
            new KnownTarget("tiktok", "TikTok", "TikTok", "com.zhiliaoapp.musically"),
            new KnownTarget("vk", "VK", "VK", "com.vkontakte.android"),
            new KnownTarget("wechat", "WeChat", "\u5fae\u4fe1", "com.tencent.mm"),
            new KnownTarget("weibo", "Weibo", "\u5fae\u535a", "com.sina.weibo"),
            new KnownTarget("whatsapp", "WhatsApp", "WhatsApp", "com.whatsapp"),
            new KnownTarget("x", "X", "X", "com.twitter.android"),
            new KnownTarget("youtube", "YouTube", "YouTube", "com.google.android.youtube")
        };
        targets = CollectionUtils.asList(allTargets);
        // The capacity is the larger of 16 and MapUtils.mapCapacity for the list size, so the map
        // is sized from the target count before filling.
        int capacity = 16;
        int requested = MapUtils.mapCapacity(CollectionUtil.sizeOf(targets));
        if (requested >= capacity) {
            capacity = requested;
        }
        LinkedHashMap byPackage = new LinkedHashMap(capacity);
        Iterator iterator = targets.iterator();
        while(true) {
            if(!iterator.hasNext()) {
                break;
            }
            Object target = iterator.next();
            // A repeated package would replace the earlier target. Every package in the list is
            // distinct, so the map ends with one entry per target.
            byPackage.put(((KnownTarget)target).packageName, target);
        }
        targetsByPackage = byPackage;
        shareActivities = MapUtils.mapOf(
                new KeyValue[]{new KeyValue("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), new KeyValue("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"), new KeyValue("jp.naver.line.android", "com.linecorp.line.share.common.view.FullPickerLaunchActivity")}
        );
    }

    public static boolean isKnownTarget(String targetId) {
        // A null id throws NullPointerException here, before any comparison.
        targetId.getClass();
        // "system" is accepted even though it is not in the list.
        if (targetId.equals("system")) {
            return true;
        }
        if (targets != null && targets.isEmpty()) {
            return false;
        }
        // A linear scan compares ids exactly and case-sensitively; an id that no target has
        // returns false.
        Iterator iterator = targets.iterator();
        while (iterator.hasNext()) {
            if (((KnownTarget) iterator.next()).id.equals(targetId)) {
                return true;
            }
        }
        return false;
    }
}
