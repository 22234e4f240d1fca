// Stand-in for the host platform (kd.bos), written for this module: plain rows of the selected fields, a reference giving its id.
package kd.bos.servicehelper;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        DynamicObjectType rowType = new DynamicObjectType(entity, null);
        DynamicObjectCollection rows = new DynamicObjectCollection(rowType);
        // Null filters throw a NullPointerException here, whereas the platform's query treats null
        // as no filter.
        for (DynamicObject record : Store.find(entity, Arrays.asList(filters))) {
            DynamicObject row = new DynamicObject(rowType);
            for (String field : fields.split(",")) {
                Object value = record.get(field.trim());
                row.set(field.trim(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            rows.add(row);
        }
        return rows;
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entity, fields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
