/*
 * Decides which page a push message targets, by comparing its apptitle parameter with GotoPageName
 * values.
 */
package com.solbebex.user_Nb4D15.utils;

import com.solbebex.user_Nb4D15.model.PushInfo;
import com.solbebex.user_Nb4D15.push.GotoPageName;

public class GotoPageUtil {

    /**
     * Compares as text: the name is valid when apptitle equals the string form of some
     * GotoPageName value. The loop stops at the first match.
     */
    public static boolean isValidPageName(PushInfo pushInfo) {
        boolean valid = false;
        GotoPageName[] names = GotoPageName.values();
        for (int i = 0; i < names.length; i++) {
            if (StringUtils.isEqual(String.valueOf(names[i].getValue()), pushInfo.getParam().getApptitle())) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    public static boolean isTimelineTarget(PushInfo pushInfo) {
        int gotoPage = NumberUtils.parseInt(pushInfo.getParam().getApptitle());
        // True for any of four values: Timeline, Hot, Message or PrivateMessage.
        return gotoPage == GotoPageName.Timeline.getValue() || gotoPage == GotoPageName.Hot.getValue() || gotoPage == GotoPageName.Message.getValue()
                || gotoPage == GotoPageName.PrivateMessage.getValue();
    }

    public static boolean isPostTarget(PushInfo pushInfo) {
        return NumberUtils.parseInt(pushInfo.getParam().getApptitle()) == GotoPageName.Post.getValue();
    }

    public static boolean isInviteOrAlbumTarget(PushInfo pushInfo) {
        int gotoPage = NumberUtils.parseInt(pushInfo.getParam().getApptitle());
        return gotoPage == GotoPageName.InviteFriends.getValue() || gotoPage == GotoPageName.Album.getValue();
    }

}
