/*
 * After case bills are saved, deletes conl_caseprogress records that point at a saved case through
 * caseprocess but are no longer referenced by any progressentry row of that case.
 * getBillIdToProgressIdsMap first gathers, per saved bill, the progress ids its rows still
 * reference. listNeedClearProgressId then queries every progress record of those bills and keeps
 * the ones missing from that set. endOperationTransaction deletes the kept ids.
 */
package kd.conc.conl.opplugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

/**
 * 案件登记单保存操作插件
 *
 */
public class CaseSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("caseprogress");
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);

        // Every saved bill gets a key here, even one with no progress rows, because the map's key
        // set drives the query that finds candidates.
        Map<Long, Set<Long>> billIdToProgressIdsMap = getBillIdToProgressIdsMap(e.getDataEntities());

        // 删除不需要的案件进展
        Set<Long> needClearProgressIds = listNeedClearProgressId(billIdToProgressIdsMap);
        // When nothing needs clearing, no delete call is made.
        if (!ObjectUtils.isEmpty(needClearProgressIds)) {
            DeleteServiceHelper.delete("conl_caseprogress",
                    new QFilter[]{new QFilter("id", "in", needClearProgressIds)});
        }
    }

    /**
     * 计算需要清理案件进展单中无用的案件进展分录，计算出其对应的主键id集合，返回
     * @return 案件进展单主键id集合
     */
    private Set<Long> listNeedClearProgressId(Map<Long, Set<Long>> billIdToProgressIdsMap) {
        // 查询出当前案件对应的案件进展单，区分出需要删除的案件进展单
        DynamicObjectCollection caseProgressList = QueryServiceHelper.query("conl_caseprogress", "id,caseprocess",
                new QFilter[]{new QFilter("caseprocess", "in", billIdToProgressIdsMap.keySet())});
        Set<Long> needClearProgressIds = new HashSet<>(16);

        for (DynamicObject caseProgress : caseProgressList) {

            // caseprocess holds the owning case id; it is boxed to Long for the map lookup below.
            long caseId = caseProgress.getLong("caseprocess");
            long progressId = caseProgress.getLong("id");

            Set<Long> existProgressIds = billIdToProgressIdsMap.get(caseId);
            // An empty or absent set means the case references no progress rows, so every progress
            // record of that case is cleared; for example, if case 10 references 101 and 102 but
            // the query returns 101, 102 and 103, only 103 is cleared.
            if (ObjectUtils.isEmpty(existProgressIds)) {
                needClearProgressIds.add(progressId);
            } else if (!existProgressIds.contains(progressId)){
                needClearProgressIds.add(progressId);
            }

        }
        return needClearProgressIds;
    }

    /**
     * 获取本次保存的案件登记单对应的所有的案件进展Id，按案件主键id分组，<案件主键id, 案件进展主键id集合>
     * @param bills 保存的案件登记单
     * @return 入参所对应的案件进展主键集合
     */
    private Map<Long, Set<Long>> getBillIdToProgressIdsMap(DynamicObject[] bills) {
        Map<Long, Set<Long>> result = new HashMap<>(16);

        for (DynamicObject bill : bills) {
            long billId = bill.getLong("id");
            // A fresh set is created for each bill, so ids from one bill never leak into another
            // bill's set.
            Set<Long> progressIds = new HashSet<>(16);

            for (DynamicObject progressEntry : bill.getDynamicObjectCollection("progressentry")) {
                DynamicObject caseProgress = progressEntry.getDynamicObject("caseprogress");
                // Rows with no linked progress record contribute nothing and are skipped.
                if (ObjectUtils.isEmpty(caseProgress)) {
                    continue;
                }
                progressIds.add(caseProgress.getLong("id"));
            }
            // If the same bill id appears twice in the input, the later set replaces the earlier
            // one.
            result.put(billId, progressIds);
        }
        return result;
    }

}
