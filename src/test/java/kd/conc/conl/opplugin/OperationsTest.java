/*
 * Runs operations through Host.run on stored records, or through a list view for restartcase, and
 * checks success, messages and the store afterwards. The tests cover progress deleted along with a
 * case, reference checks on cases, disputes and base data, and the status codes set by submit,
 * audit and their reverses. They also cover the date and partner rules on submitting and settling,
 * and lawyer totals kept in step with evaluations. Cases with progress come from caseReaching, and
 * stored gives null once a record has been deleted.
 */
package kd.conc.conl.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.bos.host.Store;
import kd.conc.conl.HostTestBase;

/** Jobs 1-6 and 8-12: operations run by the host on records in the store. */
public class OperationsTest extends HostTestBase {
    @Test
    public void savingACaseDeletesTheProgressItsRowsNoLongerReference() {
        // stale has the case as caseprocess, but no progress the case itself reaches refers to it.
        DynamicObject caseBill = caseReaching(FIRST_TRIAL, SECOND_TRIAL);
        DynamicObject stale = record("conl_caseprogress", "caseprocess", caseBill.getPkValue());
        DynamicObject other = record("conl_caseprogress", "caseprocess", record("conl_case").getPkValue());

        assertTrue(Host.run("conl_case", "save", caseBill).isSuccess());

        assertNull(stored(stale));
        assertNotNull(stored(other));
        // Three remain: the other case's progress plus the two created by caseReaching for
        // FIRST_TRIAL and SECOND_TRIAL.
        assertEquals(3, Store.all("conl_caseprogress").size());
    }

    @Test
    public void deletingACaseIsRefusedWhileAnotherCaseRefersToItAndTakesItsProgressWithIt() {
        DynamicObject referenced = record("conl_case", "billno", "C0");
        DynamicObject referring = caseReaching(FIRST_TRIAL);
        // referring points at referenced through relatecase, so only referenced is blocked.
        Store.save(set(referring, "billno", "C1", "relatecase", referenced.getPkValue()));

        OperationResult refused = Host.run("conl_case", "delete", referenced);
        // Nothing refers to referring, so its delete succeeds and its progress goes with it,
        // leaving none in the store. The messages serve as the assertion text if it fails.
        OperationResult deleted = Host.run("conl_case", "delete", referring);

        assertFalse(refused.isSuccess());
        assertEquals(Collections.singletonList("被“C1”引用，不允许删除。"), refused.getMessages());
        assertNotNull(stored(referenced));
        assertTrue(deleted.getMessages().toString(), deleted.isSuccess());
        assertNull(stored(referring));
        assertTrue(Store.all("conl_caseprogress").isEmpty());
    }

    @Test
    public void theRefusalListsThreeBillNumbersThenTheCount() {
        DynamicObject referenced = record("conl_case", "billno", "C0");
        for (String billNo : new String[]{"C1", "C2", "C3", "C4"}) {
            record("conl_case", "billno", billNo, "relatecase", referenced.getPkValue());
        }

        OperationResult refused = Host.run("conl_case", "delete", referenced);

        // With four referrers, the message names only C1, C2 and C3 and then gives the total, 4.
        assertEquals(Collections.singletonList("被“C1”、“C2”、“C3”等4张单据引用，不允许删除。"), refused.getMessages());
    }

    @Test
    public void deletingADisputeIsRefusedWhileACaseRegistrationRefersToIt() {
        DynamicObject referenced = record("conl_disputeregistration", "billno", "D1");
        record("conl_caseregistration", "billno", "R1", "relatedispute", referenced.getPkValue());
        DynamicObject free = record("conl_disputeregistration", "billno", "D2");

        // The run as a whole reports failure, yet free is still deleted, so only the referenced
        // record is held back.
        assertFalse(Host.run("conl_disputeregistration", "delete", referenced, free).isSuccess());

        assertNotNull(stored(referenced));
        assertNull(stored(free));
    }

    @Test
    public void deletingBaseDataIsRefusedWhileAnyRecordRefersToIt() {
        DynamicObject court = record("conl_court");
        DynamicObject lawFirm = record("conl_lawfirm");
        DynamicObject lawyer = record("conl_lawyer");
        DynamicObject party = record("conl_party");
        DynamicObject summary = record("conl_casesummary");
        // One case refers to all five base records: court, plaintiff and casesummary in the
        // header, and lawyer and lawfirm in a proxyentry row.
        DynamicObject caseBill = set(Store.newRecord("conl_case"), "court", court.getPkValue(), "plaintiff", party.getPkValue(),
                "casesummary", summary.getPkValue());
        Store.save(addRow(caseBill, "proxyentry", "lawyer", lawyer.getPkValue(), "lawfirm", lawFirm.getPkValue()));

        for (DynamicObject used : Arrays.asList(court, lawFirm, lawyer, party, summary)) {
            // The entity name comes from the record's type. Each pass therefore deletes a used
            // record together with a fresh, unreferenced one of the same kind.
            String entity = used.getDynamicObjectType().getName();
            DynamicObject free = record(entity);
            OperationResult result = Host.run(entity, "delete", used, free);
            // The entity name serves as the assertion text, so a failure names the kind. Each
            // batch gives exactly one refusal and removes only free.
            assertEquals(entity, Collections.singletonList("基础数据被引用。"), result.getMessages());
            assertNotNull(entity, stored(used));
            assertNull(entity, stored(free));
        }
    }

    @Test
    public void submitUnsubmitAuditAndUnauditSetTheStatusField() {
        DynamicObject dispute = record("conl_disputeregistration");
        DynamicObject registration = record("conl_caseregistration", "lawsuittype", "1");
        // Steps apply in order to both records, and each expected code is the status after that
        // step: B after submit, A after unsubmit or unaudit, and C after audit.
        String[][] steps = {{"submit", "B"}, {"unsubmit", "A"}, {"submit", "B"}, {"audit", "C"}, {"unaudit", "A"}};

        for (String[] step : steps) {
            assertTrue(Host.run("conl_disputeregistration", step[0], dispute).isSuccess());
            assertTrue(Host.run("conl_caseregistration", step[0], registration).isSuccess());
            assertEquals(step[0], step[1], stored(dispute).getString("disputestatus"));
            assertEquals(step[0], step[1], stored(registration).getString("casestatus"));
        }
    }

    @Test
    public void submittingAsDefendantIsRefusedWhenTheDueDateIsBeforeTheBillDate() {
        Date billDate = new Date();
        // The due date falls one second before the bill date.
        Date dueDate = new Date(billDate.getTime() - 1000L);
        for (String type : new String[]{"1", "2", "3", "4"}) {
            DynamicObject registration = record("conl_caseregistration", "lawsuittype", type, "billdate", billDate, "duedate", dueDate);

            OperationResult result = Host.run("conl_caseregistration", "submit", registration);

            // Only types 2 and 4 are checked. Their submits fail and leave status A, while types 1
            // and 3 submit to B.
            boolean checked = "2".equals(type) || "4".equals(type);
            assertEquals(type, !checked, result.isSuccess());
            assertEquals(type, checked ? "A" : "B", stored(registration).getString("casestatus"));
        }
        // A due date equal to the bill date is not before it, so the type 2 submit passes.
        DynamicObject onTime = record("conl_caseregistration", "lawsuittype", "2", "billdate", billDate, "duedate", billDate);
        assertTrue(Host.run("conl_caseregistration", "submit", onTime).isSuccess());
    }

    @Test
    public void auditingALetterOfType2StampsItsLetterDate() {
        DynamicObject stamped = record("conl_disputeregistration", "lettertype", "2");
        DynamicObject kept = record("conl_disputeregistration", "lettertype", "1");

        // Both records are audited in one run, and only lettertype 2 is expected to get a
        // letterdate.
        assertTrue(Host.run("conl_disputeregistration", "audit", stamped, kept).isSuccess());

        assertNotNull(stored(stamped).getDate("letterdate"));
        assertNull(stored(kept).getDate("letterdate"));
    }

    @Test
    public void settlingIsRefusedForRegisteredOrClosedCasesAndForAPartnerCaseWithoutProxyRows() {
        DynamicObject registered = record("conl_case", "casestatus", "F");
        DynamicObject closed = record("conl_case", "casestatus", "G");
        DynamicObject partnerWithoutProxy = record("conl_case", "casestatus", "I", "isprocessbypartner", true);
        DynamicObject partnerWithProxy = Store.save(addRow(set(Store.newRecord("conl_case"), "casestatus", "I",
                "isprocessbypartner", true), "proxyentry", "lawyer", record("conl_lawyer").getPkValue()));

        for (DynamicObject refused : Arrays.asList(registered, closed, partnerWithoutProxy)) {
            assertFalse(Host.run("conl_case", "settlecase", refused).isSuccess());
        }
        // closed is given partner handling in memory, with no proxy rows, and run again. Two
        // messages mean the status and the missing proxy rows are both reported, not just the
        // first failure.
        OperationResult both = Host.run("conl_case", "settlecase", set(closed, "isprocessbypartner", true));
        assertEquals(2, both.getMessages().size());
        assertTrue(Host.run("conl_case", "settlecase", partnerWithProxy).isSuccess());
    }

    @Test
    public void closingACaseSetsItsBillStatusToC() {
        DynamicObject caseBill = record("conl_case");

        assertTrue(Host.run("conl_case", "closecase", caseBill).isSuccess());

        assertEquals("C", stored(caseBill).getString("billstatus"));
    }

    @Test
    public void restartingACaseDerivesItsStatusFromItsNewestProgressAndRefreshesTheList() {
        DynamicObject caseBill = caseReaching(FIRST_TRIAL, SECOND_TRIAL);
        DynamicObject noProgress = record("conl_case", "casestatus", "G");
        // The list is opened through behindLicence, and both cases are selected before restartcase
        // runs on the list.
        FormView list = behindLicence(Host.list("conl_case"));
        list.selectListRows(caseBill.getPkValue(), noProgress.getPkValue());

        assertTrue(list.invokeOperation("restartcase").isSuccess());

        // The case with FIRST_TRIAL and SECOND_TRIAL progress ends in J. The case with no progress
        // goes from G to F.
        assertEquals("J", stored(caseBill).getString("casestatus"));
        assertEquals("F", stored(noProgress).getString("casestatus"));
        // The list is expected to record a refresh right after the successful restart.
        assertEquals(Arrays.asList("restartcase", "refresh"), list.invokedOperations);
    }

    @Test
    public void auditingAnEvaluationAddsItsRowsToTheLawyerAndUnauditingTakesThemBack() {
        DynamicObject lawyer = record("conl_lawyer", "cooperationtimes", 4, "evaluationscore", new BigDecimal("80.00"));
        DynamicObject evaluation = record("conl_lawyerevaluation", "lawyer", lawyer.getPkValue(), "overallscore",
                new BigDecimal("90"), "proxycourtlevel", Arrays.asList(FIRST_TRIAL, SECOND_TRIAL));

        // Two proxy court levels count as two cooperations, so 4 + 2 = 6. The score becomes (80.00
        // × 4 + 90 × 2) / 6 = 500 / 6 = 83.33 at two places.
        assertTrue(Host.run("conl_lawyerevaluation", "audit", evaluation).isSuccess());
        assertEquals(6, stored(lawyer).getInt("cooperationtimes"));
        assertEquals(new BigDecimal("83.33"), stored(lawyer).getBigDecimal("evaluationscore"));

        // Unaudit is expected to bring back the figures from before the audit, 4 and 80.00.
        assertTrue(Host.run("conl_lawyerevaluation", "unaudit", evaluation).isSuccess());
        assertEquals(4, stored(lawyer).getInt("cooperationtimes"));
        assertEquals(new BigDecimal("80.00"), stored(lawyer).getBigDecimal("evaluationscore"));
    }
}
