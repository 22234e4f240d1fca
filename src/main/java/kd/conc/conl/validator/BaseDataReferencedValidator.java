/*
 * Rejects records that CaseHelper.isBaseDataReferenced reports as referenced. All entities are
 * first gathered into one list so the lookup runs once for the whole batch. Each entity then gets
 * an error when its id maps to true.
 */
package kd.conc.conl.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.conc.conl.business.helper.CaseHelper;

public class BaseDataReferencedValidator extends AbstractValidator {
    @Override
    public void validate() {
        List<DynamicObject> bills = new ArrayList<>(16);
        //将ExtendedDataEntity转换为DynamicObject
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            bills.add(entity);
        }
        //获取到基础数据是否被引用的map，key为单据id，value为数据被引用状态
        Map<Long, Boolean> referenceMap = CaseHelper.isBaseDataReferenced(bills);
        //根据验证结果，判断数据是否被引用，决定是否提示
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            //判断是否被引用
            boolean isReferenced = referenceMap.getOrDefault(entity.getLong("id"), false);
            if (isReferenced) {
                //显示不允许删除的提示
                addErrorMessage(dataEntity, ResManager.loadKDString("基础数据被引用。", "BaseDataReferencedValidator_0", "conc-conl"));
            }
        }
    }
}
