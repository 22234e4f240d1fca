/*
 * Edit-page plugin for a dispute case bill. Before the page opens it runs a module license check.
 * After data binds, and whenever the treatment mode changes, it rebuilds the settle-mode and
 * lawsuit-type combos. It validates the evaluation, settle and row-delete operations, and limits
 * court-level F7 choices to levels used by the case's progress records. Progress bills open in a
 * new tab with the "updateProgress" callback. When one closes, closedCallBack adds or removes the
 * last progress row, recomputes the case status and saves. The new-progress button is disabled
 * while that form is open.
 */
package kd.conc.conl.formplugin.bill;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.conc.conbs.business.helper.LicenseHelper;
import kd.conc.conl.business.helper.CaseHelper;
import kd.conc.conl.common.enums.CaseStatusEnum;
import kd.conc.conl.common.enums.TreatModeEnum;

/**
 * @Description: 案件中心-纠纷案件-编辑页插件
 **/
public class CaseEditPlugin extends AbstractFormPlugin implements HyperLinkClickListener, BeforeF7SelectListener {

    /**
     * Toolbar item key of the new-progress button. showCaseProgress disables it, and
     * closedCallBack enables it again when an "updateProgress" callback arrives.
     */
    private static final String NEW_PROGRESS_BTN = "baritemap";
    // 删除案件进展的操作
    private static final String DELETE_PROGRESS_ENTRY = "deleteprogressentry";

    /**
     * 界面打开前，进行垂直应用模块许可校验
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // The form id of the page being opened is passed to the license check together with the
        // event itself and a fixed module code.
        String entityId = e.getFormShowParameter().getFormId();
        // 垂直应用模块，许可校验
        LicenseHelper.licenseCheck(e,entityId,"4B5/Y94NHTN0");
    }

    /**
     * Registers this plugin for hyperlink clicks on the progress grid, used for the progressno
     * column. It also registers for F7 selection on the two court-level fields. Each control is
     * checked for emptiness first, so a form layout without one of them still registers the rest.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        EntryGrid progressEntry = this.getView().getControl("progressentry");
        if(!ObjectUtils.isEmpty(progressEntry)){
            progressEntry.addHyperClickListener(this);
        }
        BasedataEdit proxyCourtLevel = this.getView().getControl("proxycourtlevel");
        if(!ObjectUtils.isEmpty(proxyCourtLevel)){
            proxyCourtLevel.addBeforeF7SelectListener(this);
        }
        BasedataEdit warningCourtLevel = this.getView().getControl("warningcourtlevel");
        if(!ObjectUtils.isEmpty(warningCourtLevel)){
            warningCourtLevel.addBeforeF7SelectListener(this);
        }
    }

    /**
     * Rebuilds both combos from the bound treatmode, so a loaded bill shows options that match its
     * own mode.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // 初始化结案方式下拉框选项
        initSettleCaseMode();
        setLawSuitTypeComboVisible();
    }

    /**
     * Only a treatmode change has an effect here. Other properties fall through the switch
     * untouched.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propertyName = e.getProperty().getName();
        switch (propertyName){
            case "treatmode":
                initSettleCaseMode();
                setLawSuitTypeComboVisible();
        }
    }

    /**
     * Each case can stop its operation with args.setCancel(true), after showing a tip that
     * explains why. Operation keys that are not listed pass through unchanged.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        switch (operateKey){
            case "pushlawyerevaluation":
                // 判断单据是否有修改，互评之前必须保存
                if(getModel().getDataChanged()){
                    this.getView().showTipNotification(ResManager.loadKDString("请先保存当前单据。","CaseEditPlugin_10",
                            "conc-conl"));
                    args.setCancel(true);
                    break;
                }
                // 校验代理人信息是否可以进行评价：必录字段是否已填写
                pushLawyerEvaluation(operate,args);
                break;
            case DELETE_PROGRESS_ENTRY:
                // Deleting a progress row requires exactly one selected row, and it must be the
                // last one. Example: with 3 rows, selected index 2 gives 2+1 == 3 and passes.
                // Index 1 gives 2 != 3 and is rejected.
                EntryGrid progressEntry = getControl("progressentry");
                int[] selectRows = progressEntry.getSelectRows();
                //只能选择一行删除
                if(selectRows.length != 1){
                    this.getView().showTipNotification(ResManager.loadKDString("请选择一行“进展分录”进行删除。","CaseEditPlugin_0",
                            "conc-conl"));
                    args.setCancel(true);
                    break;
                }
                //只能删除最新的一行
                int rowCount = getModel().getEntryRowCount("progressentry");
                if(selectRows[0]+1 != rowCount){
                    this.getView().showTipNotification(ResManager.loadKDString("只允许删除最新进展分录行。","CaseEditPlugin_1",
                            "conc-conl"));
                    args.setCancel(true);
                    break;
                }
                //校验与代理人分录法院进级是否一致
                int selectRowIndex = selectRows[0];
                DynamicObject progressEntryRow = getModel().getEntryRowEntity("progressentry",
                    selectRowIndex);
                // 当前进展分录的法院进级（对应案件进展单的进展记录）
                DynamicObject caseProgress = progressEntryRow.getDynamicObject("caseprogress");
                // When the row has no linked progress bill, or that bill has no court level, no
                // proxy row can reference it. The break then lets the delete go ahead.
                if(caseProgress==null || caseProgress.getDynamicObject("courtlevel")==null){
                    break;
                }
                DynamicObject courtLevel = caseProgress.getDynamicObject("courtlevel");
                Long courtLevelId = (Long)courtLevel.getPkValue();
                // 判断法院是否在代理人分路中存在
                boolean isReferenced = false;
                // 1-based display number of the proxy row being checked. It is incremented only
                // after a non-matching row, so on a match it holds that row's number. Example: a
                // match in the third row leaves it at 3.
                int proxyEntryRowIndex = 1;
                DynamicObjectCollection proxyEntryRows = getModel().getEntryEntity("proxyentry");
                for (DynamicObject row : proxyEntryRows) {
                    // 代理人对应的 代理阶段
                    DynamicObjectCollection proxyCourtLevel = row.getDynamicObjectCollection("proxycourtlevel");
                    // 代理阶段对应的id集合
                    Set<Object> proxyCourtLevelIdList = getMulBaseDataIds(proxyCourtLevel);
                    // 如果当前进展分录的法院进级在代理人信息中存在，不允许删除
                    if(proxyCourtLevelIdList.contains(courtLevelId)){
                        isReferenced = true;
                        break;
                    }
                    proxyEntryRowIndex = proxyEntryRowIndex + 1;
                }
                if(isReferenced){
                    // %1$d is the selected progress row and %2$d the referencing proxy row, both
                    // 1-based.
                    String tipMsg = String.format(ResManager.loadKDString("案件进展分录第%1$d行“进展”，被代理人信息分录第%2$d行“代理阶段”引用，不允许删除。",
                        "CaseEditPlugin_2","conc-conl"), selectRowIndex+1,proxyEntryRowIndex);
                    this.getView().showTipNotification(tipMsg);
                    args.setCancel(true);
                }
                break;
            case "settlecase":
                //标记结案，保存单据
                OperateOption option = OperateOption.create();
                option.setVariableValue("autosave","true");
                OperationResult result = this.getView().invokeOperation("save",option);
                if(!result.isSuccess()){
                    args.setCancel(true);
                }
                //校验结案方式是否填写
                String settleCaseMode = (String)getModel().getValue("settlecasemode");
                if(StringUtils.isEmpty(settleCaseMode)){
                    this.getView().showTipNotification(ResManager.loadKDString("请选择“结案方式”。","CaseEditPlugin_3",
                            "conc-conl"));
                    args.setCancel(true);
                    break;
                }
                //结案说明是否填写
                String settleCaseNotes = (String)getModel().getValue("settlecasenotes");
                if(StringUtils.isEmpty(settleCaseNotes)){
                    this.getView().showTipNotification(ResManager.loadKDString("请录入“结案说明”。","CaseEditPlugin_4",
                            "conc-conl"));
                    args.setCancel(true);
                    break;
                }
                break;
            case "deleteproxyentry":
                //校验是否已评价
                EntryGrid proxyEntryControl = getControl("proxyentry");
                int[] selectRowArray = proxyEntryControl.getSelectRows();
                DynamicObjectCollection proxyEntryDataList = getModel().getEntryEntity("proxyentry");
                List<String> lineEvaluatedList = new ArrayList<>(selectRowArray.length);
                for (int i = 0; i < selectRowArray.length; i++) {
                    DynamicObject row = proxyEntryDataList.get(selectRowArray[i]);
                    boolean isEvaluated = row.getBoolean("isevaluated");
                    if(isEvaluated){
                        //这行已评价不允许删除
                        lineEvaluatedList.add(String.valueOf(selectRowArray[i]+1));
                    }
                }
                if(lineEvaluatedList.size() > 0){
                    String tipMsg = String.format(ResManager.loadKDString("代理人信息的第%s行已评价，不允许删除。",
                        "CaseEditPlugin_5","conc-conl"),String.join(",",lineEvaluatedList));
                    this.getView().showTipNotification(tipMsg);
                    args.setCancel(true);
                }
                break;
        }
    }

    /**
     * 代理阶段id集合
     */
    private Set<Object> getMulBaseDataIds(DynamicObjectCollection baseDataCol) {
        // Collects the primary keys of the basedata that each multi-select row references through
        // its "fbasedataid" value. Duplicate keys collapse in the set, and an empty collection
        // gives an empty set.
        Set<Object> baseDataIds = new HashSet<>(baseDataCol.size());
        if (baseDataCol != null && baseDataCol.size() > 0) {
            for (int i = 0; i < baseDataCol.size(); i++) {
                DynamicObject baseData = baseDataCol.get(i);
                baseDataIds.add(((DynamicObject) baseData.get("fbasedataid"))
                        .getPkValue());
            }
        }
        return baseDataIds;
    }

    /**
     * Runs after the operation. A new progress form opens only when "newprogress" succeeded. After
     * a progress row is deleted the case status is recomputed. Saves started with the autosave
     * flag hide their success message.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        FormOperate operate = (FormOperate) afterDoOperationEventArgs.getSource();
        String operateKey = operate.getOperateKey();
        switch (operateKey){
            case "newprogress":
                if(operationResult.isSuccess()){
                    showCaseProgress();
                }
                break;
            case DELETE_PROGRESS_ENTRY:
                // 更新案件状态
                updateCaseStatus();
                break;
            case "save":
                //自动执行保存，设置不提示保存成功
                OperateOption option = operate.getOption();
                // Defaults to "false" when the variable is absent, so saves started by the user
                // still show their message.
                String variableValue = option.getVariableValue("autosave", "false");
                if("true".equals(variableValue)){
                    operationResult.setShowMessage(false);
                }
                break;
        }
    }

    /**
     * 删除最新的案件进展后，更新案件状态
     */
    private void updateCaseStatus(){
        // With no progress rows left, the status goes back to REGISTER. Otherwise it is derived
        // from the court level of the last remaining row through CaseHelper.getCaseStatus. Only
        // the second path refreshes the casestatus field in the view.
        int rowCount = getModel().getEntryRowCount("progressentry");
        if(rowCount == 0){
            getModel().setValue("casestatus",CaseStatusEnum.REGISTER.getStatus());
            return;
        }
        DynamicObject lastProgressRow = getModel().getEntryRowEntity("progressentry",rowCount-1);
        DynamicObject progress = lastProgressRow.getDynamicObject("caseprogress");
        long courtLevel = progress.getLong("courtlevel.id");
        // 根据法院进级，更新案件的状态
        getModel().setValue("casestatus",CaseHelper.getCaseStatus(courtLevel).getStatus());
        this.getView().updateView("casestatus");
    }

    /**
     * Handles only the "updateProgress" callback from either progress form. The return map carries
     * caseProgressId, caseStatus and an optional "delete" entry. The new-progress button is
     * enabled again even when no data comes back.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        String actionId = closedCallBackEvent.getActionId();
        Object returnData = closedCallBackEvent.getReturnData();
        if("updateProgress".equals(actionId)){
            //放开新增案件进展按钮
            this.getView().setEnable(Boolean.TRUE,NEW_PROGRESS_BTN);
            if(!ObjectUtils.isEmpty(returnData)) {
                Map<String, Object> resultDataMap = (Map<String, Object>) returnData;
                long progressId = (long) resultDataMap.get("caseProgressId");
                Object delete = resultDataMap.get("delete");
                // An empty "delete" entry means a progress record was saved. A new row is then
                // appended with its caseprogress and row-level casestatus. Otherwise the last row
                // is removed and the status recomputed. Example: with 2 rows, index 1 is deleted
                // and the status comes from row 0's court level.
                if(ObjectUtils.isEmpty(delete)){
                    // 添加案件进展行 & 设置案件状态
                    int rowIndex = getModel().createNewEntryRow("progressentry");
                    getModel().setValue("caseprogress", progressId, rowIndex);
                    getModel().setValue("casestatus",resultDataMap.get("caseStatus"),rowIndex);
                }else{
                    // 删除案件进展行 & 设置案件状态(取当前最新一条进度的案件状态)
                    int lastRowIndex = getModel().getEntryRowCount("progressentry")-1;
                    getModel().deleteEntryRow("progressentry",lastRowIndex);
                    int rowCount = getModel().getEntryRowCount("progressentry");
                    if(rowCount == 0){
                        // 变为登记
                        getModel().setValue("casestatus",CaseStatusEnum.REGISTER.getStatus());
                    }else {
                        DynamicObject progressEntryRow = getModel().getEntryRowEntity("progressentry",rowCount-1);
                        long courtLevelId = progressEntryRow.getLong("caseprogress.courtlevel.id");
                        getModel().setValue("casestatus",CaseHelper.getCaseStatus(courtLevelId)
                            .getStatus());
                    }
                }
                // 自动执行保存
                this.getView().invokeOperation("save");
            }
        }
    }

    /**
     * 展示案件进度单据
     */
    private void showCaseProgress() {
        // Opens a new progress bill in a main-window tab. Its custom parameters are the case id,
        // the currency id when set, deletable "1", the current status, the secure flag and the
        // treatment mode. The "updateProgress" callback routes its result to closedCallBack. The
        // button stays disabled afterwards until that callback enables it.
        BillShowParameter formShowParameter = new BillShowParameter();
        formShowParameter.setFormId("conl_caseprogress");
        formShowParameter.setCloseCallBack(new CloseCallBack(this,"updateProgress"));
        formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

        formShowParameter.setCustomParam("caseProcessId",getModel().getValue("id"));
        DynamicObject currency = (DynamicObject) getModel().getValue("currency");
        if(!ObjectUtils.isEmpty(currency)){
            // 币别
            formShowParameter.setCustomParam("caseCurrencyId",currency.getLong("id"));
        }
        // 是否可以删除
        formShowParameter.setCustomParam("deletable","1");
        // 当前案件状态
        formShowParameter.setCustomParam("currentCaseStatus",getModel().getValue("casestatus"));
        // 是否是保密单据
        boolean isSecure = (boolean) this.getModel().getValue("issecure");
        formShowParameter.setCustomParam("isSecure",isSecure);
        formShowParameter.setCustomParam("treatmode",getModel().getValue("treatmode"));
        this.getView().showForm(formShowParameter);
        // 禁用按钮
        this.getView().setEnable(Boolean.FALSE,NEW_PROGRESS_BTN);
    }

    /**
     * 推送代理人评价
     */
    private void pushLawyerEvaluation(FormOperate operate,BeforeDoOperationEventArgs args) {
        //选择代理分路
        EntryGrid proxyEntry = getControl("proxyentry");
        // The push needs exactly one proxy row that is not yet evaluated and has both a lawyer and
        // at least one proxy stage. The bill must also have a non-zero id. Each failed check shows
        // a tip and cancels the operation.
        int[] selectRows = proxyEntry.getSelectRows();
        if(selectRows.length == 0){
                this.getView().showTipNotification(ResManager.loadKDString("请选择需要评价的律师分录行。",
                    "CaseEditPlugin_6","conc-conl"));
            args.setCancel(true);
            return;
        }
        if(selectRows.length > 1){
            this.getView().showTipNotification(ResManager.loadKDString("请选择一条律师分录行进行评价。",
                "CaseEditPlugin_7","conc-conl"));
            args.setCancel(true);
            return;
        }
        //如果已评价的按钮不能点击
        boolean isEvaluated = (boolean)getModel().getValue("isevaluated",
            selectRows[0]);
        if(isEvaluated){
            this.getView().showTipNotification(ResManager.loadKDString("当前律师分录行已评价。",
                "CaseEditPlugin_8","conc-conl"));
            args.setCancel(true);
            return;
        }
        //校验评价的必录字段是否为空（律师、代理阶段）
        DynamicObject proxyEntryRow = getModel().getEntryRowEntity("proxyentry", selectRows[0]);
        DynamicObject lawyer = proxyEntryRow.getDynamicObject("lawyer");
        DynamicObjectCollection courtLevels = proxyEntryRow.getDynamicObjectCollection("proxycourtlevel");
        // Either required value being empty blocks the push, and the message gives the 1-based row
        // number.
        if(ObjectUtils.isEmpty(lawyer) || ObjectUtils.isEmpty(courtLevels)){
            this.getView().showTipNotification(String.format(ResManager.loadKDString("请先维护“代理人信息”分录第%1$s行的必录字段。",
                    "CaseEditPlugin_9","conc-conl"),selectRows[0]+1));
            args.setCancel(true);
            return;
        }
        //校验单据是否已保存
        long billId = (long) getModel().getValue("id");
        // An id of 0 means the bill has never been saved.
        if(billId == 0){
            this.getView().showTipNotification(ResManager.loadKDString("请先保存当前单据。",
                "CaseEditPlugin_10","conc-conl"));
            args.setCancel(true);
        }
        // 将代理人信息（分录）的主键作为参数传递
        operate.getOption().setVariableValue("proxyEntryId",String.valueOf(proxyEntryRow.getLong("id")));
    }

    /**
     * Reacts only to the progressno column, and only when that row has a linked progress bill.
     */
    @Override
    public void hyperLinkClick(HyperLinkClickEvent hyperLinkClickEvent) {
        // 查看案件进展具体内容
        String fieldName = hyperLinkClickEvent.getFieldName();
        int rowIndex = hyperLinkClickEvent.getRowIndex();
        if ("progressno".equals(fieldName)) {
            DynamicObject caseProgress = (DynamicObject) getModel().getValue("caseprogress", rowIndex);
            if (!ObjectUtils.isEmpty(caseProgress)) {
                showCaseProgressDetail(rowIndex);
            }
        }
    }

    /**
     * 展示案件进度单据
     */
    private void showCaseProgressDetail(int rowIndex) {
        DynamicObject caseProgress = (DynamicObject) getModel().getValue("caseprogress", rowIndex);
        if (ObjectUtils.isEmpty(caseProgress)) {
            return;
        }
        // Opens the existing progress bill by its primary key with the same "updateProgress"
        // callback, so edits or deletions there flow into closedCallBack. "deletable" is set only
        // for the last row, and only while the case status is not SETTLED. This matches the rule
        // that only the newest progress row may be removed.
        int rowCount = getModel().getEntryRowCount("progressentry");
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId("conl_caseprogress");
        showParameter.setPkId(caseProgress.getLong("id"));
        showParameter.setCloseCallBack(new CloseCallBack(this,"updateProgress"));
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // 如果是选中的最后一行
        if (rowCount == rowIndex + 1) {
            String caseStatus = (String) getModel().getValue("casestatus");
            if (!CaseStatusEnum.SETTLED.getStatus().equals(caseStatus)) {
                showParameter.setCustomParam("deletable", "1");
            }
        }
        // 是否是保密单据
        boolean isSecure = (boolean) this.getModel().getValue("issecure");
        // The secure flag is passed to both progress forms.
        showParameter.setCustomParam("isSecure",isSecure);
        this.getView().showForm(showParameter);
    }

    /**
     * F7预警法院级别、代理阶段的过滤
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // For both fields, the selectable court levels are limited to those of the progress bills
        // linked from the progress rows. Rows without a linked bill are skipped. Example: progress
        // bills at levels A, A and B give the id set {A, B}.
        String propertyName = beforeF7SelectEvent.getProperty().getName();
        switch (propertyName){
            // 预警法院级别、代理人信息分录的代理阶段
            case "proxycourtlevel":
            case "warningcourtlevel":
                // 选择案件的进度参照单据的法院级别进行过滤
                DynamicObjectCollection progressEntries = getModel().getEntryEntity("progressentry");
                Set<Long> courtLevelIds = new HashSet<>(16);
                for (DynamicObject progressEntry : progressEntries) {
                    DynamicObject progressBaseData = progressEntry.getDynamicObject("caseprogress");
                    if(!ObjectUtils.isEmpty(progressBaseData)){
                        DynamicObject courtLevel = progressBaseData.getDynamicObject("courtlevel");
                        courtLevelIds.add(courtLevel.getLong("id"));
                    }
                }
                beforeF7SelectEvent.addCustomQFilter(new QFilter("id","in",courtLevelIds));

                break;
        }
    }

    /**
     * 初始化结案方式的下拉选项
     */
    private void initSettleCaseMode() {
        // 处理方式：诉讼、仲裁
        String treatMode = (String)getModel().getValue("treatmode");
        // The LAWSUIT mode gets values "1" to "6", and any other mode, including an empty one,
        // gets "7" to "10". Mediation appears in both lists, but as "2" and "8", so a stored value
        // belongs to one mode. The list is replaced as a whole on each call.
        ComboEdit comboEdit = getControl("settlecasemode");
        List<ComboItem> items = new ArrayList<>(16);
        // 非仲裁
        if(TreatModeEnum.LAWSUIT.getValue().equals(treatMode)){
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("判决","CaseEditPlugin_11",
                "conc-conl")), "1"));
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("调解","CaseEditPlugin_12",
                "conc-conl")), "2"));
            // The resource text is loaded with two empty strings as format arguments, which fill
            // its %1$s and %2$s placeholders.
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("%1$s和解%2$s",
                "CaseEditPlugin_13","conc-conl",new Object[]{"",""})), "3"));
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("执行",
                "CaseEditPlugin_14","conc-conl")), "4"));
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("撤诉",
                "CaseEditPlugin_15","conc-conl")), "5"));
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("执行终本",
                "CaseEditPlugin_16","conc-conl")), "6"));
        } else {
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("裁决","CaseEditPlugin_17",
                "conc-conl")), "7"));
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("调解","CaseEditPlugin_12",
                "conc-conl")), "8"));
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("撤回仲裁申请","CaseEditPlugin_18",
                "conc-conl")),"9"));
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("其他","CaseEditPlugin_19",
                "conc-conl")), "10"));
        }
        comboEdit.setComboItems(items);
    }

    /**
     * 根据处理方式设置诉讼类型的下拉选项
     */
    private void setLawSuitTypeComboVisible(){
        // Replaces the combo items rather than changing visibility. The LAWSUIT mode offers "1"
        // and "2", and any other mode offers "3" and "4".
        ComboEdit comboEdit = getControl("lawsuittype");
        // 处理方式：诉讼、仲裁
        String treatMode = (String)getModel().getValue("treatmode");
        boolean isLawSuit = TreatModeEnum.LAWSUIT.getValue().equals(treatMode);
        List<ComboItem> items = new ArrayList<>(16);
        if(isLawSuit){
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("起诉","CaseEditPlugin_20",
                "conc-conl")), "1"));
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("被诉","CaseEditPlugin_21",
                "conc-conl")), "2"));
        } else {
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("申请仲裁","CaseEditPlugin_22",
                "conc-conl")), "3"));
            items.add(new ComboItem(new LocaleString(ResManager.loadKDString("被申请仲裁","CaseEditPlugin_23",
                "conc-conl")), "4"));
        }
        comboEdit.setComboItems(items);
    }
}
