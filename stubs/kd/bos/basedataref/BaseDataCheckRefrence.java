// Stand-in for the host platform (kd.bos), written for this module: a base data record is referenced while any stored record (header, entry row or
// multi-select row) refers to it.
package kd.bos.basedataref;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.BasedataEntityType;
import kd.bos.host.Store;

public class BaseDataCheckRefrence {
    public Map<Object, BaseDataCheckRefrenceResult> checkRef(BasedataEntityType type, Object[] pkIds) {
        Set<Long> referenced = Store.referencedIds(type.getName());
        Map<Object, BaseDataCheckRefrenceResult> results = new HashMap<>();
        for (Object pkId : pkIds) {
            results.put(pkId, new BaseDataCheckRefrenceResult(referenced.contains(((Number) pkId).longValue())));
        }
        return results;
    }
}
