// Stand-in for the host platform (kd.bos), written for this module: the outcome of a push.
package kd.bos.entity.botp.runtime;

public class ConvertOperationResult {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
