// Stand-in for the host platform (kd.bos), written for this module: the in-memory store of records, by entity number.
package kd.bos.host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * Records are kept as copies with their references held by id. A saved record or entry row whose
 * id is 0 gets a new unique id. An entity whose metadata names a view ("conl_courtlevel.judgmententry")
 * has no records of its own: its records are the rows of that entry.
 */
public final class Store {
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(100000L);

    private Store() {
    }

    public static void clear() {
        TABLES.clear();
    }

    private static Map<Long, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, name -> new LinkedHashMap<>());
    }

    /** A new record of an entity, with the defaults of its metadata. */
    public static DynamicObject newRecord(String entity) {
        return new DynamicObject(Metadata.type(entity));
    }

    public static DynamicObject save(DynamicObject record) {
        assignIds(record);
        table(record.getDynamicObjectType().getName()).put(record.getLong("id"), record.copy());
        return record;
    }

    private static void assignIds(DynamicObject record) {
        if (record.getLong("id") == 0L) {
            record.set("id", NEXT_ID.incrementAndGet());
        }
        for (Object value : record.rawValues().values()) {
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    assignIds(row);
                }
            }
        }
    }

    public static List<DynamicObject> all(String entity) {
        List<DynamicObject> records = new ArrayList<>();
        String view = Metadata.entity(entity).getString("view");
        if (view == null) {
            for (DynamicObject record : table(entity).values()) {
                records.add(record.copy());
            }
            return records;
        }
        String[] parentAndEntry = view.split("\\.");
        DynamicObjectType type = Metadata.type(entity);
        for (DynamicObject parent : all(parentAndEntry[0])) {
            for (DynamicObject row : parent.getDynamicObjectCollection(parentAndEntry[1])) {
                DynamicObject record = new DynamicObject(type);
                record.rawValues().putAll(row.rawValues());
                records.add(record);
            }
        }
        return records;
    }

    public static List<DynamicObject> find(String entity, Collection<QFilter> filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject record : all(entity)) {
            if (filters == null || filters.stream().allMatch(filter -> filter.test(record))) {
                found.add(record);
            }
        }
        return found;
    }

    public static DynamicObject load(String entity, Object id) {
        List<DynamicObject> found = find(entity, Collections.singletonList(new QFilter("id", "=", id)));
        return found.isEmpty() ? null : found.get(0);
    }

    public static void delete(String entity, Collection<?> ids) {
        for (Object id : ids) {
            table(entity).remove(((Number) id).longValue());
        }
    }

    /** The ids of the records of an entity that any stored record refers to. */
    public static Set<Long> referencedIds(String entity) {
        Set<Long> ids = new HashSet<>();
        for (Map<Long, DynamicObject> table : TABLES.values()) {
            for (DynamicObject record : table.values()) {
                collectReferences(record, entity, ids);
            }
        }
        return ids;
    }

    private static void collectReferences(DynamicObject record, String entity, Set<Long> ids) {
        for (Map.Entry<String, Object> entry : record.rawValues().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    collectReferences(row, entity, ids);
                }
            } else if (value != null && entity.equals(record.getDynamicObjectType().refTarget(entry.getKey()))) {
                ids.add(((Number) value).longValue());
            }
        }
    }
}
