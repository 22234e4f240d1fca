/*
 * Recomputes casestatus for each bill from its latest progress entry before the operation's
 * transaction, then saves the bills when the transaction ends. A bill with no progressentry rows
 * becomes REGISTER. Otherwise, the courtlevel id of the last row's caseprogress is mapped to a
 * status by CaseHelper.getCaseStatus. The fields this relies on are requested in
 * onPreparePropertys, so they are present when the transaction starts.
 */
package kd.conc.conl.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.conc.conl.business.helper.CaseHelper;
import kd.conc.conl.common.enums.CaseStatusEnum;

public class RestartCaseOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // casestatus is written, and progressentry with its caseprogress is read, in
        // beginOperationTransaction, so all three must be loaded.
        super.onPreparePropertys(e);
        //添加案件状态字段
        e.getFieldKeys().add("casestatus");
        //添加案件流程分录字段
        e.getFieldKeys().add("progressentry");
        //添加案件进展字段
        e.getFieldKeys().add("caseprogress");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // The last row of progressentry is taken as the latest progress, so the status follows row
        // order.
        super.beginOperationTransaction(e);
        //遍历单据包
        for(DynamicObject dataEntity : e.getDataEntities()){
            //获取流程分录collection
            DynamicObjectCollection progressEntries = dataEntity.getDynamicObjectCollection("progressentry");
            //判断是否为空
            if(ObjectUtils.isEmpty(progressEntries)){
                //设置为已立案
                dataEntity.set("casestatus",CaseStatusEnum.REGISTER.getStatus());
            }else{
                //获取最新的流程分录
                DynamicObject lastProgressEntryRow = progressEntries.get(progressEntries.size() - 1);
                //获取最新的案件进展字段
                DynamicObject progress = lastProgressEntryRow.getDynamicObject("caseprogress");
                //判断一下案件进展是否存在
                if(ObjectUtils.isEmpty(progress)){
                    // With no caseprogress on the last row, the bill's casestatus is left as
                    // loaded.
                    continue;
                }
                //获取法院级别的ID
                long courtLevelId = progress.getLong("courtlevel.id");
                //根据法院级别获取到对应的案件状态
                dataEntity.set("casestatus",CaseHelper.getCaseStatus(courtLevelId).getStatus());
            }
        }


    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        // Persists the statuses set in beginOperationTransaction.
        super.endOperationTransaction(e);
        //保存数据
        SaveServiceHelper.save(e.getDataEntities());
    }
}
