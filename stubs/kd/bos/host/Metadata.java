// Stand-in for the host platform (kd.bos), written for this module: reads the module's metadata (src/main/resources/conl_metadata.json).
package kd.bos.host;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.BasedataEntityType;

public final class Metadata {
    private static final JSONObject ROOT = read();
    private static final Map<String, DynamicObjectType> TYPES = new HashMap<>();

    private Metadata() {
    }

    private static JSONObject read() {
        try (InputStream in = Metadata.class.getResourceAsStream("/conl_metadata.json");
             Scanner scanner = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(scanner.useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new IllegalStateException("conl_metadata.json cannot be read", e);
        }
    }

    public static JSONObject entity(String entity) {
        JSONObject meta = ROOT.getJSONObject("entities").getJSONObject(entity);
        return meta == null ? new JSONObject() : meta;
    }

    public static List<String> entityNumbers() {
        return new ArrayList<>(ROOT.getJSONObject("entities").keySet());
    }

    /** The type of an entity; one that the metadata does not declare is a plain bill with no references. */
    public static synchronized DynamicObjectType type(String entity) {
        return TYPES.computeIfAbsent(entity, name -> entity(name).getBooleanValue("basedata")
                ? new BasedataEntityType(name, entity(name)) : new DynamicObjectType(name, entity(name)));
    }

    public static JSONObject operation(String entity, String key) {
        JSONObject operations = entity(entity).getJSONObject("operations");
        return operations == null ? null : operations.getJSONObject(key);
    }

    /** The conversion rules; a test may add or remove rules here. */
    public static JSONArray rules() {
        return ROOT.getJSONArray("rules");
    }

    /** Creates the plug-ins named by their classes. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> plugins(JSONArray classNames) {
        List<T> plugins = new ArrayList<>();
        for (int i = 0; classNames != null && i < classNames.size(); i++) {
            try {
                plugins.add((T) Class.forName(classNames.getString(i)).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plug-in " + classNames.getString(i) + " cannot be created", e);
            }
        }
        return plugins;
    }
}
