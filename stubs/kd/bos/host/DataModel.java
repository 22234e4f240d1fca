// Stand-in for the host platform (kd.bos), written for this module: the data model of a form.
package kd.bos.host;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

/**
 * Values by key and row: a field of an entry uses the row (by default the entry's current row), a
 * header field ignores it. Each change fires propertyChanged to the form's plug-ins, except between
 * beginInit and endInit.
 */
public class DataModel {
    private final FormView view;
    private final DynamicObjectType type;
    private DynamicObject data;
    private boolean init;
    private boolean dataChanged;
    private final Map<String, Integer> currentRows = new HashMap<>();

    public DataModel(FormView view, DynamicObjectType type) {
        this.view = view;
        this.type = type;
    }

    public void setData(DynamicObject data) {
        this.data = data;
        this.dataChanged = false;
    }

    public DynamicObject getDataEntity() {
        return data;
    }

    /**
     * includeEntries is ignored here, and the same whole record, entry rows and all, comes back
     * either way, whereas the platform's model uses it to decide whether entry data is included.
     */
    public DynamicObject getDataEntity(boolean includeEntries) {
        return data;
    }

    private DynamicObject owner(String key, int row) {
        String entry = type.entryOf(key);
        if (entry == null) {
            return data;
        }
        DynamicObjectCollection rows = data.getDynamicObjectCollection(entry);
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    private int currentRow(String key) {
        String entry = type.entryOf(key);
        return entry == null ? -1 : getEntryCurrentRowIndex(entry);
    }

    public Object getValue(String key) {
        return getValue(key, currentRow(key));
    }

    public Object getValue(String key, int row) {
        DynamicObject owner = owner(key, row);
        return owner == null ? null : owner.get(key);
    }

    public void setValue(String key, Object value) {
        setValue(key, value, currentRow(key));
    }

    public void setValue(String key, Object value, int row) {
        DynamicObject owner = owner(key, row);
        Object oldValue = owner.get(key);
        owner.set(key, value);
        Object newValue = owner.get(key);
        boolean same = oldValue instanceof DynamicObject && newValue instanceof DynamicObject
                ? ((DynamicObject) oldValue).getPkValue().equals(((DynamicObject) newValue).getPkValue())
                : Objects.equals(oldValue, newValue);
        if (same || init) {
            return;
        }
        dataChanged = true;
        // Only propertyChanged reaches the plug-ins: the beforePropertyChanged hook of
        // AbstractFormPlugin, which the platform's model fires before a value changes, is never
        // called by this stub.
        view.firePropertyChanged(new PropertyChangedArgs(() -> key, new ChangeData[]{new ChangeData(row, oldValue, newValue)}));
    }

    public DynamicObjectCollection getEntryEntity(String entry) {
        return data.getDynamicObjectCollection(entry);
    }

    public int getEntryRowCount(String entry) {
        return getEntryEntity(entry).size();
    }

    public DynamicObject getEntryRowEntity(String entry, int row) {
        return getEntryEntity(entry).get(row);
    }

    public int createNewEntryRow(String entry) {
        getEntryEntity(entry).addNew();
        dataChanged = true;
        return getEntryRowCount(entry) - 1;
    }

    public void deleteEntryRow(String entry, int row) {
        getEntryEntity(entry).remove(row);
        dataChanged = true;
    }

    public int getEntryCurrentRowIndex(String entry) {
        return currentRows.getOrDefault(entry, 0);
    }

    public void setEntryCurrentRowIndex(String entry, int row) {
        currentRows.put(entry, row);
    }

    public boolean getDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public void beginInit() {
        init = true;
    }

    public void endInit() {
        init = false;
    }
}
