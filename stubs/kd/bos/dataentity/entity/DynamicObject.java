// Stand-in for the host platform (kd.bos), written for this module: one record, or one entry row.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.host.Store;

/**
 * Values by key. A reference field may hold the referenced id, which is read from the store the
 * first time the field is read; the store keeps records that way.
 */
public class DynamicObject extends DataEntityBase {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        values.put("id", 0L);
        // A default of "now" is the current date.
        type.defaults().forEach((key, value) -> values.put(key, "now".equals(value) ? new Date() : value));
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    @Override
    public DynamicObjectType getDataEntityType() {
        return type;
    }

    @Override
    public Object getPkValue() {
        return get("id");
    }

    /** The values as they are held, references not yet read. */
    public Map<String, Object> rawValues() {
        return values;
    }

    public Object get(String key) {
        int dot = key.indexOf('.');
        if (dot > 0) {
            Object head = get(key.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(key.substring(dot + 1)) : null;
        }
        // A key that the type does not declare gives null in this stub, while the host's
        // DynamicObject throws for a property its type lacks.
        Object value = values.get(key);
        String target = type.refTarget(key);
        if (target != null && value != null && !(value instanceof DynamicObject)) {
            value = Store.load(target, value);
            values.put(key, value);
        }
        return value;
    }

    public void set(String key, Object value) {
        Object defaultValue = type.defaultValue(key);
        if (value == null && (defaultValue instanceof Number || defaultValue instanceof Boolean)) {
            value = defaultValue;
        }
        if (type.mulRefTarget(key) != null && !(value instanceof MulBasedataDynamicObjectCollection)) {
            MulBasedataDynamicObjectCollection rows = new MulBasedataDynamicObjectCollection(type.mulRowType(key));
            for (Object item : value == null ? Collections.emptyList() : (Collection<?>) value) {
                Object id = item instanceof DynamicObject ? ((DynamicObject) item).idOfReferenced() : item;
                DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
                row.values.put("fbasedataid", id);
                row.values.put("fbasedataid_id", id);
                rows.add(row);
            }
            value = rows;
        }
        values.put(key, value);
    }

    private Object idOfReferenced() {
        return values.containsKey("fbasedataid_id") ? values.get("fbasedataid_id") : getPkValue();
    }

    public DynamicObject getDynamicObject(String key) {
        return (DynamicObject) get(key);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) {
        Object value = values.get(key);
        if (value == null) {
            value = type.mulRefTarget(key) != null ? new MulBasedataDynamicObjectCollection(type.mulRowType(key))
                    : new DynamicObjectCollection(type.entryType(key));
            values.put(key, value);
        }
        return (DynamicObjectCollection) value;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        Object value = get(key);
        return value == null ? 0L : new BigDecimal(value.toString()).longValue();
    }

    public int getInt(String key) {
        return (int) getLong(key);
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : "1".equals(String.valueOf(value)) || "true".equals(String.valueOf(value));
    }

    public BigDecimal getBigDecimal(String key) {
        Object value = get(key);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public Date getDate(String key) {
        return (Date) get(key);
    }

    /** A deep copy, with references held by id. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        copy.values.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                DynamicObjectCollection rowsCopy = rows instanceof MulBasedataDynamicObjectCollection
                        ? new MulBasedataDynamicObjectCollection(rows.getDynamicObjectType())
                        : new DynamicObjectCollection(rows.getDynamicObjectType());
                for (DynamicObject row : rows) {
                    rowsCopy.add(row.copy());
                }
                value = rowsCopy;
            } else if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            }
            copy.values.put(entry.getKey(), value);
        }
        return copy;
    }
}
