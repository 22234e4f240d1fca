/*
 * On submit of a case registration, registers a validator for bills whose lawsuittype is
 * PROSECUTED or BE_ARBITRATED: for those bills, duedate must not be earlier than billdate. The
 * three fields read by the validator are requested in onPreparePropertys so they are loaded.
 * endOperationTransaction only delegates to the base class.
 */
package kd.conc.conl.opplugin;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.conc.conl.common.enums.LawsuitTypeEnum;

/**
 *  立案登记单据提交操作插件
 *
 */
public class CaseRegisterSubmitOp extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("lawsuittype");
        e.getFieldKeys().add("billdate");
        e.getFieldKeys().add("duedate");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e){
        super.onAddValidators(e);
        // 若诉讼类型是“被诉”或“被申请仲裁”时，则“应到时间”必须大于等于“单据日期”
        e.addValidator(new AbstractValidator() {

            @Override
            public void validate(){
                for (ExtendedDataEntity extendedDataEntity : this.dataEntities) {
                    DynamicObject dataEntity = extendedDataEntity.getDataEntity();
                    String lawSuitType = dataEntity.getString("lawsuittype");
                    // The list of the two qualifying type values is rebuilt for each entity;
                    // contains compares with equals, so any other type skips the date check.
                    List<String> lawSuitTypes = Arrays.asList(LawsuitTypeEnum.PROSECUTED.getValue(), LawsuitTypeEnum.BE_ARBITRATED.getValue());
                    if(lawSuitTypes.contains(lawSuitType)){
                        Date billDate = dataEntity.getDate("billdate");
                        Date dueDate = dataEntity.getDate("duedate");
                        // An empty due date skips the comparison, so this validator does not make
                        // duedate mandatory.
                        if (ObjectUtils.isEmpty(dueDate)) {
                            continue;
                        }
                        // before is strict, so a due date equal to the bill date passes; a due
                        // date one day earlier adds the error.
                        if (dueDate.before(billDate)) {
                            // The error is attached to this entity only, so other bills in the
                            // same batch are judged separately; the text is loaded through
                            // ResManager by key and project so it can be localized.
                            addErrorMessage(extendedDataEntity, ResManager.loadKDString("诉讼类型是“被诉”或“被申请仲裁”时，“应到时间”必须大于等于“单据日期”。",
                                    "CaseRegisterSubmitOp_0", "conc-conl", new Object[0]));
                        }
                    }
                }
            }
        });
    }

    /**
     * Nothing beyond the base class happens after the transaction.
     */
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
    }
}
