/*
 * Guards the dispute registration list. Opening the list runs the license check for the dispute
 * registration entity. The pushcase operation is cancelled with a tip whenever more than one row
 * is selected, because it works on exactly one dispute.
 */
package kd.conc.conl.formplugin.bill;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.conc.conbs.business.helper.LicenseHelper;

/**
 * 争议登记维护单 列表插件
 */
public class DisputeRegisterListPlugin extends AbstractListPlugin {

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        // license check
        LicenseHelper.licenseCheck(e, "conl_disputeregistration","4B5/Y94NHTN0");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 根据操作类型，判断是否可以执行相关操作
        AbstractOperate op = (AbstractOperate)args.getSource();
        String key = op.getOperateKey();
        // This check runs before the operation executes, so cancelling here stops it; a selection
        // of zero or one row passes through.
        if ("pushcase".equals(key) && this.getSelectedRows().size() > 1) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择一条数据进行操作。","DisputeRegisterListPlugin_0", "conc-conl", new Object[0]));
            args.setCancel(true);
        }
    }
}
