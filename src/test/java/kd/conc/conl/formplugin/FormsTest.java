/*
 * Checks the module's other forms and the licence check. The case registration switches lawsuit
 * type after a confirmation, and the lawyer's years of practice stay in step with the licence
 * date. It also covers the lawyer list's link to evaluations, star ratings on an evaluation, and
 * the rows a referenced court level keeps. Forms the check guards are opened through behindLicence
 * and the rest through Host.open, so the last test can show the check refusing.
 */
package kd.conc.conl.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Rate;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.bos.host.Store;
import kd.bos.list.ListShowParameter;
import kd.conc.conl.HostTestBase;

/** Jobs 21-26: the case registration, lawyer, lawyer evaluation and court level forms, and the licence check. */
public class FormsTest extends HostTestBase {
    @Test
    public void switchingTheLawsuitTypeAsksFirstAndYesClearsTheCaseDetails() {
        DynamicObject registration = record("conl_caseregistration", "treatmode", "1", "lawsuittype", "1",
                "plaintiff", record("conl_party").getPkValue(), "court", record("conl_court").getPkValue(), "courtaddress", "Road 1");
        FormView form = behindLicence(Host.form("conl_caseregistration", registration.getPkValue()));
        assertEquals(Arrays.asList("1", "2"), CaseFormTest.items(form, "lawsuittype"));

        // Changing lawsuittype asks for confirmation first. No puts the old value 1 back, while
        // Yes keeps 2 and clears plaintiff, court and courtaddress, and each change adds one
        // confirm.
        form.getModel().setValue("lawsuittype", "2");
        form.answer(MessageBoxResult.No);
        assertEquals("1", form.getModel().getValue("lawsuittype"));
        assertEquals(1, form.confirms.size());
        form.getModel().setValue("lawsuittype", "2");
        form.answer(MessageBoxResult.Yes);

        assertEquals(2, form.confirms.size());
        assertEquals("2", form.getModel().getValue("lawsuittype"));
        assertNull(form.getModel().getValue("plaintiff"));
        assertNull(form.getModel().getValue("court"));
        assertNull(form.getModel().getValue("courtaddress"));
        // The lawsuittype items follow treatmode on this form too, so mode 2 offers 3 and 4.
        form.getModel().setValue("treatmode", "2");
        assertEquals(Arrays.asList("3", "4"), CaseFormTest.items(form, "lawsuittype"));
    }

    @Test
    public void theYearsOfPracticeFollowTheLicenceDateAndMoveIt() {
        // A licence date three years and one day ago gives 3 full years, and the computed value
        // does not mark the model as changed.
        Calendar licensed = Calendar.getInstance();
        licensed.add(Calendar.YEAR, -3);
        licensed.add(Calendar.DAY_OF_MONTH, -1);
        DynamicObject lawyer = record("conl_lawyer", "licensedate", licensed.getTime());
        FormView form = Host.open(Host.form("conl_lawyer", lawyer.getPkValue()));
        assertEquals(3, form.getModel().getValue("licenseyear"));
        assertFalse(form.getModel().getDataChanged());

        // Raising the years from 3 to 5 moves licensedate back by the two added years and keeps
        // the extra day, truncated to midnight.
        form.getModel().setValue("licenseyear", 5);

        licensed.add(Calendar.YEAR, -2);
        assertEquals(dayStart(licensed), form.getModel().getValue("licensedate"));

        // A new lawyer starts at 0 years, and the 6 set before saving shows again after reopening.
        FormView created = Host.open(Host.form("conl_lawyer", null));
        assertEquals(0, created.getModel().getValue("licenseyear"));
        created.getModel().setValue("licenseyear", 6);
        assertTrue(created.invokeOperation("save").isSuccess());
        FormView reopened = Host.open(Host.form("conl_lawyer", created.getModel().getDataEntity().getPkValue()));
        assertEquals(6, reopened.getModel().getValue("licenseyear"));

        // With no licence date, setting the years counts back from today. Both the record stored
        // undated and the one whose date was just cleared get midnight two years ago.
        FormView undated = Host.open(Host.form("conl_lawyer", record("conl_lawyer", "licensedate", null).getPkValue()));
        assertEquals(0, undated.getModel().getValue("licenseyear"));
        undated.getModel().setValue("licenseyear", 2);
        reopened.getModel().setValue("licensedate", null);
        reopened.getModel().setValue("licenseyear", 2);
        Calendar twoYearsAgo = Calendar.getInstance();
        twoYearsAgo.add(Calendar.YEAR, -2);
        assertEquals(dayStart(twoYearsAgo), undated.getModel().getValue("licensedate"));
        assertEquals(dayStart(twoYearsAgo), reopened.getModel().getValue("licensedate"));
    }

    /**
     * Truncates the given calendar in place to midnight and returns that time, so the caller's
     * calendar is changed.
     */
    private static Date dayStart(Calendar calendar) {
        for (int field : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) {
            calendar.set(field, 0);
        }
        return calendar.getTime();
    }

    @Test
    public void theCooperationCountLinkOpensTheLawyersEvaluations() {
        DynamicObject lawyer = record("conl_lawyer", "licensedate", new Date());
        FormView list = Host.open(Host.list("conl_lawyer"));
        list.selectListRows(lawyer.getPkValue());

        // The cooperationtimes link on row 0 shows the evaluation list modally, filtered on lawyer
        // equal to that row's id. The shown list is not opened, and the evaluation list is one of
        // the lists the licence check refuses.
        list.clickHyperLink("cooperationtimes", 0);

        ListShowParameter shown = (ListShowParameter) list.shownForms.get(0).getFormShowParameter();
        assertEquals("conl_lawyerevaluation", shown.getBillFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals("lawyer", shown.getListFilterParameter().getFilter().getProperty());
        assertEquals(lawyer.getPkValue(), shown.getListFilterParameter().getFilter().getValue());
        assertFalse(list.shownForms.get(0).isOpened());
    }

    @Test
    public void starClicksSetTheScoresAndTheOverallScoreAndStoredScoresShowAsStars() {
        FormView form = behindLicence(Host.form("conl_lawyerevaluation", null));
        // Each click sets one score, so 5 stars give scoreb 5.0. overallscore is the mean to two
        // decimals: (4+5+3+4+5)/5 = 4.20.
        int[] stars = {4, 5, 3, 4, 5};
        for (int i = 0; i < stars.length; i++) {
            form.<Rate>getControl("rate" + "abcde".charAt(i)).click(stars[i]);
        }
        assertEquals(new BigDecimal("5.0"), form.getModel().getValue("scoreb"));
        assertEquals(new BigDecimal("4.20"), form.getModel().getValue("overallscore"));

        // A stored scorea of 3.5 shows on ratea as 3.5 when the form reopens.
        DynamicObject stored = record("conl_lawyerevaluation", "scorea", new BigDecimal("3.5"));
        FormView reopened = behindLicence(Host.form("conl_lawyerevaluation", stored.getPkValue()));
        assertEquals(new BigDecimal("3.5"), reopened.<Rate>getControl("ratea").getRateScore());
    }

    @Test
    public void aCourtLevelThatCasesUseKeepsItsTreatModeAndReferencedRows() {
        DynamicObject used = set(Store.newRecord("conl_courtlevel"), "treatmode", "1");
        addRow(used, "judgmententry", "name", "Won");
        addRow(used, "judgmententry", "name", "Lost");
        addRow(used, "progressentry", "name", "Hearing");
        addRow(used, "validruleentry", "validrulename", "Judgment");
        Store.save(used);
        // The progress refers to the used level, to its first judgment row and, in a detail row,
        // to its first progress row; the free level is referred to by nothing.
        DynamicObject progress = set(Store.newRecord("conl_caseprogress"), "courtlevel", used.getPkValue(),
                "judgmentresult", used.getDynamicObjectCollection("judgmententry").get(0).getPkValue());
        Store.save(addRow(progress, "detailentry", "progress", used.getDynamicObjectCollection("progressentry").get(0).getPkValue()));
        DynamicObject free = Store.newRecord("conl_courtlevel");
        for (String rule : new String[]{"r0", "r1", "r2"}) {
            addRow(free, "validruleentry", "validrulename", rule);
        }
        Store.save(free);
        FormView form = Host.open(Host.form("conl_courtlevel", used.getPkValue()));
        FormView freeForm = Host.open(Host.form("conl_courtlevel", free.getPkValue()));

        // treatmode is disabled on the used level, while the free level's form never sets it.
        assertEquals(false, form.enabled.get("treatmode"));
        assertNull(freeForm.enabled.get("treatmode"));
        String[][] deletions = {{"deletejudgmententry", "judgmententry"}, {"deleteprogressentry", "progressentry"},
                {"deletevalidruleentry", "validruleentry"}};
        // On the used level, deleting row 0 of each of the three entries is refused, giving three
        // tips. The judgment row 1 that no progress refers to can still be deleted.
        for (String[] deletion : deletions) {
            form.<EntryGrid>getControl(deletion[1]).selectRows(0);
            assertFalse(deletion[0], form.invokeOperation(deletion[0]).isSuccess());
        }
        assertEquals(3, form.tips.size());
        assertEquals("当前审级被案件管理单引用，不允许删除分录行。", form.tips.get(0));
        form.<EntryGrid>getControl("judgmententry").selectRows(1);
        assertTrue(form.invokeOperation("deletejudgmententry").isSuccess());
        // On the free level, rows 2 and 0 selected out of order are both deleted, leaving only r1.
        freeForm.<EntryGrid>getControl("validruleentry").selectRows(2, 0);
        assertTrue(freeForm.invokeOperation("deletevalidruleentry").isSuccess());
        assertEquals(1, freeForm.getModel().getEntryRowCount("validruleentry"));
        assertEquals("r1", freeForm.getModel().getEntryRowEntity("validruleentry", 0).getString("validrulename"));
    }

    @Test
    public void theLicenceCheckRefusesToOpenTheCheckedFormsAndLists() {
        // All three forms and four lists refuse to open, with a cancel message naming the entity,
        // and a refused form has no data entity. The dispute registration form still opens.
        String[] forms = {"conl_case", "conl_caseregistration", "conl_lawyerevaluation"};
        String[] lists = {"conl_case", "conl_caseregistration", "conl_disputeregistration", "conl_lawyerevaluation"};
        for (String entity : forms) {
            FormView form = Host.open(Host.form(entity, null));
            assertFalse(entity, form.isOpened());
            assertTrue(form.cancelMessage, form.cancelMessage.contains(entity));
            assertNull(form.getModel().getDataEntity());
        }
        for (String entity : lists) {
            FormView list = Host.open(Host.list(entity));
            assertFalse(entity, list.isOpened());
            assertTrue(list.cancelMessage, list.cancelMessage.contains(entity));
        }
        assertTrue(Host.open(Host.form("conl_disputeregistration", null)).isOpened());
    }
}
