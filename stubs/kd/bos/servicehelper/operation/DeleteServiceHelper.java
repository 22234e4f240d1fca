// Stand-in for the host platform (kd.bos), written for this module: removes the records that match the filters from the store.
package kd.bos.servicehelper.operation;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {
    public static int delete(String entity, QFilter[] filters) {
        List<Object> ids = Store.find(entity, Arrays.asList(filters)).stream()
                .map(DynamicObject::getPkValue).collect(Collectors.toList());
        Store.delete(entity, ids);
        return ids.size();
    }
}
