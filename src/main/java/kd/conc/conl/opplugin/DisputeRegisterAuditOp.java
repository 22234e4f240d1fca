/*
 * On audit of a dispute registration, stamps letterdate with the current time for bills whose
 * lettertype is "2"; bills of any other letter type keep their letterdate. Both fields are
 * requested so they are loaded before the transaction starts.
 */
package kd.conc.conl.opplugin;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/**
 * 纠纷登记审核操作插件
 *
 */
public class DisputeRegisterAuditOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("letterdate");
        e.getFieldKeys().add("lettertype");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // A single Date is taken before the loop, so every bill in the same batch gets an
        // identical timestamp.
        Date now = new Date();
        for (DynamicObject dataEntity : e.getDataEntities()) {
            String letterType = dataEntity.getString("lettertype");
            if ("2".equals(letterType)) {
                dataEntity.set("letterdate", now);
            }
        }
    }

}
