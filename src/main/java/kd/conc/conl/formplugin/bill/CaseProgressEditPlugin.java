/*
 * Drives the edit form for one case progress record opened from a case, using custom parameters
 * (case id, currency, deletable, isSecure, currentCaseStatus, treatmode) to seed fields, lock the
 * view and narrow lookups. The chosen court level is the hub. Its rule rows build the
 * attachment-type combo and a page cache of must-input types, and its judgment and progress rows
 * bound the F7 lookups. Changing it clears dependent fields. Save is checked against that cache,
 * and after save, delete or close the form hands the progress id plus case status or a delete flag
 * back to the parent.
 */
package kd.conc.conl.formplugin.bill;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;
import kd.conc.conl.business.helper.CaseHelper;
import kd.conc.conl.common.enums.CaseStatusEnum;

/**
 * @description 案件进展编辑插件
 **/
public class CaseProgressEditPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    /**
     * Page-cache key prefixes, each followed by a combo value "1", "2", and so on. The value key
     * holds "true" or "false" for must-input, and the name key holds the rule name. The must-input
     * key, with no suffix, holds the JSON set of must-input values.
     */
    private static final String ATTACHMENT_TYPE_VALUE_CACHE = "attachmentTypeValue_";
    private static final String ATTACHMENT_TYPE_NAME_CACHE = "attachmentTypeName_";
    private static final String MUST_INPUT_ATTACHMENT_TYPE_VALUE_CACHE = "attachmentTypeName_";

    /**
     * Hooks this plugin's beforeF7Select onto the judgment result, progress and court level
     * lookups. Each control is bound only if the form has it, so a layout without one still opens.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit judgmentResult = this.getControl("judgmentresult");
        if (!ObjectUtils.isEmpty(judgmentResult)) {
            judgmentResult.addBeforeF7SelectListener(this);
        }
        BasedataEdit progress = this.getControl("progress");
        if (!ObjectUtils.isEmpty(progress)) {
            progress.addBeforeF7SelectListener(this);
        }
        BasedataEdit courtLevel = this.getControl("courtlevel");
        if (!ObjectUtils.isEmpty(courtLevel)) {
            courtLevel.addBeforeF7SelectListener(this);
        }
    }

    /**
     * 设置默认值
     *
     * @param e
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);

        // 进展页签默认值
        setDefaultValue();
    }

    /**
     * 设置进展默认值
     */
    private void setDefaultValue() {
        // Runs only when the form was opened with a case id. The currency is read after that
        // check, so a currency passed without a case id is ignored.
        if (getView().getFormShowParameter().getCustomParam("caseProcessId") == null) {
            return;
        }
        // The parameter is cast straight to long, so it must arrive as a Long.
        long caseId = (long) getView().getFormShowParameter().getCustomParam("caseProcessId");
        getModel().setValue("caseprocess", caseId);
        if (getView().getFormShowParameter().getCustomParam("caseCurrencyId") == null) {
            return;
        }
        Object currencyId = getView().getFormShowParameter().getCustomParam("caseCurrencyId");
        getModel().setValue("currency", currencyId);
    }

    /**
     * 加载数据后处理
     *
     * @param e
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Rebuilt on every bind because the combo options and the must-input cache come from the
        // loaded court level, and save validation reads that cache.
        this.initAttachmentType();
        // 不可删除时，不可编辑
        Object deletable = getView().getFormShowParameter().getCustomParam("deletable");
        // No deletable parameter means this record is the latest court level. The form becomes
        // read-only, and save, modify and baritemap are hidden.
        if (ObjectUtils.isEmpty(deletable)) {
            getView().setStatus(OperationStatus.VIEW);
            getView().setVisible(false, "bar_save", "bar_modify", "baritemap");
        }
        Object isSecureObject = getView().getFormShowParameter().getCustomParam("isSecure");
        // Defaults to visible when isSecure is not passed; only an explicit false hides advconap1.
        boolean isSecure = true;
        if (!ObjectUtils.isEmpty(isSecureObject)) {
            isSecure = (boolean) isSecureObject;
        }
        getView().setVisible(isSecure, "advconap1");
    }

    /**
     * 监听字段改变
     *
     * @param e
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        // Row index of the first change in the set; only the attachment branch uses it.
        int rowIndex = e.getChangeSet()[0].getRowIndex();
        switch (key) {
            case "attachment":
                MulBasedataDynamicObjectCollection collection =
                        (MulBasedataDynamicObjectCollection) getModel().getValue("attachment", rowIndex);
                // Removing every attachment also clears the derived name, uploader and upload time
                // in that row.
                if (ObjectUtils.isEmpty(collection)) {
                    getModel().setValue("attachmentname", "", rowIndex);
                    getModel().setValue("uploader", null, rowIndex);
                    getModel().setValue("uploadtime", null, rowIndex);
                    break;
                }
                List<String> attachmentNames = new ArrayList<>(16);
                for (DynamicObject attachment : collection) {
                    attachmentNames.add(attachment.getDynamicObject("fbasedataid").getString("name"));
                }
                // File names are joined with underscores and cut to 512 characters. For example,
                // files a.pdf and b.doc give a.pdf_b.doc.
                String attachmentNameStr = String.join("_", attachmentNames);
                attachmentNameStr = attachmentNameStr.substring(0, Math.min(512, attachmentNameStr.length()));
                getModel().setValue("attachmentname", attachmentNameStr, rowIndex);
                // Uploader and time record the last change to the row's attachments, not the first
                // upload.
                getModel().setValue("uploader", RequestContext.get().getCurrUserId(), rowIndex);
                getModel().setValue("uploadtime", new Date(), rowIndex);
                break;
            case "courtlevel":
                // The order matters: the combo and cache are rebuilt for the new court level
                // before the values tied to the old one are cleared.
                this.initAttachmentType();
                this.clearCourtLevelFieldInfo();
                break;
            default:

        }
    }

    /**
     * 清理上一审级公共字段信息
     */
    private void clearCourtLevelFieldInfo() {
        // 清理判决结果
        getModel().setValue("judgmentresult", null);
        // Progress in every detail row and attachment type in every attachment row depend on the
        // previous court level, so each row is reset.
        int detailRowCount = this.getModel().getEntryRowCount("detailentry");
        for (int i = 0; i < detailRowCount; i++) {
            getModel().setValue("progress", null, i);
        }
        int attachRowCount = this.getModel().getEntryRowCount("attachmententry");
        for (int i = 0; i < attachRowCount; i++) {
            getModel().setValue("attachmenttype", null, i);
        }
        this.getView().updateView("judgmentresult");
    }

    /**
     * 初始化文书类型
     */
    private void initAttachmentType() {
        DynamicObject courtLevel = (DynamicObject) getModel().getValue("courtlevel");
        // With no court level, the combo and cache keep whatever they held before.
        if (ObjectUtils.isEmpty(courtLevel)) {
            return;
        }
        DynamicObjectCollection validRuleEntries = courtLevel.getDynamicObjectCollection("validruleentry");
        ComboEdit comboEdit = this.getControl("attachmenttype");

        List<ComboItem> comboItems = new ArrayList<>(16);

        // Combo values are a 1-based counter over enabled rule rows only. For example, rows
        // enabled, disabled, enabled yield values 1 and 2, so a value is a position in this list,
        // not a rule id.
        int i = 1;

        Set<String> mustInputValues = new HashSet<>(16);
        for (DynamicObject validRuleEntry : validRuleEntries) {
            boolean isEnable = validRuleEntry.getBoolean("isvalidruleenable");
            // Entries without isvalidruleenable set are left out of the options.
            if (!isEnable) {
                continue;
            }
            String value = String.valueOf(i);
            comboItems.add(new ComboItem(new LocaleString(validRuleEntry.getString("validrulename")), value));

            boolean isMustInput = validRuleEntry.getBoolean("ismustinput");
            if (isMustInput) {
                mustInputValues.add(value);
            }
            // For each value, the cache stores its must-input flag as "true" or "false" and its
            // rule name. validateBillInfo reads both back using the same value.
            getPageCache().put(ATTACHMENT_TYPE_VALUE_CACHE + i, String.valueOf(isMustInput));
            getPageCache().put(ATTACHMENT_TYPE_NAME_CACHE + i, validRuleEntry.getString("validrulename"));
            i++;
        }
        comboEdit.setComboItems(comboItems);
        // Stored as a JSON array of values, for example ["1"] when only the first enabled rule is
        // must-input.
        getPageCache().put(MUST_INPUT_ATTACHMENT_TYPE_VALUE_CACHE, JSONObject.toJSONString(mustInputValues));
    }

    /**
     * 操作前校验：保存、删除、批量下载
     *
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        // Save runs the attachment check, delete is refused for the latest court level, and batch
        // download needs at least one selected attachment row. setCancel stops the operation.
        switch (operateKey) {
            case "save":
                this.validateBillInfo(args);
                break;
            case "delete":
                // 删除标志为空时，不允许删除
                Object deletable = getView().getFormShowParameter().getCustomParam("deletable");
                if (ObjectUtils.isEmpty(deletable)) {
                    getView().showTipNotification(ResManager.loadKDString("当前审级是最新审级，不允许删除。",
                            "CaseProgressEditPlugin_0", "conc-conl", new Object[0]));
                    args.setCancel(true);
                }
                break;
            case "batchdownloadatt":
                EntryGrid attachEntry = this.getControl("attachmententry");
                int[] selectRows = attachEntry.getSelectRows();
                if (ObjectUtils.isEmpty(selectRows)) {
                    getView().showTipNotification(ResManager.loadKDString("请选择需要批量下载的分录行。",
                            "CaseProgressEditPlugin_1", "conc-conl", new Object[0]));
                    args.setCancel(true);
                    break;
                }
                this.batchDownloadAttachment(selectRows);
                break;
            default:
        }

    }

    /**
     * 批量下载文书附件
     *
     * @param selectRows
     */
    private void batchDownloadAttachment(int[] selectRows) {
        // One download is started for each attachment record found.
        DynamicObjectCollection attachments = listSelectRowAttach(selectRows);
        if (ObjectUtils.isEmpty(attachments)) {
            return;
        }
        for (DynamicObject attachment : attachments) {
            getView().download(UrlService.getAttachmentFullUrl(attachment.getString("url")));
        }
    }

    /**
     * 查询选中行的附件信息
     * @param selectRows
     * @return
     */
    private DynamicObjectCollection listSelectRowAttach(int[] selectRows) {
        // 附件id
        Set<Long> attachIds = new HashSet<>(16);
        // Ids go into a set, so a file attached to several selected rows is downloaded once.
        for (int selectRow : selectRows) {
            DynamicObject entryRow = this.getModel().getEntryRowEntity("attachmententry", selectRow);
            DynamicObjectCollection attachments = entryRow.getDynamicObjectCollection("attachment");
            for (DynamicObject attachment : attachments) {
                long attachmentId = attachment.getLong("fbasedataid_id");
                attachIds.add(attachmentId);
            }
        }
        // Only name and url are read. The caller turns url into a full address before downloading.
        return QueryServiceHelper.query("bd_attachment", "name,url",
                new QFilter[]{new QFilter("id", "in", attachIds)});
    }

    /**
     * 业务操作之后事件
     *
     * @param afterDoOperationEventArgs
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        FormOperate formOperate = (FormOperate) afterDoOperationEventArgs.getSource();
        String operateKey = formOperate.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        switch (operateKey) {
            case "save":
                // The parent is told only about a save that succeeded.
                if (operationResult.isSuccess()) {
                    this.returnDataToParent();
                }
                break;
            case "delete":
                if (operationResult.isSuccess()) {
                    // A successful delete sends back the record id with delete set to "1", so the
                    // parent can drop it.
                    Map<String, Object> returnData = new HashMap<>(16);
                    returnData.put("caseProgressId", getModel().getValue("id"));
                    returnData.put("delete", "1");
                    getView().returnDataToParent(returnData);
                }
                break;
            default:
        }
    }

    /**
     * 返回数据给上级
     */
    private void returnDataToParent() {
        // 进展-案件id为空则不返回
        Object caseId = getView().getFormShowParameter().getCustomParam("caseProcessId");

        // A positive id means the record has been saved, so an unsaved new record is not reported.
        long billId = (long) getModel().getValue("id");
        if (!ObjectUtils.isEmpty(caseId) && billId > 0) {
            Map<String, Object> returnData = new HashMap<>(16);
            returnData.put("caseProgressId", billId);
            // 根据审级判断案件的阶段
            returnData.put("caseStatus", this.getCaseStatus().getStatus());
            getView().returnDataToParent(returnData);
        }
    }

    /**
     * 获取案件当前阶段
     *
     * @return
     */
    private CaseStatusEnum getCaseStatus() {
        // CaseHelper maps the court level id to the case stage that is reported to the parent.
        DynamicObject courtLevel = (DynamicObject) this.getModel().getValue("courtlevel");
        long courtLevelId = courtLevel.getLong("id");
        return CaseHelper.getCaseStatus(courtLevelId);
    }

    /**
     * 校验单据信息
     *
     * @param args
     */
    private void validateBillInfo(BeforeDoOperationEventArgs args) {
        DynamicObjectCollection attachmentEntries = this.getModel().getEntryEntity("attachmententry");
        List<String> names = new ArrayList<>(16);
        // Read from the cache built by initAttachmentType. If no must-input type exists, the check
        // ends without cancelling.
        Set<String> mustInputValues =
                JSONObject.parseObject(getPageCache().get(MUST_INPUT_ATTACHMENT_TYPE_VALUE_CACHE), new TypeReference<Set<String>>() {
                });
        if (ObjectUtils.isEmpty(mustInputValues)) {
            return;
        }
        // A row whose type is must-input but has no attachment adds that type's name. The type is
        // then removed from the set whether or not the row had files.
        for (DynamicObject attachmentEntry : attachmentEntries) {
            String value = attachmentEntry.getString("attachmenttype");
            String mustInput = getPageCache().get(ATTACHMENT_TYPE_VALUE_CACHE + value);
            if ("true".equals(mustInput)) {
                DynamicObjectCollection attachments = attachmentEntry.getDynamicObjectCollection("attachment");
                if (ObjectUtils.isEmpty(attachments)) {
                    names.add(getPageCache().get(ATTACHMENT_TYPE_NAME_CACHE + value));
                }
                mustInputValues.remove(value);
            }
        }
        // Whatever stays in the set is a must-input type with no row at all, so it is reported
        // too. For example, must-input {1,2} with one row of type 1 holding a file leaves 2, whose
        // name is shown.
        for (String mustInputValue : mustInputValues) {
            names.add(getPageCache().get(ATTACHMENT_TYPE_NAME_CACHE + mustInputValue));
        }
        if (ObjectUtils.isEmpty(names)) {
            return;
        }
        // All missing types are listed in one message, joined by 、, and the save is cancelled.
        this.getView().showTipNotification(
                String.format(ResManager.loadKDString("案件文书页签的附件类型是%1$s时，必须上传附件，请修改后重试。",
                        "CaseProgressEditPlugin_2", "conc-conl", new Object[0]), String.join("、", names)));
        args.setCancel(true);
    }

    /**
     * F7点击事件，过滤进展、判决结果、审级
     *
     * @param beforeF7SelectEvent
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String propertyName = beforeF7SelectEvent.getProperty().getName();
        // The court level is read once because the judgment result and progress lookups both
        // depend on it and are refused until it is chosen.
        DynamicObject courtLevel = (DynamicObject) this.getModel().getValue("courtlevel");
        switch (propertyName) {
            case "judgmentresult":
                if (ObjectUtils.isEmpty(courtLevel)) {
                    getView().showTipNotification(ResManager.loadKDString("请先选择审级。",
                            "CaseProgressEditPlugin_3", "conc-conl", new Object[0]));
                    beforeF7SelectEvent.setCancel(true);
                    break;
                }
                DynamicObjectCollection judgmentEntries = courtLevel.getDynamicObjectCollection("judgmententry");

                // Lookup rows are limited to the ids listed in the court level's judgmententry
                // rows.
                beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in",
                        judgmentEntries.stream().map((entry) -> entry.getLong("id")).collect(Collectors.toList())));
                break;
            case "progress":
                if (ObjectUtils.isEmpty(courtLevel)) {
                    getView().showTipNotification(ResManager.loadKDString("请先选择审级。",
                            "CaseProgressEditPlugin_3", "conc-conl", new Object[0]));
                    beforeF7SelectEvent.setCancel(true);
                    break;
                }
                DynamicObjectCollection progressEntries = courtLevel.getDynamicObjectCollection("progressentry");
                // Lookup rows are limited to the ids listed in the court level's progressentry
                // rows.
                beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in",
                        progressEntries.stream().map((entry) -> entry.getLong("id")).collect(Collectors.toList())));
                break;
            case "courtlevel":
                // 根据案件当前状态过滤可选审级
                String currentCaseStatus = (String) getView().getFormShowParameter().getCustomParam("currentCaseStatus");
                if (StringUtils.isEmpty(currentCaseStatus)) {
                    DynamicObject relationCase = (DynamicObject) this.getModel().getValue("caseprocess");
                    if (!ObjectUtils.isEmpty(relationCase)) {
                        currentCaseStatus = relationCase.getString("casestatus");
                    }
                }
                // 登记状态时，还按处理模式过滤
                if (CaseStatusEnum.REGISTER.getStatus().equals(currentCaseStatus)) {
                    String treatMode = (String) getView().getFormShowParameter().getCustomParam("treatmode");
                    List<Long> courtLevelIds =
                            CaseHelper.listCourtLevelId(CaseStatusEnum.valuesOf(currentCaseStatus), treatMode);
                    beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in", courtLevelIds));
                    break;
                }
                List<Long> courtLevelIds =
                        CaseHelper.listCourtLevelId(CaseStatusEnum.valuesOf(currentCaseStatus));
                beforeF7SelectEvent.addCustomQFilter(new QFilter("id", "in", courtLevelIds));
                break;
            default:
        }
    }

    /**
     * 不管案件进展是否保存，都需要返回到父表单
     *
     * @param e
     */
    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        // Returns data on every close, saved or not. returnDataToParent itself skips records
        // without a case id or a saved id.
        super.beforeClosed(e);
        this.returnDataToParent();
    }
}
