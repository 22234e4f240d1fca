/*
 * Registers BaseDataReferencedValidator on the court delete operation; this plugin requests no
 * fields and changes no data.
 */
package kd.conc.conl.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.conc.conl.validator.BaseDataReferencedValidator;

/**
 * 法院删除操作插件
 *
 */
public class CourtDeleteOp extends AbstractOperationServicePlugIn {

    /**
     * 添加校验器
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new BaseDataReferencedValidator());
    }

}
