/*
 * Registers BaseDataReferencedValidator on this operation, so each record that CaseHelper reports
 * as referenced gets an error.
 */
package kd.conc.conl.opplugin;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.conc.conl.validator.BaseDataReferencedValidator;

public class LawyerDeleteOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new BaseDataReferencedValidator());
    }
}
