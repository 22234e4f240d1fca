/*
 * Runs CaseBillReferencedValidator when cases are deleted. At the end of the delete transaction,
 * it then deletes every conl_caseprogress record whose caseprocess field holds the id of one of
 * the deleted cases. The caseprogress field is requested so that it is loaded on the operated
 * entities.
 */
package kd.conc.conl.opplugin;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.conc.conl.validator.CaseBillReferencedValidator;

public class CaseDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("caseprogress");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new CaseBillReferencedValidator());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        // 获取删除数据id集合
        Set<Long> billIds = Arrays.stream(e.getDataEntities())
                .map(bill -> bill.getLong("id"))
                .collect(Collectors.toSet());

        // The ids are gathered into a Set, so duplicates collapse before the in filter; all
        // progress records pointing at any deleted case are removed in one delete call.
        DeleteServiceHelper.delete("conl_caseprogress", new QFilter[]{
                new QFilter("caseprocess", "in", billIds)
        });
    }
}
