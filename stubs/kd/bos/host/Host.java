// Stand-in for the host platform (kd.bos), written for this module: the host part. It opens forms and lists, runs
// operations on records and sets the current user; the forms it opens are acted on through
// FormView, as a user would.
package kd.bos.host;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;

public final class Host {
    private Host() {
    }

    public static void login(long userId) {
        RequestContext.get().setCurrUserId(userId);
    }

    /** The parameter that shows a form, on a new record when pkId is null. */
    public static FormShowParameter form(String formId, Object pkId) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        return parameter;
    }

    public static FormShowParameter list(String entity) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(entity);
        return parameter;
    }

    /** Opens a form or a list; its licence check, if it has one, may refuse. */
    public static FormView open(FormShowParameter parameter) {
        return FormView.open(parameter, null);
    }

    public static OperationResult run(String entity, String operation, DynamicObject... records) {
        return Operations.execute(operation, entity, records, OperateOption.create());
    }
}
