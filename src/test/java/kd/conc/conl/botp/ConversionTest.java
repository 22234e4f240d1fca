/*
 * Checks the module's conversion pushes through the host. Auditing a case registration of lawsuit
 * type 2 makes a case. Pushing one case proxy row makes one lawyer evaluation. pushcase runs from
 * the dispute and case registration lists. The helper's rule choice is checked last. Rules a test
 * adds to the shared Metadata list are trimmed after it, back to the count seen when the test
 * instance was made, so no rule leaks into the next test.
 */
package kd.conc.conl.botp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.EntryGrid;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.bos.host.Metadata;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.conc.conl.HostTestBase;
import kd.conc.conl.business.helper.BotpHelper;

/** Jobs 7, 13 and 14: pushes through the module's conversion rules. */
public class ConversionTest extends HostTestBase {
    /**
     * JUnit builds a new instance for each test method, so this holds the rule count before the
     * current test adds any.
     */
    private final int ruleCount = Metadata.rules().size();

    @After
    public void removeAddedRules() {
        // Removes the element at index ruleCount until the size is back, which drops only the
        // rules appended after construction.
        while (Metadata.rules().size() > ruleCount) {
            Metadata.rules().remove(ruleCount);
        }
    }

    /**
     * Finds the stored records of an entity whose field equals the given record's id.
     */
    private static List<DynamicObject> referring(String entity, String field, DynamicObject record) {
        return Store.find(entity, Collections.singletonList(new QFilter(field, "=", record.getPkValue())));
    }

    @Test
    public void auditingACaseRegistrationOfType2MakesACaseAndRefreshesTheForm() {
        DynamicObject dispute = record("conl_disputeregistration");
        DynamicObject prosecuted = record("conl_caseregistration", "lawsuittype", "2", "treatmode", "1",
                "relatedispute", dispute.getPkValue(), "courtaddress", "No. 1 Court Road");
        // A lawsuittype 1 registration on a different dispute is audited alongside as the one that
        // must not make a case.
        DynamicObject prosecuting = record("conl_caseregistration", "lawsuittype", "1", "relatedispute", record("conl_disputeregistration").getPkValue());
        FormView made = behindLicence(Host.form("conl_caseregistration", prosecuted.getPkValue()));
        FormView notMade = behindLicence(Host.form("conl_caseregistration", prosecuting.getPkValue()));

        // Both audits succeed, but only the type 2 registration makes a case. That case copies
        // relatedispute and courtaddress and gets casestatus F, and its form records a refresh
        // after the audit.
        assertTrue(made.invokeOperation("audit").isSuccess());
        assertTrue(notMade.invokeOperation("audit").isSuccess());

        List<DynamicObject> cases = Store.all("conl_case");
        assertEquals(1, cases.size());
        assertEquals(dispute.getPkValue(), cases.get(0).getDynamicObject("relatedispute").getPkValue());
        assertEquals("No. 1 Court Road", cases.get(0).getString("courtaddress"));
        assertEquals("F", cases.get(0).getString("casestatus"));
        assertEquals(Arrays.asList("audit", "refresh"), made.invokedOperations);
        assertEquals(Collections.singletonList("audit"), notMade.invokedOperations);
    }

    @Test
    public void pushingACaseProxyRowMakesAnEvaluationOfThatRowOnly() {
        DynamicObject first = record("conl_lawyer", "name", "first");
        DynamicObject second = record("conl_lawyer", "name", "second");
        DynamicObject caseBill = caseReaching(FIRST_TRIAL, SECOND_TRIAL);
        // Proxy row 0 has FIRST_TRIAL as its only stage and row 1 has both stages. Selecting row 1
        // must push that row alone and carry both stages into the evaluation's proxycourtlevel.
        addRow(caseBill, "proxyentry", "lawyer", first.getPkValue(), "proxycourtlevel", Collections.singletonList(FIRST_TRIAL));
        addRow(caseBill, "proxyentry", "lawyer", second.getPkValue(), "proxycourtlevel", Arrays.asList(FIRST_TRIAL, SECOND_TRIAL));
        Store.save(caseBill);
        FormView form = behindLicence(Host.form("conl_case", caseBill.getPkValue()));
        form.<EntryGrid>getControl("proxyentry").selectRows(1);

        assertTrue(form.invokeOperation("pushlawyerevaluation").isSuccess());

        List<DynamicObject> evaluations = Store.all("conl_lawyerevaluation");
        assertEquals(1, evaluations.size());
        assertEquals("second", evaluations.get(0).getDynamicObject("lawyer").getString("name"));
        // Rows of the multi-select proxycourtlevel hold their court level under fbasedataid, and
        // the levels come back in stored order.
        assertEquals(Arrays.asList(FIRST_TRIAL, SECOND_TRIAL), evaluations.get(0).getDynamicObjectCollection("proxycourtlevel")
                .stream().map(row -> row.getDynamicObject("fbasedataid").getPkValue()).collect(Collectors.toList()));
    }

    @Test
    public void pushcaseFromTheRegistrationListsWorksOnOneSelectedRowOnly() {
        DynamicObject dispute = record("conl_disputeregistration", "disputeamount", new BigDecimal("500"));
        DynamicObject other = record("conl_disputeregistration");
        DynamicObject registration = record("conl_caseregistration", "relatedispute", dispute.getPkValue());
        FormView disputes = behindLicence(Host.list("conl_disputeregistration"));
        FormView registrations = behindLicence(Host.list("conl_caseregistration"));

        // With two rows selected on each list, pushcase is refused with the select-one tip and
        // nothing is pushed. The registration count stays at the two the test stored.
        disputes.selectListRows(dispute.getPkValue(), other.getPkValue());
        registrations.selectListRows(registration.getPkValue(), record("conl_caseregistration").getPkValue());
        assertEquals(false, disputes.invokeOperation("pushcase").isSuccess());
        assertEquals(false, registrations.invokeOperation("pushcase").isSuccess());
        assertEquals(Collections.singletonList("请选择一条数据进行操作。"), disputes.tips);
        assertEquals(Collections.singletonList("请选择一条数据进行操作。"), registrations.tips);
        assertEquals(2, Store.all("conl_caseregistration").size());

        // With one row each, both pushes succeed. The dispute push adds a second registration, the
        // pushed one, whose lawsuitamount is the disputeamount of 500. The registration push makes
        // one case on the same dispute.
        disputes.selectListRows(dispute.getPkValue());
        registrations.selectListRows(registration.getPkValue());
        assertTrue(disputes.invokeOperation("pushcase").isSuccess());
        assertTrue(registrations.invokeOperation("pushcase").isSuccess());
        List<DynamicObject> pushed = referring("conl_caseregistration", "relatedispute", dispute);
        assertEquals(2, pushed.size());
        assertEquals(new BigDecimal("500"), pushed.get(1).getBigDecimal("lawsuitamount"));
        assertEquals(1, referring("conl_case", "relatedispute", dispute).size());
    }

    /**
     * Appends a conl_case to conl_case rule as a JSON object with the given id, enabled and
     * default flags; removeAddedRules drops it after the test.
     */
    private static void addRule(String id, boolean enabled, boolean isDefault) {
        JSONObject rule = new JSONObject();
        rule.put("id", id);
        rule.put("source", "conl_case");
        rule.put("target", "conl_case");
        rule.put("enabled", enabled);
        rule.put("default", isDefault);
        Metadata.rules().add(rule);
    }

    @Test
    public void theDefaultRuleIsChosenFirstElseTheFirstEnabledAndNoneGivesNoPush() {
        // With no rule for the entity pair, findBotpRule returns null and batchPush returns null
        // instead of pushing.
        assertNull(BotpHelper.findBotpRule("conl_case", "conl_case"));
        assertNull(BotpHelper.batchPush(Collections.singletonList(record("conl_case")), "conl_case"));
        // A disabled default rule is skipped, and of two enabled non-default rules the first added
        // wins. An enabled default rule, added later, then wins over both.
        addRule("disabled", false, true);
        assertNull(BotpHelper.findBotpRule("conl_case", "conl_case"));
        addRule("first enabled", true, false);
        addRule("second enabled", true, false);
        assertEquals("first enabled", BotpHelper.findBotpRule("conl_case", "conl_case").getId());
        addRule("default", true, true);
        assertEquals("default", BotpHelper.findBotpRule("conl_case", "conl_case").getId());
    }
}
