/*
 * Drives the case progress form through the host harness. Each test builds court levels, cases and
 * attachments in the store, then opens conl_caseprogress with custom parameters. It then edits the
 * model or invokes operations and pickers, and asserts on the model, status, visibility, tips,
 * updated views and downloads that the view records. The courtLevel helper supplies one level with
 * three rules, one judgment row and one progress row, and several tests reuse it as the source of
 * attachment types and picker choices. All tests but one pass deletable "1", because without it
 * the form opens in VIEW status and refuses delete.
 */
package kd.conc.conl.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.ComboEdit;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.bos.host.Store;
import kd.conc.conl.HostTestBase;

/** Job 19: the case progress form. */
public class ProgressFormTest extends HostTestBase {
    /**
     * Builds and saves a court level with the given id. Its three rules differ on purpose:
     * Judgment is enabled and required, Old is required but not enabled, and Notice is enabled but
     * optional. The attachment test relies on this mix, expecting only Judgment and Notice as
     * combo items and a save refusal only for Judgment.
     */
    private static DynamicObject courtLevel(long id) {
        DynamicObject level = set(Store.newRecord("conl_courtlevel"), "id", id);
        addRow(level, "validruleentry", "validrulename", "Judgment", "isvalidruleenable", true, "ismustinput", true);
        addRow(level, "validruleentry", "validrulename", "Old", "ismustinput", true);
        addRow(level, "validruleentry", "validrulename", "Notice", "isvalidruleenable", true);
        addRow(level, "judgmententry", "name", "Won");
        addRow(level, "progressentry", "name", "Hearing");
        return Store.save(level);
    }

    /**
     * Opens the progress form for pkId, which is null for a new record, after setting custom
     * parameters from alternating key and value arguments. An odd argument count makes the last
     * key read past the array end, and a key that is not a String fails the cast.
     */
    private static FormView open(Object pkId, Object... keysAndParams) {
        FormShowParameter parameter = Host.form("conl_caseprogress", pkId);
        for (int i = 0; i < keysAndParams.length; i += 2) {
            parameter.setCustomParam((String) keysAndParams[i], keysAndParams[i + 1]);
        }
        return Host.open(parameter);
    }

    /**
     * Gives the pk of the first row of the named entry. This is how the tests refer to the single
     * judgment or progress row that courtLevel creates.
     */
    private static Object rowId(DynamicObject record, String entry) {
        return record.getDynamicObjectCollection(entry).get(0).getPkValue();
    }

    @Test
    public void aNewProgressTakesTheCaseAndCurrencyFromItsParameters() {
        DynamicObject caseBill = record("conl_case");
        DynamicObject currency = record("bd_currency");

        // The parameters carry bare pks for the case and the currency. The test expects them
        // resolved to records in caseprocess and currency, advconap1 hidden with isSecure false,
        // and the new record open in EDIT status.
        FormView form = open(null, "caseProcessId", caseBill.getPkValue(), "caseCurrencyId", currency.getPkValue(),
                "deletable", "1", "isSecure", false);

        assertEquals(caseBill.getPkValue(), ((DynamicObject) form.getModel().getValue("caseprocess")).getPkValue());
        assertEquals(currency.getPkValue(), ((DynamicObject) form.getModel().getValue("currency")).getPkValue());
        assertEquals(false, form.visible.get("advconap1"));
        assertEquals(OperationStatus.EDIT, form.status);
    }

    @Test
    public void theEnabledRulesAreTheAttachmentTypesAndSavingNeedsTheFilesOfRequiredOnes() {
        DynamicObject progress = record("conl_caseprogress", "courtlevel", courtLevel(FIRST_TRIAL).getPkValue());
        Object attachment = record("bd_attachment", "name", "a.pdf").getPkValue();
        FormView form = open(progress.getPkValue(), "deletable", "1");

        // The combo items follow the enabled rules in entry order. Old is left out because its
        // isvalidruleenable is never set.
        assertEquals(Arrays.asList("Judgment", "Notice"), form.<ComboEdit>getControl("attachmenttype").getComboItems()
                .stream().map(item -> item.getCaption().toString()).collect(Collectors.toList()));
        // A save with no attachment rows fails because Judgment is required. A row typed "1"
        // without files fails again, and only once that row's file list is set does the save
        // succeed.
        assertFalse(form.invokeOperation("save").isSuccess());
        int row = form.getModel().createNewEntryRow("attachmententry");
        form.getModel().setValue("attachmenttype", "1", row);
        assertFalse(form.invokeOperation("save").isSuccess());
        form.getModel().setValue("attachment", Collections.singletonList(attachment), row);
        assertTrue(form.invokeOperation("save").isSuccess());

        // Each failed save leaves one tip and the successful save leaves none, so exactly two
        // identical refusals are expected. Because they name Judgment, they also show that combo
        // value "1" stands for Judgment.
        String refusal = "案件文书页签的附件类型是Judgment时，必须上传附件，请修改后重试。";
        assertEquals(Arrays.asList(refusal, refusal), form.tips);
    }

    @Test
    public void theAttachmentNamesUploaderAndTimeFollowTheFiles() {
        DynamicObject user = record("bos_user");
        // The logged-in user is the one the row's uploader is expected to match.
        Host.login(user.getLong("id"));
        Object first = record("bd_attachment", "name", "a.pdf").getPkValue();
        Object second = record("bd_attachment", "name", "b.doc").getPkValue();
        FormView form = open(null, "deletable", "1");
        int row = form.getModel().createNewEntryRow("attachmententry");

        // Setting two files joins their names with an underscore in list order, so a.pdf and b.doc
        // give "a.pdf_b.doc". The row also gets the logged-in user and an upload time.
        form.getModel().setValue("attachment", Arrays.asList(first, second), row);
        assertEquals("a.pdf_b.doc", form.getModel().getValue("attachmentname", row));
        assertEquals(user.getPkValue(), ((DynamicObject) form.getModel().getValue("uploader", row)).getPkValue());
        assertNotNull(form.getModel().getValue("uploadtime", row));

        // Clearing to an empty list resets the name to an empty string, not null, and clears both
        // the uploader and the upload time.
        form.getModel().setValue("attachment", Collections.emptyList(), row);
        assertEquals("", form.getModel().getValue("attachmentname", row));
        assertNull(form.getModel().getValue("uploader", row));
        assertNull(form.getModel().getValue("uploadtime", row));
    }

    @Test
    public void aCourtLevelChangeClearsWhatDependedOnIt() {
        DynamicObject level = courtLevel(FIRST_TRIAL);
        // The saved progress points at the first level's judgment row, has a detail row pointing
        // at its progress row, and has an attachment row typed "1". All three therefore depend on
        // that level.
        DynamicObject progress = set(Store.newRecord("conl_caseprogress"), "courtlevel", level.getPkValue(),
                "judgmentresult", rowId(level, "judgmententry"));
        addRow(progress, "detailentry", "progress", rowId(level, "progressentry"));
        addRow(progress, "attachmententry", "attachmenttype", "1");
        FormView form = open(Store.save(progress).getPkValue(), "deletable", "1");

        // The second level has entries with the same names, yet its row pks differ, so each
        // dependent value is expected to clear.
        form.getModel().setValue("courtlevel", courtLevel(SECOND_TRIAL).getPkValue());

        assertNull(form.getModel().getValue("judgmentresult"));
        assertNull(form.getModel().getValue("progress", 0));
        assertNull(form.getModel().getValue("attachmenttype", 0));
        // Only the header field judgmentresult is expected in updatedViews. The two entry fields
        // are cleared without a recorded view update.
        assertEquals(Collections.singletonList("judgmentresult"), form.updatedViews);
    }

    @Test
    public void withoutTheDeletableParameterTheFormIsReadOnlyAndDeleteIsRefused() {
        DynamicObject progress = record("conl_caseprogress");
        // With no deletable parameter, the form opens in VIEW status with bar_save hidden. Delete
        // yields one refusal tip, and the record stays in the store.
        FormView locked = open(progress.getPkValue());

        assertFalse(locked.invokeOperation("delete").isSuccess());
        assertEquals(OperationStatus.VIEW, locked.status);
        assertEquals(false, locked.visible.get("bar_save"));
        assertEquals(Collections.singletonList("当前审级是最新审级，不允许删除。"), locked.tips);
        assertNotNull(stored(progress));

        // Reopening with deletable "1" lets the same delete succeed, so the refusal hangs on that
        // parameter alone.
        assertTrue(open(progress.getPkValue(), "deletable", "1").invokeOperation("delete").isSuccess());
        assertNull(stored(progress));
    }

    @Test
    public void batchDownloadHandsTheViewEachSelectedFileOnce() {
        Object first = record("bd_attachment", "name", "a.pdf", "url", "files/a.pdf").getPkValue();
        Object second = record("bd_attachment", "name", "b.doc", "url", "files/b.doc").getPkValue();
        DynamicObject progress = Store.newRecord("conl_caseprogress");
        addRow(progress, "attachmententry", "attachment", Collections.singletonList(first));
        addRow(progress, "attachmententry", "attachment", Arrays.asList(first, second));
        FormView form = open(Store.save(progress).getPkValue(), "deletable", "1");

        // The first invocation runs before any row is selected and only leaves the select-rows
        // tip. The second runs after both rows are selected and produces the downloads.
        form.invokeOperation("batchdownloadatt");
        form.<EntryGrid>getControl("attachmententry").selectRows(0, 1);
        form.invokeOperation("batchdownloadatt");

        assertEquals(Collections.singletonList("请选择需要批量下载的分录行。"), form.tips);
        // Row 0 holds a.pdf, and row 1 holds a.pdf and b.doc. a.pdf is still expected once, so
        // files are deduplicated across rows in first-seen order. Each URL is the stored url
        // behind a fixed attachment prefix.
        assertEquals(Arrays.asList("http://localhost:8080/attachment/files/a.pdf", "http://localhost:8080/attachment/files/b.doc"),
                form.downloads);
    }

    @Test
    public void thePickersFollowTheCourtLevelAndTheCaseStatus() {
        DynamicObject level = courtLevel(SECOND_TRIAL);
        // These bare levels exist so the court level picker has more to choose from than
        // SECOND_TRIAL.
        for (long id : new long[]{FIRST_TRIAL, EXECUTE, SETTLED}) {
            record("conl_courtlevel", "id", id);
        }
        DynamicObject caseBill = record("conl_case", "casestatus", "I");
        FormView form = open(null, "caseProcessId", caseBill.getPkValue(), "deletable", "1");

        // Before a court level is set, the header judgmentresult picker (index -1) and the row-0
        // progress picker both return null, and each leaves the same choose-level tip.
        assertNull(form.pick("judgmentresult", -1));
        assertNull(form.pick("progress", 0));
        assertEquals(Arrays.asList("请先选择审级。", "请先选择审级。"), form.tips);
        // For a case in status I, the level picker offers SECOND_TRIAL, EXECUTE and SETTLED but
        // not FIRST_TRIAL.
        assertEquals(Arrays.asList(SECOND_TRIAL, EXECUTE, SETTLED), form.pick("courtlevel", -1));
        form.getModel().setValue("courtlevel", level.getPkValue());
        assertEquals(Collections.singletonList(rowId(level, "judgmententry")), form.pick("judgmentresult", -1));
        assertEquals(Collections.singletonList(rowId(level, "progressentry")), form.pick("progress", 0));
        // With currentCaseStatus F and treatmode "1" given instead of a case, only FIRST_TRIAL is
        // offered.
        FormView registered = open(null, "currentCaseStatus", "F", "treatmode", "1", "deletable", "1");
        assertEquals(Collections.singletonList(FIRST_TRIAL), registered.pick("courtlevel", -1));
    }
}
