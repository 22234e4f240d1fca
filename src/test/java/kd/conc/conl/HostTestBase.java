/*
 * Gives tests an empty store and a fresh login before each test, plus helpers that build and save
 * records from alternating key and value arguments. caseReaching builds a case whose progress
 * records reach the given court levels. behindLicence starts a form view directly, so tests can
 * reach forms that the licence check would otherwise refuse.
 */
package kd.conc.conl;

import org.junit.Before;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.bos.host.Store;

/** Records in the stand-in's store, and forms opened behind their licence check. */
public abstract class HostTestBase {
    /**
     * Fixed court level ids that tests seed and expect the case helper to map to statuses and
     * offer as following levels.
     */
    protected static final long FIRST_TRIAL = 1996326750270816256L;
    protected static final long SECOND_TRIAL = 2001523224961111040L;
    protected static final long ARBITRATION_TRIAL = 2005754013097700352L;
    protected static final long EXECUTE = 2005929991900020736L;
    protected static final long SETTLED = 2005931005654908928L;

    /**
     * Runs before every test: clears every stored record and logs in as user 0, so no test sees
     * another test's data.
     */
    @Before
    public void resetHost() {
        Store.clear();
        Host.login(0L);
    }

    protected static DynamicObject record(String entity, Object... keysAndValues) {
        return Store.save(set(Store.newRecord(entity), keysAndValues));
    }

    /**
     * Sets the pairs on the record in place without saving it, and returns the record so calls can
     * be chained.
     */
    protected static DynamicObject set(DynamicObject record, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.set((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    /** Adds a row to an entry of a record; save the record afterwards. */
    protected static DynamicObject addRow(DynamicObject record, String entry, Object... keysAndValues) {
        set(record.getDynamicObjectCollection(entry).addNew(), keysAndValues);
        return record;
    }

    /**
     * Reloads the record from the store by entity name and id, so a test checks what was saved
     * rather than the in-memory object.
     */
    protected static DynamicObject stored(DynamicObject record) {
        return Store.load(record.getDynamicObjectType().getName(), record.getPkValue());
    }

    /** A case whose progress rows reach the given court levels, one progress record each. */
    protected static DynamicObject caseReaching(long... courtLevelIds) {
        DynamicObject caseBill = record("conl_case", "treatmode", "1");
        for (long courtLevelId : courtLevelIds) {
            // A court level is created only when none has that id, so ids a test already seeded
            // keep their own fields.
            if (Store.load("conl_courtlevel", courtLevelId) == null) {
                record("conl_courtlevel", "id", courtLevelId);
            }
            // Each progress record points at the case through caseprocess and at its court level,
            // and the case gets a progressentry row pointing back, in the order of the ids given.
            DynamicObject progress = record("conl_caseprogress", "courtlevel", courtLevelId, "caseprocess", caseBill.getPkValue());
            addRow(caseBill, "progressentry", "caseprogress", progress.getPkValue());
        }
        // The case is saved again so its new progressentry rows are stored.
        return Store.save(caseBill);
    }

    /** The steps after preOpenForm, which a test may take itself to work behind a licence check. */
    protected static FormView behindLicence(FormShowParameter parameter) {
        // Builds the view with null as the second constructor argument and starts it at once.
        return new FormView(parameter, null).start();
    }
}
