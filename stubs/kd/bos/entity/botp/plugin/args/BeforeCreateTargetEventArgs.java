// Stand-in for the host platform (kd.bos), written for this module: the source records of a push, before targets are made.
package kd.bos.entity.botp.plugin.args;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class BeforeCreateTargetEventArgs {
    private final List<DynamicObject> records;

    public BeforeCreateTargetEventArgs(List<DynamicObject> records) {
        this.records = records;
    }

    public List<DynamicObject> getRecords() {
        return records;
    }
}
