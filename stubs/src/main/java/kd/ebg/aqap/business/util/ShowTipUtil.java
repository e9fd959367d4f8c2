// Stand-in for the host platform.
package kd.ebg.aqap.business.util;

public class ShowTipUtil {
    public static String getResponseErrorTips(String code, String message) {
        return "[" + code + "] " + message;
    }
}
