/*
 * Groups string constants for social SDK integration: app ids, result and action key names, and
 * extra-key names under ShowMsgActivity.
 */
package com.renvafen.sdk.qq;

public class AppConstants {
    /**
     * Not final, unlike the constants below, so it can be reassigned at runtime.
     */
    public static String APP_ID ="YOUR_QQ_APP_ID";

    public static final String WX_ACTION = "action";
    public static final String WX_ACTION_INVITE = "invite";
    public static final String WX_RESULT = "result";
    public static final String WX_RESULT_CODE = "ret";
    public static final String WX_RESULT_MSG = "msg";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Key names for a title, a message and thumbnail data, grouped in a nested static class.
     */
    public static class ShowMsgActivity {
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }
}
