// Stand-in for the host platform (kd.bos), written for this module: the view of an open form or list. It fires the
// plug-ins' events and keeps what it shows (tips, confirms, shown forms, enabled and visible states,
// status, downloads) where the host part reads it.
package kd.bos.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Rate;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;

public class FormView {
    private final FormShowParameter parameter;
    private final FormView parent;
    private final String entityId;
    private final boolean list;
    private final DataModel model;
    private final List<AbstractFormPlugin> plugins;
    private final Map<String, Control> controls = new HashMap<>();
    private final PageCache pageCache = new PageCache();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private ConfirmCallBackListener confirmListener;
    private Object returnData;

    public String cancelMessage;
    public final List<String> tips = new ArrayList<>();
    public final List<String> confirms = new ArrayList<>();
    public final List<FormView> shownForms = new ArrayList<>();
    public final List<String> invokedOperations = new ArrayList<>();
    public final List<String> downloads = new ArrayList<>();
    public final List<String> updatedViews = new ArrayList<>();
    public final Map<String, Boolean> enabled = new HashMap<>();
    public final Map<String, Boolean> visible = new HashMap<>();
    public OperationStatus status = OperationStatus.EDIT;

    /** Creates the form's plug-ins and controls; no event is fired yet. */
    public FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        this.list = parameter instanceof ListShowParameter;
        this.entityId = list ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
        DynamicObjectType type = Metadata.type(entityId);
        this.model = new DataModel(this, type);
        this.plugins = Metadata.plugins(Metadata.entity(entityId).getJSONArray(list ? "lists" : "forms"));
        plugins.forEach(plugin -> plugin.setView(this));
        if (list) {
            controls.put("billlistap", new BillList("billlistap", this));
            return;
        }
        addFieldControls(type);
        for (String entry : type.entryKeys()) {
            controls.put(entry, new EntryGrid(entry, this));
            addFieldControls(type.entryType(entry));
        }
        JSONObject declared = type.getMeta().getJSONObject("controls");
        for (String key : declared == null ? new ArrayList<String>() : declared.keySet()) {
            controls.put(key, "rate".equals(declared.getString(key)) ? new Rate(key, this) : new ComboEdit(key, this));
        }
    }

    private void addFieldControls(DynamicObjectType type) {
        for (String section : new String[]{"refs", "mulrefs"}) {
            JSONObject fields = type.getMeta().getJSONObject(section);
            for (String key : fields == null ? new ArrayList<String>() : fields.keySet()) {
                controls.put(key, new BasedataEdit(key, this));
            }
        }
    }

    /** Opens a form or a list as the host does: preOpenForm first, whose cancel stops the opening. */
    public static FormView open(FormShowParameter parameter, FormView parent) {
        FormView view = new FormView(parameter, parent);
        PreOpenFormEventArgs e = new PreOpenFormEventArgs(parameter);
        view.plugins.forEach(plugin -> plugin.preOpenForm(e));
        if (e.isCancel()) {
            view.cancelMessage = e.getCancelMessage();
            return view;
        }
        return view.start();
    }

    /** The steps after preOpenForm: listeners, the new or stored record, then afterBindData. */
    public FormView start() {
        EventObject e = new EventObject(this);
        plugins.forEach(plugin -> plugin.registerListener(e));
        if (list) {
            return this;
        }
        if (parameter.getPkId() != null) {
            model.setData(Store.load(entityId, parameter.getPkId()));
        } else {
            model.setData(Store.newRecord(entityId));
            plugins.forEach(plugin -> plugin.afterCreateNewData(e));
            model.setDataChanged(false);
        }
        plugins.forEach(plugin -> plugin.afterBindData(e));
        return this;
    }

    public boolean isOpened() {
        return cancelMessage == null;
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    public String getEntityId() {
        return entityId;
    }

    public DataModel getModel() {
        return model;
    }

    public PageCache getPageCache() {
        return pageCache;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    void firePropertyChanged(PropertyChangedArgs e) {
        plugins.forEach(plugin -> plugin.propertyChanged(e));
    }

    public void showTipNotification(String message) {
        tips.add(message);
    }

    /**
     * The options are ignored, so answer may later pass any MessageBoxResult, while the platform's
     * confirm box shows only the buttons the options ask for.
     */
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(message);
        confirmListener = listener;
    }

    /** The user's answer to the last confirm. */
    public void answer(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirmListener;
        confirmListener = null;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(listener.getCallBackId(), result));
    }

    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, value);
        }
    }

    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    public void updateView(String key) {
        updatedViews.add(key);
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public void download(String url) {
        downloads.add(url);
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(open(parameter, this));
    }

    public void returnDataToParent(Object returnData) {
        this.returnData = returnData;
    }

    /** Closes the form: its beforeClosed, then the parent's closedCallBack with the returned data. */
    public void close() {
        BeforeClosedEvent e = new BeforeClosedEvent(this);
        plugins.forEach(plugin -> plugin.beforeClosed(e));
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (parent != null && callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(callBack.getActionId(), returnData));
        }
    }

    /** Opens the picker of a field: the ids it offers, or null when a listener cancels it. */
    public List<Object> pick(String key, int row) {
        BasedataEdit edit = getControl(key);
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(edit, () -> key, row);
        edit.getBeforeF7SelectListeners().forEach(listener -> listener.beforeF7Select(e));
        if (e.isCancel()) {
            return null;
        }
        DynamicObjectType owner = Metadata.type(entityId).ownerOf(key);
        String target = owner.refTarget(key) != null ? owner.refTarget(key) : owner.mulRefTarget(key);
        return Store.find(target, e.getCustomQFilters()).stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    /** A click on a hyperlink cell: of an entry grid on a form, of the list on a list. */
    public void clickHyperLink(String fieldName, int row) {
        if (list) {
            HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(getControl("billlistap"), fieldName, row));
            plugins.forEach(plugin -> ((AbstractListPlugin) plugin).billListHyperLinkClick(args));
            return;
        }
        EntryGrid grid = getControl(Metadata.type(entityId).entryOf(fieldName));
        HyperLinkClickEvent e = new HyperLinkClickEvent(grid, fieldName, row);
        grid.getHyperClickListeners().forEach(listener -> listener.hyperLinkClick(e));
    }

    /** Selects rows of the list by primary key; the first is the focused row. */
    public void selectListRows(Object... pkIds) {
        selectedRows.clear();
        for (Object pkId : pkIds) {
            ListSelectedRow row = new ListSelectedRow();
            row.setPrimaryKeyValue(pkId);
            selectedRows.add(row);
        }
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public Object getFocusRowPkId() {
        return selectedRows.isEmpty() ? null : selectedRows.get(0).getPrimaryKeyValue();
    }

    public OperationResult invokeOperation(String key) {
        return invokeOperation(key, OperateOption.create());
    }

    /**
     * beforeDoOperation, then, if not cancelled, the operation (an action of the form alone on its
     * data, any other through Operations on the form's record or the list's selected records),
     * then afterDoOperation with the result.
     */
    public OperationResult invokeOperation(String key, OperateOption option) {
        invokedOperations.add(key);
        FormOperate operate = new FormOperate(key, option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugins.forEach(plugin -> plugin.beforeDoOperation(before));
        OperationResult result = new OperationResult();
        if (before.isCancel()) {
            return result;
        }
        JSONObject operation = Metadata.operation(entityId, key);
        String kind = operation == null ? "" : operation.getString("kind");
        if ("deleteentry".equals(kind)) {
            String entry = operation.getString("entry");
            EntryGrid grid = getControl(entry);
            int[] rows = grid.getSelectRows().clone();
            Arrays.sort(rows);
            for (int i = rows.length - 1; i >= 0; i--) {
                model.deleteEntryRow(entry, rows[i]);
            }
            grid.selectRows();
            result.setSuccess(true);
        } else if ("refresh".equals(kind)) {
            if (!list) {
                model.setData(Store.load(entityId, model.getDataEntity().getPkValue()));
                plugins.forEach(plugin -> plugin.afterBindData(new EventObject(this)));
            }
            result.setSuccess(true);
        } else {
            DynamicObject[] records = list
                    ? selectedRows.stream().map(row -> Store.load(entityId, row.getPrimaryKeyValue())).toArray(DynamicObject[]::new)
                    : new DynamicObject[]{model.getDataEntity()};
            result = Operations.execute(key, entityId, records, option);
            if (!list && result.isSuccess()) {
                model.setDataChanged(false);
            }
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, result);
        plugins.forEach(plugin -> plugin.afterDoOperation(after));
        return result;
    }
}
