/*
 * Runs the module end to end through the host and prints each outcome. It seeds an org, a user, a
 * currency, two court levels and a lawyer, and logs in. It then fills and audits a dispute
 * registration on its form, pushes it to a case registration, audits that registration into a case
 * and opens the case form. The steps must run in this order because each one reads records the
 * previous step stored. The seeding and login happen before the dispute form opens, and the form's
 * org, operator, operateorg and currency are printed back from it.
 */
package kd.conc.conl.example;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

/**
 * Plays the host with the stand-in in stubs/: a dispute registration from its form to a case
 * registration, a case registration of type 2 audited into a case, and the case form's licence
 * check.
 */
public class Example {
    public static void main(String[] args) {
        DynamicObject org = record("bos_org", "name", "Head office", "iscompany", true);
        DynamicObject user = Store.newRecord("bos_user");
        user.set("name", "Li Lei");
        // The user's entry row points its dpt at the org, and the user is saved only after the row
        // is added so the row is stored with it.
        user.getDynamicObjectCollection("entryentity").addNew().set("dpt", org.getPkValue());
        Store.save(user);
        DynamicObject currency = record("bd_currency", "name", "CNY");
        // Links the org to the currency through an accounting-system base record; the returned
        // record is dropped because only its stored presence matters.
        record("bd_accountingsys_base", "baseacctorg", org.getPkValue(), "basecurrrency", currency.getPkValue());
        // These fixed ids are the same values the tests name FIRST_TRIAL and ARBITRATION_TRIAL,
        // here with treat modes 1 and 2.
        record("conl_courtlevel", "id", 1996326750270816256L, "name", "First trial", "treatmode", "1");
        record("conl_courtlevel", "id", 2005754013097700352L, "name", "Arbitration", "treatmode", "2");
        record("conl_lawyer", "name", "Han Meimei", "licensedate", new Date());
        // Logs in as the saved user by its id before any form is opened.
        Host.login(user.getLong("id"));
        System.out.println("Made org, user, currency, two court levels and a lawyer.");

        // A null id opens a new, empty dispute registration.
        FormView dispute = Host.open(Host.form("conl_disputeregistration", null));
        System.out.println("Dispute registration form filled: org=" + name(dispute, "org") + ", operator="
                + name(dispute, "operator") + ", operateorg=" + name(dispute, "operateorg") + ", currency="
                + name(dispute, "currency"));
        dispute.getModel().setValue("billno", "DR-001");
        dispute.getModel().setValue("lettertype", "2");
        dispute.getModel().setValue("disputeamount", new BigDecimal("1000.00"));
        // Runs save, submit and audit in order on the same view without stopping at a refusal, and
        // prints each step's messages and the disputestatus after it.
        for (String operation : new String[]{"save", "submit", "audit"}) {
            OperationResult result = dispute.invokeOperation(operation);
            System.out.println(operation + ": " + (result.isSuccess() ? "done" : "refused " + result.getMessages())
                    + ", disputestatus=" + dispute.getModel().getValue("disputestatus"));
        }
        System.out.println("Letter date stamped on audit: " + dispute.getModel().getValue("letterdate"));

        // pushcase runs on the dispute's data entity through Host.run rather than the form, and
        // the resulting case registrations are found by their relatedispute reference.
        OperationResult pushed = Host.run("conl_disputeregistration", "pushcase", dispute.getModel().getDataEntity());
        List<DynamicObject> registrations = Store.find("conl_caseregistration", Collections.singletonList(
                new QFilter("relatedispute", "=", dispute.getModel().getDataEntity().getPkValue())));
        System.out.println("pushcase: " + (pushed.isSuccess() ? "done" : "refused") + ", case registrations of DR-001: "
                + registrations.size());

        // Takes the first registration found and fills what its audit needs; lawsuittype 2 is the
        // type whose audit makes a case, and duedate is 86400000 ms, one day, after now.
        DynamicObject registration = registrations.get(0);
        registration.set("billno", "CR-001");
        registration.set("treatmode", "1");
        registration.set("lawsuittype", "2");
        registration.set("billdate", new Date());
        registration.set("duedate", new Date(System.currentTimeMillis() + 86400000L));
        // Each operation is run on the same record object, so casestatus is read from that object
        // after every step.
        for (String operation : new String[]{"save", "submit", "audit"}) {
            OperationResult result = Host.run("conl_caseregistration", operation, registration);
            System.out.println("case registration " + operation + ": " + (result.isSuccess() ? "done" : "refused "
                    + result.getMessages()) + ", casestatus=" + registration.getString("casestatus"));
        }
        // Cases are found through the same dispute reference the registration carried.
        List<DynamicObject> cases = Store.find("conl_case", Collections.singletonList(
                new QFilter("relatedispute", "=", dispute.getModel().getDataEntity().getPkValue())));
        for (DynamicObject made : cases) {
            System.out.println("Case made: id=" + made.getPkValue() + ", casestatus=" + made.getString("casestatus")
                    + ", lawsuittype=" + made.getString("lawsuittype") + ", lawsuitamount=" + made.getBigDecimal("lawsuitamount"));
        }

        // If no case was made, a null id opens a new case form instead; if the licence check
        // refuses the form, its cancel message is printed.
        FormView caseForm = Host.open(Host.form("conl_case", cases.isEmpty() ? null : cases.get(0).getPkValue()));
        System.out.println("Opening the case form: " + (caseForm.isOpened() ? "opened" : "refused: " + caseForm.cancelMessage));
    }

    /**
     * Sets alternating key and value arguments on a new record and saves it; an odd argument count
     * makes keysAndValues[i + 1] go out of bounds.
     */
    private static DynamicObject record(String entity, Object... keysAndValues) {
        DynamicObject record = Store.newRecord(entity);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.set((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return Store.save(record);
    }

    /**
     * Reads a reference field from the form model and returns its name, or (none) when it is
     * unset; the cast fails if the field holds anything other than a DynamicObject.
     */
    private static String name(FormView view, String key) {
        DynamicObject value = (DynamicObject) view.getModel().getValue(key);
        return value == null ? "(none)" : value.getString("name");
    }
}
