// Stand-in for the host platform (kd.bos), written for this module: the current request; the host part sets its user.
package kd.bos.context;

public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private long currUserId;

    public static RequestContext get() {
        // The same instance serves every thread in this stub, while the host keeps a separate
        // context for each request thread.
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
