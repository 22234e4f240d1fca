/*
 * Case-related lookups: mapping a court level ID to a case status, listing the court level IDs
 * that go with a status, checking whether base data records are referenced, and collecting bill
 * numbers of documents that point back at given bills. getCaseStatus and both listCourtLevelId
 * overloads work only from fixed ID constants. listReferencedBillNo(List) picks the entities and
 * reference fields to query from the bills' entity number. It runs the three-argument overload for
 * each one and folds the per-query maps together with merge.
 */
package kd.conc.conl.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.basedataref.BaseDataCheckRefrence;
import kd.bos.basedataref.BaseDataCheckRefrenceResult;
import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.conc.conl.common.enums.CaseStatusEnum;

public class CaseHelper {
    /**
     * Compares the ID as a decimal string against fixed constants. Any ID not listed, including 0,
     * falls back to REGISTER.
     */
    public static CaseStatusEnum getCaseStatus(long courtLevelId) {
        switch (String.valueOf(courtLevelId)) {
            case "1996326750270816256":
                return CaseStatusEnum.FIRST_TRIAL;
            case "2001523224961111040":
                return CaseStatusEnum.SECOND_TRIAL;
            case "2001523996486554624":
                return CaseStatusEnum.RETRY_FIRST_TRIAL;
            case "2005753400301497344":
                return CaseStatusEnum.RETRY_SECOND_TRIAL;
            case "2005753574281225216":
                return CaseStatusEnum.RETRY_TRIAL;
            case "2005754013097700352":
                return CaseStatusEnum.ARBITRATION_TRIAL;
            case "2005929991900020736":
                return CaseStatusEnum.EXECUTE;
            case "2005931005654908928":
                return CaseStatusEnum.SETTLED;
            default:
                return CaseStatusEnum.REGISTER;
        }
    }

    /**
     * 批量检查基础资料是否被单据引用。
     *
     * @param entities 基础资料集合
     * @return java.util.Map<java.lang.Long, java.lang.Boolean> key=基础资料ID，value=true该基础资料已被引用
     */
    public static Map<Long, Boolean> isBaseDataReferenced(List<DynamicObject> entities) {
        // Null or empty input returns an empty map rather than null.
        Map<Long, Boolean> result = new HashMap<>(16);
        if (ObjectUtils.isEmpty(entities)) {
            return result;
        }
        Object[] pkIds = entities.stream().map(DataEntityBase::getPkValue).toArray();
        BaseDataCheckRefrence checker = new BaseDataCheckRefrence();
        // The entity type of the first element is used for all IDs, so the list should hold
        // records of one base data type.
        Map<Object, BaseDataCheckRefrenceResult> referenceResults = checker.checkRef(
                (BasedataEntityType) entities.get(0).getDataEntityType(), pkIds);
        for (Map.Entry<Object, BaseDataCheckRefrenceResult> entry : referenceResults.entrySet()) {
            // A null result for an ID counts as not referenced.
            boolean isReferenced = !ObjectUtils.isEmpty(entry.getValue()) && entry.getValue().isRefence();
            // Keys are cast to Long, which relies on the base data having long primary keys.
            result.put((Long) entry.getKey(), isReferenced);
        }
        return result;
    }

    /**
     * Only REGISTER yields IDs; every other status returns an empty list. treatMode "1" gives one
     * ID and "2" a different single ID. Anything else, including null, gives the same three IDs
     * the one-argument overload returns for REGISTER.
     */
    public static List<Long> listCourtLevelId(CaseStatusEnum caseStatus, String treatMode) {
        List<Long> result = new ArrayList<>(16);
        switch (caseStatus) {
            case REGISTER:
                if ("1".equals(treatMode)) {
                    // 一审立案
                    result.add(1996326750270816256L);
                } else if ("2".equals(treatMode)) {
                    // 仲裁立案
                    result.add(2005754013097700352L);
                } else {
                    result.add(1996326750270816256L);
                    result.add(2005929991900020736L);
                    result.add(2005931005654908928L);
                }
                break;
            default:
        }
        return result;
    }

    /**
     * Every listed status ends with 2005931005654908928, and EXECUTE returns only that ID.
     * Statuses with no case here, such as SETTLED, return an empty list.
     */
    public static List<Long> listCourtLevelId(CaseStatusEnum caseStatus) {
        List<Long> result = new ArrayList<>(16);
        switch (caseStatus) {
            case REGISTER:
                result.add(1996326750270816256L);
                result.add(2005929991900020736L);
                result.add(2005931005654908928L);
                break;
            case FIRST_TRIAL:
                result.add(2001523224961111040L);
                result.add(2005929991900020736L);
                result.add(2005931005654908928L);
                break;
            case SECOND_TRIAL:
                result.add(2001523996486554624L);
                result.add(2005753574281225216L);
                result.add(2005929991900020736L);
                result.add(2005931005654908928L);
                break;
            case ARBITRATION_TRIAL:
            case RETRY_FIRST_TRIAL:
            case RETRY_SECOND_TRIAL:
                result.add(2005929991900020736L);
                result.add(2005931005654908928L);
                break;
            case EXECUTE:
                result.add(2005931005654908928L);
                break;
            case RETRY_TRIAL:
                result.add(2001523996486554624L);
                result.add(2005753400301497344L);
                result.add(2005929991900020736L);
                result.add(2005931005654908928L);
                break;
            default:
        }
        return result;
    }

    public static Map<Long, List<String>> listReferencedBillNo(List<DynamicObject> bills) {
        // The entity number comes from the first bill, so all bills are expected to share it.
        // Entity numbers other than the two cases below give an empty map.
        String entityNumber = bills.get(0).getDataEntityType().getName();
        List<Long> billIds = bills.stream().map(bill -> bill.getLong("id")).collect(Collectors.toList());
        Map<Long, List<String>> result = new HashMap<>(16);
        switch (entityNumber) {
            case "conl_disputeregistration":
                // A dispute registration can be referenced from three entities through their
                // relatedispute field. Merging lets one bill ID collect the bill numbers found in
                // all three.
                merge(result, listReferencedBillNo("conl_disputeregistration", "relatedispute", billIds));
                merge(result, listReferencedBillNo("conl_caseregistration", "relatedispute", billIds));
                merge(result, listReferencedBillNo("conl_case", "relatedispute", billIds));
                break;
            case "conl_case":
                merge(result, listReferencedBillNo("conl_case", "relatecase", billIds));
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Appends each list in map2 to the list under the same key in map1, creating that list when
     * absent. map1 is changed in place and duplicates are kept. Example: {5:[A]} merged with
     * {5:[B], 6:[C]} becomes {5:[A,B], 6:[C]}.
     */
    public static void merge(Map<Long, List<String>> map1, Map<Long, List<String>> map2) {
        for (Map.Entry<Long, List<String>> entry : map2.entrySet()) {
            List<String> value = map1.getOrDefault(entry.getKey(), new ArrayList<>(16));
            value.addAll(entry.getValue());
            map1.put(entry.getKey(), value);
        }
    }

    public static Map<Long, List<String>> listReferencedBillNo(String entityNumber, String referField, List<Long> billIds) {
        // Selects id, billno and the reference field for rows whose reference field is one of
        // billIds.
        DynamicObjectCollection referBills = QueryServiceHelper.query(
                entityNumber, "id,billno," + referField,
                new QFilter[]{
                        new QFilter(referField, "in", billIds)
                }
        );
        Map<Long, List<String>> result = new HashMap<>(16);
        for (DynamicObject referBill : referBills) {
            // Groups by the referenced bill's ID, mapping each ID to the numbers of the documents
            // that point at it. IDs that no document references are absent from the map.
            long billId = referBill.getLong(referField);
            String billNo = referBill.getString("billno");
            List<String> billNos = result.getOrDefault(billId, new ArrayList<>(16));
            billNos.add(billNo);
            result.put(billId, billNos);
        }
        return result;
    }
}
