// Stand-in for the host platform (kd.bos), written for this module: a filter on a field path, evaluated on records.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The path runs through references (a reference compares by its id) and into entry rows, where
 * any row may match. Compare signs: "=", "in" and "<=".
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    public boolean test(DynamicObject record) {
        List<Object> found = new ArrayList<>();
        collect(record, property.split("\\."), 0, found);
        return found.stream().anyMatch(this::matches);
    }

    private static void collect(Object current, String[] path, int index, List<Object> found) {
        if (current instanceof Collection) {
            for (Object row : (Collection<?>) current) {
                collect(row, path, index, found);
            }
        } else if (index == path.length) {
            found.add(current instanceof DynamicObject ? ((DynamicObject) current).getPkValue() : current);
        } else if (current instanceof DynamicObject) {
            DynamicObject record = (DynamicObject) current;
            Object raw = record.rawValues().get(path[index]);
            // A reference at the end of the path compares by the id it holds, read or not.
            boolean heldId = index == path.length - 1 && record.getDynamicObjectType().refTarget(path[index]) != null
                    && !(raw instanceof DynamicObject);
            collect(heldId ? raw : record.get(path[index]), path, index + 1, found);
        }
    }

    private boolean matches(Object actual) {
        switch (cp) {
            case "=":
                return same(actual, value);
            case "in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
                return values.stream().anyMatch(item -> same(actual, item));
            case "<=":
                return actual != null && compare(actual, value) <= 0;
            default:
                // Any other sign throws here, while the platform's QFilter also takes signs such
                // as ">", ">=", "<" and "like".
                throw new UnsupportedOperationException("compare sign " + cp);
        }
    }

    private static String normalize(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o ? "1" : "0";
        }
        if (o instanceof Number) {
            return new BigDecimal(o.toString()).stripTrailingZeros().toPlainString();
        }
        if (o instanceof Date) {
            return String.valueOf(((Date) o).getTime());
        }
        return String.valueOf(o);
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && normalize(a).equals(normalize(b));
    }

    private static int compare(Object a, Object b) {
        return new BigDecimal(normalize(a)).compareTo(new BigDecimal(normalize(b)));
    }
}
