/*
 * Rejects records for case settlement under two independent rules, both of which can add an error
 * to the same record. casestatus must be neither REGISTER nor CLOSED, and when isprocessbypartner
 * is true the proxyentry rows must not be empty.
 */
package kd.conc.conl.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.conc.conl.common.enums.CaseStatusEnum;

public class CaseSettleCaseValidator extends AbstractValidator {
    /**
     * No rule stops the loop, so every record is checked and all of its failures are reported. An
     * empty proxyentry passes when isprocessbypartner is false.
     */
    @Override
    public void validate() {
        //遍历业务单据
        for(ExtendedDataEntity extendedDataEntity : dataEntities){
            //获取单据数据包
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            //获取案件状态
            String caseStatus = dataEntity.getString("casestatus");
            //判断是否为已立案或者已关闭状态
            if(CaseStatusEnum.REGISTER.getStatus().equals(caseStatus) ||
                    CaseStatusEnum.CLOSED.getStatus().equals(caseStatus)){
                //报错提示
                addErrorMessage(extendedDataEntity,
                        ResManager.loadKDString("请选择案件状态既不为“已立案”，也不为“已关闭”的数据进行结案。",
                                "CaseSettleCaseValidator_0", "conc-conl"));
            }
            //获取代理人信息分录
            DynamicObjectCollection proxyEntries = dataEntity.getDynamicObjectCollection("proxyentry");
            //判断一下代理人信息是否存在
            if(ObjectUtils.isEmpty(proxyEntries)){
                //获取是否由合作方办理案件
                boolean isProcessByPartner = dataEntity.getBoolean("isprocessbypartner");
                //判断一下是否为true
                if(isProcessByPartner){
                    //报错提示
                    addErrorMessage(extendedDataEntity,
                            ResManager.loadKDString("“由合作方办理案件”为是时，代理人信息分录必须有数据，请检查后重试。",
                                    "CaseSettleCaseValidator_1", "conc-conl"));
                }
            }
        }
    }
}
