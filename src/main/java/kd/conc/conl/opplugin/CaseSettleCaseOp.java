/*
 * For the case settle operation, loads isprocessbypartner, proxyentry and casestatus onto the
 * operated entities and registers CaseSettleCaseValidator. Those three fields are requested here
 * so that they are loaded on the entities the validator receives.
 */
package kd.conc.conl.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.conc.conl.validator.CaseSettleCaseValidator;

/**
 * 案件结案操作插件
 *
 */
public class CaseSettleCaseOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("isprocessbypartner");
        e.getFieldKeys().add("proxyentry");
        e.getFieldKeys().add("casestatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // 结案校验
        e.addValidator(new CaseSettleCaseValidator());
    }
}
