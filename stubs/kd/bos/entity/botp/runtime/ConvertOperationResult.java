// Stand-in for the host platform (kd.bos), written for this module: the outcome of a push.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

public class ConvertOperationResult {
    private boolean success;
    private final List<Object> targetBillIds = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Object> getTargetBillIds() {
        return targetBillIds;
    }
}
