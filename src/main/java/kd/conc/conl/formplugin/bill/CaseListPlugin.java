/*
 * Guards opening of the case ledger list with a licence check on a value-added feature. After a
 * restart-case operation succeeds, it refreshes the list so the changed rows show.
 */
package kd.conc.conl.formplugin.bill;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.conc.conbs.business.helper.LicenseHelper;

/**
 * @description 案件台账插件
 **/
public class CaseListPlugin extends AbstractListPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        //增值功能点
        LicenseHelper.licenseCheck(e, "conl_case", "4B5/Y94NHTN0");
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        OperationResult operationResult = args.getOperationResult();
        // A missing or failed operation result leaves the list untouched, so only a successful
        // restart triggers the refresh.
        if (operationResult == null || !operationResult.isSuccess()) {
            return;
        }
        if ("restartcase".equals(operateKey)) {
            getView().invokeOperation("refresh");
        }
    }
}
