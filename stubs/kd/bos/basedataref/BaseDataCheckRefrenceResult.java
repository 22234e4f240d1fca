// Stand-in for the host platform (kd.bos), written for this module: whether one base data record is referenced.
package kd.bos.basedataref;

public class BaseDataCheckRefrenceResult {
    private final boolean refence;

    public BaseDataCheckRefrenceResult(boolean refence) {
        this.refence = refence;
    }

    public boolean isRefence() {
        return refence;
    }
}
