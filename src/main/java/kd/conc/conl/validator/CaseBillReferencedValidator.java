/*
 * Blocks records that other bills reference. CaseHelper.listReferencedBillNo returns, per record
 * id, the numbers of the referencing bills, and each record with a non-empty list gets an error
 * naming them. buildMsg quotes at most three numbers and adds the total when there are more.
 */
package kd.conc.conl.validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.conc.conl.business.helper.CaseHelper;

/**
 * @description 案件单据被其它单据引用时，不允许删除
 */
public class CaseBillReferencedValidator extends AbstractValidator {
    @Override
    public void validate() {
        //获取单据实体
        List<DynamicObject> bills = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).collect(Collectors.toList());

        //获取各单据被引用的单号
        Map<Long, List<String>> referencedBillNo = CaseHelper.listReferencedBillNo(bills);
        //检查各单据是否被引用
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            //获取业务单据数据包
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            //获取单据id
            long billId = dataEntity.getLong("id");
            //根据单据id，获取到单据对应的被引用单号
            List<String> billNos = referencedBillNo.get(billId);
            //判断是否被引用过
            if (!ObjectUtils.isEmpty(billNos)) {
                //构建提示信息
                addErrorMessage(extendedDataEntity, buildMsg(billNos));
            }
        }
    }

    private String buildMsg(List<String> billNos) {
        //最多显示3个单号
        List<String> maxShowBillNos = new ArrayList<>(16);
        // The loop stops at three, so e.g. [A, B, C, D, E] yields “A”, “B”, “C”.
        for (int i = 0; i < billNos.size() && i < 3; i++) {
            maxShowBillNos.add("“" + billNos.get(i) + "”");
        }
        if (billNos.size() <= 3) {
            return String.format(ResManager.loadKDString("被%1$s引用，不允许删除。", "CaseBillReferencedValidator_0", "conc-conl"), String.join("、", maxShowBillNos));
        } else {
            // More than three: e.g. five numbers give the first three joined by 、 plus the total
            // count 5.
            return String.format(ResManager.loadKDString("被%1$s等%2$s张单据引用，不允许删除。", "CaseBillReferencedValidator_1", "conc-conl"), String.join("、", maxShowBillNos), billNos.size());
        }
    }
}
