// Stand-in for the host platform (kd.bos), written for this module: runs an operation of an entity on records, with the
// operation plug-ins that the metadata binds to it.
package kd.bos.host;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.botp.ConvertServiceHelper;

/**
 * Kinds of operation: save, submit, audit, unsubmit and unaudit store the records; delete removes
 * them; push runs the operation's conversion rule on them; donothing leaves the work to the
 * plug-ins. A record that a validator gives an error is left out.
 */
public final class Operations {
    private static final Deque<OperateOption> RUNNING = new ArrayDeque<>();

    private Operations() {
    }

    /** The option of the operation that is running, which a conversion it starts hands on. */
    public static OperateOption current() {
        return RUNNING.isEmpty() ? OperateOption.create() : RUNNING.peek();
    }

    public static OperationResult execute(String key, String entity, DynamicObject[] records, OperateOption option) {
        OperationResult result = new OperationResult();
        JSONObject operation = Metadata.operation(entity, key);
        if (operation == null) {
            result.getMessages().add("Entity " + entity + " has no operation " + key + ".");
            return result;
        }
        List<AbstractOperationServicePlugIn> plugins = Metadata.plugins(operation.getJSONArray("plugins"));
        plugins.forEach(plugin -> plugin.initialize(Metadata.type(entity), option));
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugins.forEach(plugin -> plugin.onPreparePropertys(prepare));
        AddValidatorsEventArgs validators = new AddValidatorsEventArgs();
        plugins.forEach(plugin -> plugin.onAddValidators(validators));
        ExtendedDataEntity[] extended = new ExtendedDataEntity[records.length];
        for (int i = 0; i < records.length; i++) {
            extended[i] = new ExtendedDataEntity(records[i]);
        }
        for (AbstractValidator validator : validators.getValidators()) {
            validator.setDataEntities(extended);
            validator.validate();
        }
        List<DynamicObject> passed = new ArrayList<>();
        for (ExtendedDataEntity extendedEntity : extended) {
            if (extendedEntity.getErrors().isEmpty()) {
                passed.add(extendedEntity.getDataEntity());
            }
            result.getMessages().addAll(extendedEntity.getErrors());
        }
        boolean done = true;
        if (!passed.isEmpty()) {
            DynamicObject[] data = passed.toArray(new DynamicObject[0]);
            RUNNING.push(option);
            try {
                // If a plug-in or the work throws, nothing stored here is undone. The platform
                // instead runs the work between the begin and end transaction events inside a
                // database transaction that is rolled back.
                BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(key, data);
                plugins.forEach(plugin -> plugin.beginOperationTransaction(begin));
                done = work(operation, entity, data, result);
                EndOperationTransactionArgs end = new EndOperationTransactionArgs(key, data);
                plugins.forEach(plugin -> plugin.endOperationTransaction(end));
            } finally {
                RUNNING.pop();
            }
        }
        result.setSuccess(done && passed.size() == records.length);
        return result;
    }

    private static boolean work(JSONObject operation, String entity, DynamicObject[] data, OperationResult result) {
        switch (operation.getString("kind")) {
            case "delete":
                Store.delete(entity, Arrays.stream(data).map(DynamicObject::getPkValue).collect(Collectors.toList()));
                return true;
            case "push":
                PushArgs args = new PushArgs();
                args.setRuleId(operation.getString("rule"));
                List<ListSelectedRow> rows = new ArrayList<>();
                for (DynamicObject record : data) {
                    ListSelectedRow row = new ListSelectedRow();
                    row.setPrimaryKeyValue(record.getPkValue());
                    rows.add(row);
                }
                args.setSelectedRows(rows);
                boolean pushed = ConvertServiceHelper.pushAndSave(args).isSuccess();
                if (!pushed) {
                    result.getMessages().add("Nothing was pushed.");
                }
                return pushed;
            case "donothing":
                return true;
            default:
                for (DynamicObject record : data) {
                    Store.save(record);
                }
                return true;
        }
    }
}
