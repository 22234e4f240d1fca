/*
 * Drives the case registration edit form on top of the shared registration plugin. After data is
 * bound, and whenever the treat mode changes, it rebuilds the lawsuit type dropdown so it offers
 * either the two lawsuit choices or the two arbitration choices. Changing an already-set lawsuit
 * type asks the user to confirm: Yes clears the case detail fields, and No writes the old value
 * back. The page cache carries the previous type and a one-shot flag from propertyChanged to
 * confirmCallBack, so that the write-back does not raise a second prompt. Opening the form runs a
 * license check, and an audit that reports a conversion refreshes the view.
 */
package kd.conc.conl.formplugin.bill;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.conc.conbs.business.helper.LicenseHelper;
import kd.conc.conl.common.enums.TreatModeEnum;

/**
 * 案件登记维护单 可编辑表单插件
 */
public class CaseRegisterEditPlugin extends CommonRegisterEditPlugin{

    /**
     * Page cache key holding the lawsuit type as it was before the user's change, so that a
     * declined confirmation can restore it.
     */
    private static final String ORIGIN_LAW_SUIT_TYPE_CACHE = "originLawSuitType";

    /**
     * Callback id that links the confirmation dialog to its branch in confirmCallBack, so both
     * places must use this same constant.
     */
    private static final String LAW_SUIT_TYPE_CONFIRM_ACTION_ID = "changeLawSuitType";

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // license check
        String entityId = e.getFormShowParameter().getFormId();
        // The entity id comes from the show parameter of the form being opened rather than from a
        // fixed entity id as in the list plugins.
        LicenseHelper.licenseCheck(e, entityId,"4B5/Y94NHTN0");
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The combo items are rebuilt on every binding, so an existing bill's treat mode limits
        // the offered lawsuit types as soon as it is shown.
        setLawSuitTypeComboVisible();
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propertyName = e.getProperty().getName();
        // Only the first change-set entry is read, so oldValue is the previous value of the first
        // changed row.
        ChangeData changeData = e.getChangeSet()[0];
        Object oldValue = changeData.getOldValue();
        switch (propertyName) {
            case "treatmode":// 处理方式变更，诉讼类型联动处理
                // A treat mode switch only swaps the offered items and does not clear a lawsuit
                // type already held in the model.
                this.setLawSuitTypeComboVisible();
                break;
            case "lawsuittype":
                // 取消切换时回写原值触发的变更，不再弹出确认
                if (StringUtils.isNotEmpty(this.getView().getPageCache().get("lawSuitTypeTag"))) {
                    // Removing the flag makes it one-shot: only the single change caused by the
                    // restore in confirmCallBack is skipped, and the next user change prompts
                    // again.
                    this.getView().getPageCache().remove("lawSuitTypeTag");
                    return;
                }
                // A first choice made from an empty value has nothing to restore, so no
                // confirmation is shown.
                if (ObjectUtils.isEmpty(oldValue)) {
                    return;
                }
                // The page cache stores strings, so the old value is saved as text, and
                // confirmCallBack writes that text back if the user declines.
                this.getView().getPageCache().put(ORIGIN_LAW_SUIT_TYPE_CACHE, String.valueOf(oldValue));
                // The dialog does not block this method: the new type is already in the model, and
                // the answer arrives later in confirmCallBack under
                // LAW_SUIT_TYPE_CONFIRM_ACTION_ID.
                this.getView().showConfirm(ResManager.loadKDString("切换“诉讼类型”，将清空已维护的案件详情相关字段，是否切换？",
                        "CaseRegisterEditPlugin_0", "conc-conl", new Object[0]), MessageBoxOptions.YesNo,
                        new ConfirmCallBackListener(LAW_SUIT_TYPE_CONFIRM_ACTION_ID, this));
                break;
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        super.afterDoOperation(e);
        String key = e.getOperateKey();
        if ("audit".equals(key)) {
            FormOperate operate = (FormOperate) e.getSource();
            OperateOption option = operate.getOption();
            // A missing convertResult variable defaults to "false", so the view is refreshed only
            // when the audit operation explicitly set it to "true".
            String value = option.getVariableValue("convertResult", "false");
            if ("true".equals(value)) {
                getView().invokeOperation("refresh");
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        if (LAW_SUIT_TYPE_CONFIRM_ACTION_ID.equals(callBackId)) {
            // Results are compared by their numeric value. On Yes, the nine case detail fields are
            // emptied and the newly chosen type stays.
            if (MessageBoxResult.Yes.getValue() == result.getValue()) {
                this.getModel().setValue("plaintiff",null);
                this.getModel().setValue("defendant",null);
                this.getModel().setValue("thirdparty",null);
                this.getModel().setValue("lawsuitamount",null);
                this.getModel().setValue("court",null);
                this.getModel().setValue("receiptdate",null);
                this.getModel().setValue("courtaddress",null);
                this.getModel().setValue("duedate",null);
                this.getModel().setValue("introduction",null);
            } else {
                // The flag must be set before the old value is written back, because that setValue
                // fires propertyChanged for lawsuittype again. Example: changing 1 to 2 and
                // answering No caches "1", sets the flag, and writes "1" back; propertyChanged
                // then sees the flag, removes it and returns without a dialog.
                this.getView().getPageCache().put("lawSuitTypeTag","1");
                this.getModel().setValue("lawsuittype",this.getView().getPageCache().get(ORIGIN_LAW_SUIT_TYPE_CACHE));
            }
        }
    }

    // 通过当前已选择的“处理方式”的值，根据规则过滤“诉讼类型”字段的可选值
    private void setLawSuitTypeComboVisible(){
        ComboEdit comboEdit = this.getControl("lawsuittype");
        String treatMode = (String)this.getModel().getValue("treatmode");
        // Any treat mode other than the lawsuit value, including an empty one, falls to the
        // arbitration pair with values 3 and 4.
        boolean isLawSuit = TreatModeEnum.LAWSUIT.getValue().equals(treatMode);
        List<ComboItem> items = new ArrayList<>(16);

        if(isLawSuit){
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("起诉","CaseRegisterEditPlugin_1", "conc-conl", new Object[0])),"1"));
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("被诉","CaseRegisterEditPlugin_2", "conc-conl", new Object[0])),"2"));
        }
        else{
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("申请仲裁","CaseRegisterEditPlugin_3", "conc-conl", new Object[0])),"3"));
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("被申请仲裁","CaseRegisterEditPlugin_4", "conc-conl", new Object[0])),"4"));
        }

        // The two items built above become the combo's item list, so the codes 1 to 4 here must
        // match the values that LawsuitTypeEnum uses elsewhere.
        comboEdit.setComboItems(items);
    }


    @Override
    public void beforePropertyChanged(PropertyChangedArgs e) {
        super.beforePropertyChanged(e);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        super.beforeF7Select(beforeF7SelectEvent);
    }
}
