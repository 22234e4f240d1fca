// Stand-in for the host platform (kd.bos), written for this module: resource texts.
package kd.bos.dataentity.resource;

public class ResManager {
    /** The text itself, its placeholders filled with the arguments when there are any. */
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        // The resourceId and project arguments are ignored in this stub, while the host uses them
        // to look up the text in the user's language.
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
