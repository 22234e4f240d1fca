/*
 * Registers CaseBillReferencedValidator on the dispute registration delete operation; no fields
 * are requested and no data is changed here.
 */
package kd.conc.conl.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.conc.conl.validator.CaseBillReferencedValidator;

/**
 * 纠纷登记删除操作插件
 *
 */
public class DisputeRegisterDeleteOp extends AbstractOperationServicePlugIn {

    /**
     * 添加校验器
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new CaseBillReferencedValidator());
    }


}
