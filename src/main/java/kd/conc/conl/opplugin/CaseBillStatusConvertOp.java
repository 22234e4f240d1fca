/*
 * On the closecase operation, sets billstatus to "C" on each entity at the start of the operation
 * transaction. Because billstatus is requested in onPreparePropertys, it is loaded on the entities
 * the loop writes to.
 */
package kd.conc.conl.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

/**
 * 案件流转修改单据状态操作插件
 */
public class CaseBillStatusConvertOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("billstatus");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        String operationKey = e.getOperationKey();

        for (DynamicObject dataEntity : e.getDataEntities()) {
            // The key is checked once per entity; any operation key other than closecase leaves
            // every entity unchanged.
            if("closecase".equals(operationKey))
                dataEntity.set("billstatus", "C");
        }
    }
}
