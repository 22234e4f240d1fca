/*
 * Checks the case form opened behind the licence check. It covers combo items that follow the
 * treat mode, and adding or deleting progress through child forms with the case status that
 * results. It also covers which progress and proxy rows may be deleted, settling, pushing a lawyer
 * evaluation, and the levels the stage pickers offer. Child forms the case form shows collect in
 * shownForms in the order opened, and refusals collect as tips in form.tips. Each test therefore
 * asserts the full list of tips at its end.
 */
package kd.conc.conl.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.bos.host.Store;
import kd.conc.conl.HostTestBase;

/** Jobs 15-18: the case form, opened behind its licence check. */
public class CaseFormTest extends HostTestBase {
    private static FormView open(DynamicObject caseBill) {
        return behindLicence(Host.form("conl_case", caseBill.getPkValue()));
    }

    /**
     * Package-visible so FormsTest can reuse it; returns the combo's item values in the order they
     * are offered.
     */
    static List<String> items(FormView view, String key) {
        return view.<ComboEdit>getControl(key).getComboItems().stream().map(ComboItem::getValue).collect(Collectors.toList());
    }

    private static Object pk(Object record) {
        return ((DynamicObject) record).getPkValue();
    }

    @Test
    public void theSettleModesAndLawsuitTypesFollowTheTreatMode() {
        // Treat mode 1 offers settle modes 1 to 6 and lawsuit types 1 and 2. Changing the mode to
        // 2 on the open form swaps these to 7 to 10 and to 3 and 4 without reopening.
        FormView form = open(record("conl_case", "treatmode", "1"));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), items(form, "settlecasemode"));
        assertEquals(Arrays.asList("1", "2"), items(form, "lawsuittype"));

        form.getModel().setValue("treatmode", "2");

        assertEquals(Arrays.asList("7", "8", "9", "10"), items(form, "settlecasemode"));
        assertEquals(Arrays.asList("3", "4"), items(form, "lawsuittype"));
    }

    @Test
    public void newProgressIsSavedInItsFormAndHandedBackToTheCase() {
        record("conl_courtlevel", "id", FIRST_TRIAL);
        record("conl_courtlevel", "id", SECOND_TRIAL);
        DynamicObject currency = record("bd_currency");
        DynamicObject caseBill = record("conl_case", "treatmode", "1", "currency", currency.getPkValue());
        FormView form = open(caseBill);

        // newprogress opens a progress form as the first shown form and disables baritemap on the
        // case form until that child closes.
        assertTrue(form.invokeOperation("newprogress").isSuccess());
        FormView progress = form.shownForms.get(0);
        assertEquals(false, form.enabled.get("baritemap"));
        // The progress form is prefilled from the case: caseprocess points back at it and currency
        // is copied. For a case with no progress yet, the court level picker offers only
        // FIRST_TRIAL.
        assertEquals(caseBill.getPkValue(), pk(progress.getModel().getValue("caseprocess")));
        assertEquals(currency.getPkValue(), pk(progress.getModel().getValue("currency")));
        assertEquals(Collections.singletonList(FIRST_TRIAL), progress.pick("courtlevel", -1));
        progress.getModel().setValue("courtlevel", FIRST_TRIAL);
        assertTrue(progress.invokeOperation("save").isSuccess());
        // Closing the child hands the saved progress back. baritemap is enabled again, and the
        // stored case gains a progressentry row for the progress, with casestatus I.
        progress.close();

        assertEquals(true, form.enabled.get("baritemap"));
        DynamicObject saved = stored(caseBill);
        assertEquals("I", saved.getString("casestatus"));
        assertEquals(progress.getModel().getDataEntity().getPkValue(),
                pk(saved.getDynamicObjectCollection("progressentry").get(0).get("caseprogress")));
    }

    @Test
    public void aDeletionHandedBackGivesTheStatusOfTheProgressNowNewest() {
        DynamicObject caseBill = caseReaching(FIRST_TRIAL, SECOND_TRIAL);
        FormView form = open(caseBill);
        form.invokeOperation("newprogress");
        FormView progress = form.shownForms.get(0);

        // Deleting in the child form and closing it leaves one progressentry row on the stored
        // case. casestatus becomes I, the status of the FIRST_TRIAL row that is now newest.
        assertTrue(progress.invokeOperation("delete").isSuccess());
        progress.close();

        assertEquals(1, stored(caseBill).getDynamicObjectCollection("progressentry").size());
        assertEquals("I", stored(caseBill).getString("casestatus"));
    }

    @Test
    public void onlyTheNewestProgressRowThatNoProxyStageUsesIsDeletedAndTheStatusFollows() {
        DynamicObject caseBill = caseReaching(FIRST_TRIAL, SECOND_TRIAL, EXECUTE);
        // Proxy row 0 uses FIRST_TRIAL and proxy row 1 uses EXECUTE, the level of the newest
        // progress row.
        addRow(caseBill, "proxyentry", "proxycourtlevel", Collections.singletonList(FIRST_TRIAL));
        Store.save(addRow(caseBill, "proxyentry", "proxycourtlevel", Collections.singletonList(EXECUTE)));
        FormView form = open(caseBill);
        EntryGrid grid = form.getControl("progressentry");

        // The deletion is refused three times: with no row selected, with row 0 because it is not
        // the newest, and with row 2 while proxy row 1 still uses its level. The tips number rows
        // from 1. Clearing that proxy row's stages lets the deletion through, leaving two rows and
        // status J from the SECOND_TRIAL row now newest.
        assertFalse(form.invokeOperation("deleteprogressentry").isSuccess());
        grid.selectRows(0);
        assertFalse(form.invokeOperation("deleteprogressentry").isSuccess());
        grid.selectRows(2);
        assertFalse(form.invokeOperation("deleteprogressentry").isSuccess());
        form.getModel().setValue("proxycourtlevel", Collections.emptyList(), 1);
        assertTrue(form.invokeOperation("deleteprogressentry").isSuccess());

        assertEquals(Arrays.asList("请选择一行“进展分录”进行删除。", "只允许删除最新进展分录行。",
                "案件进展分录第3行“进展”，被代理人信息分录第2行“代理阶段”引用，不允许删除。"), form.tips);
        assertEquals(2, form.getModel().getEntryRowCount("progressentry"));
        assertEquals("J", form.getModel().getValue("casestatus"));
    }

    @Test
    public void theProgressNumberLinkOpensTheProgressDeletableOnlyOnTheNewestRow() {
        DynamicObject caseBill = caseReaching(FIRST_TRIAL, SECOND_TRIAL);
        FormView form = open(caseBill);

        // Each link opens the progress record of its row. Only the newest row's form gets the
        // custom param deletable set to 1, and the older one gets none.
        form.clickHyperLink("progressno", 0);
        form.clickHyperLink("progressno", 1);

        for (int row = 0; row < 2; row++) {
            Object progressId = pk(caseBill.getDynamicObjectCollection("progressentry").get(row).get("caseprogress"));
            assertEquals(progressId, form.shownForms.get(row).getModel().getDataEntity().getPkValue());
        }
        assertNull(form.shownForms.get(0).getFormShowParameter().getCustomParam("deletable"));
        assertEquals("1", form.shownForms.get(1).getFormShowParameter().getCustomParam("deletable"));

        // Deleting through the newest row's form and closing it drops that row from the stored
        // case and sets the status back to I.
        assertTrue(form.shownForms.get(1).invokeOperation("delete").isSuccess());
        form.shownForms.get(1).close();
        assertEquals(1, stored(caseBill).getDynamicObjectCollection("progressentry").size());
        assertEquals("I", stored(caseBill).getString("casestatus"));
    }

    @Test
    public void settlingNeedsASettleModeAndNotesAndSavesFirst() {
        DynamicObject caseBill = caseReaching(FIRST_TRIAL);
        Store.save(set(caseBill, "casestatus", "I"));
        FormView form = open(caseBill);

        // settlecase is refused first for a missing settle mode and then for missing notes. Every
        // attempt, refused or not, is recorded as settlecase followed by save, so three attempts
        // give three pairs.
        assertFalse(form.invokeOperation("settlecase").isSuccess());
        form.getModel().setValue("settlecasemode", "1");
        assertFalse(form.invokeOperation("settlecase").isSuccess());
        form.getModel().setValue("settlecasenotes", "Judged");
        assertTrue(form.invokeOperation("settlecase").isSuccess());

        assertEquals(Arrays.asList("请选择“结案方式”。", "请录入“结案说明”。"), form.tips);
        assertEquals(Arrays.asList("settlecase", "save", "settlecase", "save", "settlecase", "save"), form.invokedOperations);
        assertEquals("1", stored(caseBill).getString("settlecasemode"));
    }

    @Test
    public void evaluatedProxyRowsAreNotDeleted() {
        DynamicObject caseBill = set(Store.newRecord("conl_case"));
        // Rows 0 and 2 are marked evaluated and row 1 is not.
        for (boolean evaluated : new boolean[]{true, false, true}) {
            addRow(caseBill, "proxyentry", "isevaluated", evaluated);
        }
        FormView form = open(Store.save(caseBill));
        EntryGrid grid = form.getControl("proxyentry");

        // Selecting all three rows is refused as a whole with one tip naming rows 1 and 3, counted
        // from 1, so nothing is deleted. Selecting only the unevaluated row deletes it and leaves
        // two rows.
        grid.selectRows(0, 1, 2);
        assertFalse(form.invokeOperation("deleteproxyentry").isSuccess());
        grid.selectRows(1);
        assertTrue(form.invokeOperation("deleteproxyentry").isSuccess());

        assertEquals(Collections.singletonList("代理人信息的第1,3行已评价，不允许删除。"), form.tips);
        assertEquals(2, form.getModel().getEntryRowCount("proxyentry"));
    }

    @Test
    public void pushingAnEvaluationNeedsOneSavedUnevaluatedRowWithLawyerAndStages() {
        Object lawyer = record("conl_lawyer").getPkValue();
        List<Long> stages = Collections.singletonList(FIRST_TRIAL);
        DynamicObject caseBill = Store.newRecord("conl_case");
        // Row 0 is already evaluated, row 1 lacks a lawyer, and row 2 is complete.
        addRow(caseBill, "proxyentry", "lawyer", lawyer, "proxycourtlevel", stages, "isevaluated", true);
        addRow(caseBill, "proxyentry", "proxycourtlevel", stages);
        addRow(caseBill, "proxyentry", "lawyer", lawyer, "proxycourtlevel", stages);
        FormView form = open(Store.save(caseBill));
        EntryGrid grid = form.getControl("proxyentry");

        // The push is refused in turn for no selection, for two rows, for the evaluated row and
        // for the row missing its lawyer, and each refusal adds its own tip in that order.
        for (int[] rows : new int[][]{{}, {0, 2}, {0}, {1}}) {
            grid.selectRows(rows);
            assertFalse(form.invokeOperation("pushlawyerevaluation").isSuccess());
        }
        // Editing billno leaves the form with unsaved changes, so even the complete row is refused
        // with the save-first tip and no evaluation is stored.
        form.getModel().setValue("billno", "changed");
        grid.selectRows(2);
        assertFalse(form.invokeOperation("pushlawyerevaluation").isSuccess());

        assertEquals(Arrays.asList("请选择需要评价的律师分录行。", "请选择一条律师分录行进行评价。", "当前律师分录行已评价。",
                "请先维护“代理人信息”分录第2行的必录字段。", "请先保存当前单据。"), form.tips);
        assertTrue(Store.all("conl_lawyerevaluation").isEmpty());
    }

    @Test
    public void theStagePickersOfferOnlyTheCourtLevelsTheCaseReached() {
        DynamicObject caseBill = caseReaching(FIRST_TRIAL, SECOND_TRIAL);
        // EXECUTE exists as a court level, but no progress reaches it, so neither picker offers
        // it.
        record("conl_courtlevel", "id", EXECUTE);
        FormView form = open(caseBill);

        assertEquals(Arrays.asList(FIRST_TRIAL, SECOND_TRIAL), form.pick("proxycourtlevel", 0));
        assertEquals(Arrays.asList(FIRST_TRIAL, SECOND_TRIAL), form.pick("warningcourtlevel", -1));
    }
}
