/*
 * Edit form plugin for court-level base data that blocks changes which would break case management
 * forms referring to the record. After binding, it locks the treat mode field if the record itself
 * is referenced. Before a row-delete operation, it asks CaseHelper.isBaseDataReferenced about the
 * record behind the focused entry row, or about the whole court-level record for validity rules.
 * If a reference exists, it cancels the operation and shows a tip. The record-level check treats
 * an id of 0 or less as unreferenced without querying.
 */
package kd.conc.conl.formplugin.basedata;

import java.util.Collections;
import java.util.EventObject;
import java.util.Map;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.conc.conl.business.helper.CaseHelper;

/**
 * 审级-编辑页面
 */
public class CourtLevelEditPlugin extends AbstractBasePlugIn {

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        // 已被案件管理单引用，不允许修改 裁决方式
        if(isReferByCaseProcessing()){
            this.getView().setEnable(Boolean.FALSE, "treatmode");
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        switch (operateKey){

            // 已被案件管理单引用，不允许删除分录行
            case "deletejudgmententry" :
                // The focused row of the judgment entry is the row the delete acts on; its row id
                // is looked up as a conl_courtleveljudgef7 record.
                int rowIndex = this.getModel().getEntryCurrentRowIndex("judgmententry");
                if(isReferByCaseProcessing("judgmententry","conl_courtleveljudgef7", rowIndex)){
                    this.getView().showTipNotification(ResManager.loadKDString("当前审级被案件管理单引用，不允许删除分录行。","CourtLevelEditPlugin_0",
                            "conc-conl",new Object[0]));
                    // Cancelling stops the delete, so the row stays in the entry.
                    args.setCancel(true);
                }
                break;
            // 已被案件管理单引用，不允许删除分录行
            case "deleteprogressentry" :
                int progressRowIndex = this.getModel().getEntryCurrentRowIndex("progressentry");
                // Same check as for judgment rows, but progress rows are looked up in
                // conl_courtlevelprogresf7.
                if(isReferByCaseProcessing("progressentry","conl_courtlevelprogresf7", progressRowIndex)){
                    this.getView().showTipNotification(ResManager.loadKDString("当前审级被案件管理单引用，不允许删除分录行。","CourtLevelEditPlugin_0",
                            "conc-conl",new Object[0]));
                    args.setCancel(true);
                }
                break;

            // 已被案件管理单引用，不允许删除分录行
            case "deletevalidruleentry" :
                // Validity rule rows are not checked one by one; any reference to the whole
                // court-level record blocks the delete.
                if(isReferByCaseProcessing()){
                    this.getView().showTipNotification(ResManager.loadKDString("当前审级被案件管理单引用，不允许删除分录行。","CourtLevelEditPlugin_0",
                            "conc-conl",new Object[0]));
                    args.setCancel(true);
                }
                break;

            // Any other operation proceeds without a reference check.
            default:
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);

    }

    /**
     * 审级是否被案件管理单引用
     * @return True 被引用 False 未被引用
     */
    private boolean isReferByCaseProcessing(){
        // The value is unboxed straight to a long; an id of 0 or less returns false before the
        // helper is called.
        long id = (long) this.getModel().getValue("id");
        if(id <= 0){
            return false;
        }
        // The helper takes a list and returns a map from record id to a referenced flag. The
        // current data entity is wrapped as a one-element list, and a null or empty map counts as
        // not referenced.
        Map<Long, Boolean> baseDataReferenced = CaseHelper.isBaseDataReferenced(
                Collections.singletonList(this.getModel().getDataEntity(true)));
        if(ObjectUtils.isEmpty(baseDataReferenced)){
            return false;
        }
        // Ids missing from the map default to false: a map {5=true} gives false for a record with
        // id 7.
        return baseDataReferenced.getOrDefault(id, false);
    }

    /**
     * 分录的基础资料是否被案件管理单引用
     * @param entryName 分录标识
     * @param baseEntityNumber 基础资料标识
     * @param rowIndex 分录行
     * @return True 被引用 False 未被引用
     */
    private boolean isReferByCaseProcessing(String entryName, String baseEntityNumber, int rowIndex){
        // The row id is loaded as a record of the given F7 entity. If no row is focused, or no such
        // record exists, the row counts as unreferenced and may be deleted.
        if(rowIndex < 0){
            return false;
        }
        // The row's own id, not one of its field values, links the row to the F7 record loaded
        // next.
        DynamicObject entryRow = this.getModel().getEntryRowEntity(entryName, rowIndex);
        long entryId = entryRow.getLong("id");
        DynamicObject entryBaseData = BusinessDataServiceHelper.loadSingle(baseEntityNumber, new QFilter[]{
                new QFilter("id", "=", entryId)});
        if(ObjectUtils.isEmpty(entryBaseData)){
            return false;
        }
        // Passing the loaded F7 record makes the helper check references to that row rather than
        // to the court-level record as a whole.
        Map<Long, Boolean> baseDataReferenced = CaseHelper.isBaseDataReferenced(Collections.singletonList(entryBaseData));
        if(ObjectUtils.isEmpty(baseDataReferenced)){
            return false;
        }
        // The map is read with the row id, which is the loaded record's id because the filter
        // matched on it.
        return baseDataReferenced.getOrDefault(entryId, false);
    }
}
