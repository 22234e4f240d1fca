// Stand-in for the host platform (kd.bos), written for this module: the source entry of a conversion rule.
package kd.bos.entity.botp;

public class LinkEntityPolicy {
    private final String sourceEntryKey;

    public LinkEntityPolicy(String sourceEntryKey) {
        this.sourceEntryKey = sourceEntryKey;
    }

    public String getSourceEntryKey() {
        return sourceEntryKey;
    }
}
