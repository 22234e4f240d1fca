/*
 * Runs the license check for the lawyer evaluation entity before its list opens; the list has no
 * other custom behaviour.
 */
package kd.conc.conl.formplugin.bill;

import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.conc.conbs.business.helper.LicenseHelper;

/**
 * 律师评价维护单 列表单插件
 */
public class LawyerEvaluationEditListPlugin extends AbstractListPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // license check
        LicenseHelper.licenseCheck(e, "conl_lawyerevaluation","4B5/Y94NHTN0");
    }
}
