// Stand-in for the host platform (kd.bos), written for this module: whole records from the store.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        // The fields argument is not read, so whole records come back, where the platform loads
        // only the named properties.
        return Store.find(entity, Arrays.asList(filters)).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(String entity, QFilter[] filters) {
        List<DynamicObject> found = Store.find(entity, Arrays.asList(filters));
        return found.isEmpty() ? null : found.get(0);
    }
}
