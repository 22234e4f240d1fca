/*
 * Pushes a batch of source documents to a target entity through the BOTP conversion service and
 * saves the generated documents. The public batchPush reads the source entity number from the
 * first element and resolves a rule with findBotpRule. It then hands off to the private overload,
 * which builds PushArgs from the rule's link-entity policy and calls pushAndSave. Empty input or a
 * missing rule yields null rather than an exception, so callers must null-check the result.
 */
package kd.conc.conl.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.ConvertRuleElement;
import kd.bos.entity.botp.LinkEntityPolicy;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.botp.ConvertMetaServiceHelper;
import kd.bos.servicehelper.botp.ConvertServiceHelper;
import kd.bos.util.StringUtils;

/**
 * @description BOTP单据转化
 */
public class BotpHelper {

    private static final Log log = LogFactory.getLog(BotpHelper.class);

    /**
     * 源单-》》目标单转换
     * 转换逻辑
     *      1、转换关系没设置或没匹配到，则不转换
     *
     * @param srcEntities       源对象
     * @param targetEntityNumber     目标实体
     * @return kd.bos.entity.botp.runtime.ConvertOperationResult
     */
    public static ConvertOperationResult batchPush(List<DynamicObject> srcEntities,
                                                       String targetEntityNumber) {
        if (srcEntities == null || srcEntities.isEmpty()) {
            return null;
        }

        // Only the first element's type is inspected, so every element is expected to belong to
        // that same source entity.
        String srcEntityNumber = srcEntities.get(0).getDynamicObjectType().getName();
        ConvertRuleElement botpRule = findBotpRule(srcEntityNumber, targetEntityNumber);
        if (botpRule == null) {
            log.info("未获取到{}到{}的转换关系", srcEntityNumber, targetEntityNumber);
            return null;
        }

        return batchPush(srcEntities, targetEntityNumber, botpRule);
    }

    /**
     * 查找源实体到目标实体的转换规则，优先取默认规则
     *
     * @param sourceEntity 源实体
     * @param targetEntity 目标实体
     * @return kd.bos.entity.botp.ConvertRuleElement
     */
    public static ConvertRuleElement findBotpRule(String sourceEntity, String targetEntity) {
        ConvertRuleElement rule = null;
        List<ConvertRuleElement> loadRules = ConvertMetaServiceHelper.loadRules(sourceEntity, targetEntity);
        if (loadRules == null) {
            return rule;
        }
        // Rules are scanned in the order loadRules returns them. Disabled rules are skipped, an
        // enabled default rule is returned at once, and otherwise the first enabled rule seen is
        // kept. Example: [A enabled, B disabled default, C enabled default] returns C, [A
        // disabled, B enabled] returns B, and all disabled returns null.
        for (ConvertRuleElement loadRule : loadRules) {
            if (!loadRule.isEnabled()) {
                continue;
            }
            // 是默认规则则直接取该规则
            if (loadRule.isDefRule()) {
                return loadRule;
            }
            // 不是默认取第一条启用的
            if (rule == null) {
                rule = loadRule;
            }
        }
        return rule;
    }

    /**
     * Loads the table definition with the entity number passed as both arguments and returns its
     * table ID, or null when no definition is found.
     */
    private static Long getTableId(String entityNumber) {
        TableDefine tableDefine = EntityMetadataCache.loadTableDefine(entityNumber, entityNumber);
        if (tableDefine == null) {
            return null;
        }

        return tableDefine.getTableId();
    }

    private static ConvertOperationResult batchPush(List<DynamicObject> srcEntities, String targetEntityNumber,
                                                    ConvertRuleElement botpRule) {
        PushArgs pushArgs = buildPushArg(srcEntities, targetEntityNumber, botpRule);
        // pushAndSave converts the selected rows and persists the generated target documents in
        // one call.
        return ConvertServiceHelper.pushAndSave(pushArgs);
    }

    private static PushArgs buildPushArg(List<DynamicObject> srcEntities, String targetEntityNumber, ConvertRuleElement botpRule) {
        String srcEntityNumber = srcEntities.get(0).getDynamicObjectType().getName();
        PushArgs pushArgs = new PushArgs();
        pushArgs.setSourceEntityNumber(srcEntityNumber);
        pushArgs.setTargetEntityNumber(targetEntityNumber);
        // Asks the conversion service to build a conversion report in the result.
        pushArgs.setBuildConvReport(Boolean.TRUE);
        pushArgs.setRuleId(botpRule.getId());

        // The rule's source entry key decides how fine the selection is: whole documents or
        // individual entry rows.
        LinkEntityPolicy linkEntityPolicy = botpRule.getLinkEntityPolicy();
        String sourceEntryKey = linkEntityPolicy.getSourceEntryKey();

        List<ListSelectedRow> sourceEntryRows = new ArrayList<>(srcEntities.size());
        for (DynamicObject srcEntity : srcEntities) {
            Object pkValue = srcEntity.getPkValue();
            // An empty key, or a key equal to the entity number itself, means the rule links at
            // header level. In that case each document adds one selected row carrying only its
            // primary key.
            if (StringUtils.isEmpty(sourceEntryKey) || sourceEntryKey.equals(srcEntityNumber)) {
                ListSelectedRow row = new ListSelectedRow();
                row.setPrimaryKeyValue(pkValue);
                sourceEntryRows.add(row);
                continue;
            }

            // A document with no rows in that entry is still selected at header level, so it is
            // not dropped from the push.
            DynamicObjectCollection entry = srcEntity.getDynamicObjectCollection(sourceEntryKey);
            if (entry == null || entry.isEmpty()) {
                ListSelectedRow row = new ListSelectedRow();
                row.setPrimaryKeyValue(pkValue);
                sourceEntryRows.add(row);
                continue;
            }

            // Otherwise each entry row becomes its own selected row. For example, a document with
            // three entry rows adds three rows that share its primary key, differ in entry primary
            // key, and name the entry key.
            for (DynamicObject row : entry) {
                ListSelectedRow selectedRow = new ListSelectedRow();
                selectedRow.setPrimaryKeyValue(pkValue);
                selectedRow.setEntryPrimaryKeyValue(row.getPkValue());
                selectedRow.setEntryEntityKey(sourceEntryKey);
                sourceEntryRows.add(selectedRow);
            }
        }
        pushArgs.setSelectedRows(sourceEntryRows);

        return pushArgs;
    }
}
