/*
 * After case registration bills are audited, collects those whose lawsuittype equals the
 * PROSECUTED value and pushes them in one batch into conl_case through BotpHelper. A successful
 * push records convertResult = "true" in the operation option. A push exception is caught and
 * logged and not rethrown, so it does not fail the audit.
 */
package kd.conc.conl.opplugin;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.conc.conl.business.helper.BotpHelper;
import kd.conc.conl.common.enums.LawsuitTypeEnum;

/**
 * 立案登记单据审核操作插件
 *
 */
public class CaseRegisterAuditOp extends AbstractOperationServicePlugIn {

    /**
     * Shared by all instances; used only for the outcome and error log lines below.
     */
    private static final Log LOGGER = LogFactory.getLog(CaseRegisterAuditOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("lawsuittype");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        List<DynamicObject> autoPushBills = new ArrayList<>(16);
        // 立案单据审核通过之后，下推生成案件单据
        for (DynamicObject dataEntity : e.getDataEntities()) {
            String lawSuitType = dataEntity.getString("lawsuittype");
            // The enum value is the receiver of equals, so a null lawsuittype simply fails the
            // match and the bill is not pushed.
            if (LawsuitTypeEnum.PROSECUTED.getValue().equals(lawSuitType)) {
                autoPushBills.add(dataEntity);
            }
        }
        // When no bill qualifies, the push is skipped entirely and convertResult stays unset.
        if (autoPushBills.size() == 0) {
            return;
        }
        try {
            ConvertOperationResult result = BotpHelper.batchPush(autoPushBills, "conl_case");
            // On an unsuccessful result, no variable is set; only the log line below records
            // false.
            if (result.isSuccess()) {
                getOption().setVariableValue("convertResult", "true");
            }
            LOGGER.info("CaseRegisterAuditOp ConvertOperationResult " + result.isSuccess());
        } catch (Exception ex) {
            LOGGER.info("CaseRegisterAuditOp batchPush error ", ex);
        }
    }
}
