// Stand-in for the host platform (kd.bos), written for this module: the source records of a push.
package kd.bos.entity.botp.plugin.args;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class AfterGetSourceDataEventArgs {
    private final List<DynamicObject> records;

    public AfterGetSourceDataEventArgs(List<DynamicObject> records) {
        this.records = records;
    }

    public List<DynamicObject> getRecords() {
        return records;
    }
}
