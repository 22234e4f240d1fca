// Stand-in for the host platform (kd.bos), written for this module: an entity or entry type, as the module's metadata declares it.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

public class DynamicObjectType {
    private final String name;
    private final JSONObject meta;
    private final Map<String, DynamicObjectType> entryTypes = new HashMap<>();

    public DynamicObjectType(String name, JSONObject meta) {
        this.name = name;
        this.meta = meta == null ? new JSONObject() : meta;
    }

    public String getName() {
        return name;
    }

    public JSONObject getMeta() {
        return meta;
    }

    private JSONObject section(String key) {
        JSONObject section = meta.getJSONObject(key);
        return section == null ? new JSONObject() : section;
    }

    /** The entity that a single reference field points at, or null. */
    public String refTarget(String key) {
        return section("refs").getString(key);
    }

    /** The entity that a multi-select reference field points at, or null. */
    public String mulRefTarget(String key) {
        return section("mulrefs").getString(key);
    }

    public Object defaultValue(String key) {
        return section("defaults").get(key);
    }

    public Map<String, Object> defaults() {
        return section("defaults");
    }

    public Iterable<String> entryKeys() {
        return section("entries").keySet();
    }

    public DynamicObjectType entryType(String key) {
        return entryTypes.computeIfAbsent(key, k -> new DynamicObjectType(k, section("entries").getJSONObject(k)));
    }

    /** A row of a multi-select field: fbasedataid is the referenced record, fbasedataid_id its id. */
    public DynamicObjectType mulRowType(String key) {
        JSONObject refs = new JSONObject();
        refs.put("fbasedataid", mulRefTarget(key));
        JSONObject rowMeta = new JSONObject();
        rowMeta.put("refs", refs);
        return new DynamicObjectType(key, rowMeta);
    }

    public boolean declares(String key) {
        return refTarget(key) != null || mulRefTarget(key) != null || section("defaults").containsKey(key)
                || meta.getJSONArray("fields") != null && meta.getJSONArray("fields").contains(key);
    }

    /** The entry that holds the field, or null for a header field. */
    public String entryOf(String key) {
        for (String entry : entryKeys()) {
            if (entryType(entry).declares(key)) {
                return entry;
            }
        }
        return null;
    }

    /** The type, header or entry, that holds the field. */
    public DynamicObjectType ownerOf(String key) {
        String entry = entryOf(key);
        return entry == null ? this : entryType(entry);
    }
}
