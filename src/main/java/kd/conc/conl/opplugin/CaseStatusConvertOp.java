/*
 * Maps the operation key to a CaseStatusEnum and writes its status value into the bill's status
 * field at the start of the transaction. submit maps to SUBMIT, unsubmit and unaudit map to SAVE,
 * and audit maps to AUDIT. Any other key leaves UNKNOWN and changes nothing. getStatusField
 * chooses the field both when it is requested and when it is written: disputestatus for
 * conl_disputeregistration and casestatus for any other entity.
 */
package kd.conc.conl.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.conc.conl.common.enums.CaseStatusEnum;

/**
 * 案件流转状态更新操作插件
 *
 */
public class CaseStatusConvertOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add(getStatusField());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        String operationKey = e.getOperationKey();

        CaseStatusEnum caseStatus = CaseStatusEnum.UNKNOWN;
        switch (operationKey){
            case "submit":
                // 提交
                caseStatus = CaseStatusEnum.SUBMIT;
                break;
            case "unsubmit":
            case "unaudit":
                // 反提交以及反审核，状态恢复为暂存
                caseStatus = CaseStatusEnum.SAVE;
                break;
            case "audit":
                // 审核通过
                caseStatus = CaseStatusEnum.AUDIT;
                break;
            default:
                break;
        }

        // UNKNOWN acts as the marker for an unhandled key, so the loop below runs only for the
        // four mapped operations.
        if(caseStatus == CaseStatusEnum.UNKNOWN)
            return;

        String statusField = getStatusField();

        for (DynamicObject dataEntity : e.getDataEntities()) {
            // The same status value is written to every entity in the batch.
            dataEntity.set(statusField, caseStatus.getStatus());
        }
    }

    /**
     * 获取单据对应的流程状态字段名
     * @return 状态字段名
     */
    private String getStatusField(){
        // The entity's name decides the field; for example, a conl_disputeregistration bill gets
        // disputestatus, and any other bill gets casestatus.
        String entityNumber = this.billEntityType.getName();
        if ("conl_disputeregistration".equals(entityNumber)) {
            // 当单据标识为“纠纷登记”时，改变disputestatus字段值
            return "disputestatus";
        }
        return "casestatus";
    }

}
