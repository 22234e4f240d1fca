/*
 * Registers BaseDataReferencedValidator on the operation this plugin is bound to; it requests no
 * fields and changes no data.
 */
package kd.conc.conl.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.conc.conl.validator.BaseDataReferencedValidator;

/**
 * 律所的操作插件
 *
 */
public class LawFirmDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new BaseDataReferencedValidator());
    }
}
