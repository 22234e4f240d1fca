// Stand-in for the host platform (kd.bos), written for this module: pushes source records to new target records by a
// conversion rule of the metadata, and saves them through the target's save operation.
package kd.bos.servicehelper.botp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterConvertEventArgs;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeCreateTargetEventArgs;
import kd.bos.entity.botp.plugin.args.BeforeGetSourceDataEventArgs;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.Metadata;
import kd.bos.host.Operations;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

/**
 * One target record is made from each source record that keeps rows: with a source entry, the
 * selected rows that pass the plug-ins' filters (a field of the source entry is read from the
 * first of them); without one, the whole record.
 */
public class ConvertServiceHelper {
    public static ConvertOperationResult pushAndSave(PushArgs args) {
        ConvertOperationResult result = new ConvertOperationResult();
        JSONObject rule = null;
        for (int i = 0; i < Metadata.rules().size(); i++) {
            if (Metadata.rules().getJSONObject(i).getString("id").equals(args.getRuleId())) {
                rule = Metadata.rules().getJSONObject(i);
            }
        }
        if (rule == null) {
            return result;
        }
        OperateOption option = Operations.current();
        List<AbstractConvertPlugIn> plugins = Metadata.plugins(rule.getJSONArray("plugins"));
        plugins.forEach(plugin -> plugin.setOption(option));
        BeforeGetSourceDataEventArgs before = new BeforeGetSourceDataEventArgs();
        plugins.forEach(plugin -> plugin.beforeGetSourceData(before));

        String entryKey = rule.getString("sourceEntry");
        Map<Object, Set<Object>> selected = new LinkedHashMap<>();
        for (ListSelectedRow row : args.getSelectedRows()) {
            Set<Object> entryIds = selected.computeIfAbsent(row.getPrimaryKeyValue(), pk -> new HashSet<>());
            if (row.getEntryPrimaryKeyValue() != null) {
                entryIds.add(row.getEntryPrimaryKeyValue());
            }
        }
        List<DynamicObject> sources = new ArrayList<>();
        for (Map.Entry<Object, Set<Object>> entry : selected.entrySet()) {
            DynamicObject source = Store.load(rule.getString("source"), entry.getKey());
            if (source == null) {
                continue;
            }
            if (entryKey == null) {
                if (before.getQFilters().stream().allMatch(filter -> filter.test(source))) {
                    sources.add(source);
                }
                continue;
            }
            DynamicObjectCollection rows = source.getDynamicObjectCollection(entryKey);
            rows.removeIf(row -> !entry.getValue().isEmpty() && !entry.getValue().contains(row.getPkValue())
                    || !keeps(source, entryKey, row, before.getQFilters()));
            if (!rows.isEmpty()) {
                sources.add(source);
            }
        }
        // Only four plug-in events fire in this stub, and no plug-in ever receives the others. The
        // platform's conversion raises more events in between, such as afterCreateTarget and
        // afterFieldMapping.
        plugins.forEach(plugin -> plugin.afterGetSourceData(new AfterGetSourceDataEventArgs(sources)));
        plugins.forEach(plugin -> plugin.beforeCreateTarget(new BeforeCreateTargetEventArgs(sources)));

        List<DynamicObject> targets = new ArrayList<>();
        JSONObject mapping = rule.getJSONObject("fields");
        for (DynamicObject source : sources) {
            DynamicObject target = Store.newRecord(rule.getString("target"));
            for (String field : mapping.keySet()) {
                String from = mapping.getString(field);
                Object value = entryKey != null && from.startsWith(entryKey + ".")
                        ? source.getDynamicObjectCollection(entryKey).get(0).get(from.substring(entryKey.length() + 1))
                        : source.get(from);
                target.set(field, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
            targets.add(target);
        }
        plugins.forEach(plugin -> plugin.afterConvert(new AfterConvertEventArgs(targets)));
        if (targets.isEmpty()) {
            return result;
        }
        OperationResult saved = Operations.execute("save", rule.getString("target"),
                targets.toArray(new DynamicObject[0]), option);
        result.setSuccess(saved.isSuccess());
        return result;
    }

    /** A filter on a field of the source entry is tested on the row, any other on the record. */
    private static boolean keeps(DynamicObject source, String entryKey, DynamicObject row, List<QFilter> filters) {
        for (QFilter filter : filters) {
            String property = filter.getProperty();
            boolean kept = property.startsWith(entryKey + ".")
                    ? new QFilter(property.substring(entryKey.length() + 1), filter.getCP(), filter.getValue()).test(row)
                    : filter.test(source);
            if (!kept) {
                return false;
            }
        }
        return true;
    }
}
