// Stand-in for the host platform (kd.bos), written for this module: an attachment's address, on the attachment server that the
// setting attachment.server names (this machine unless set).
package kd.bos.url;

public class UrlService {
    public static String getAttachmentFullUrl(String url) {
        return System.getProperty("attachment.server", "http://localhost:8080/attachment/") + url;
    }
}
