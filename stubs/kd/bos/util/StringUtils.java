// Stand-in for the host platform (kd.bos), written for this module: string checks.
package kd.bos.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return kd.bos.dataentity.utils.StringUtils.isEmpty(s);
    }
}
