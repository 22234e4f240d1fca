/*
 * Checks the case helper's lookups against records seeded on the cleared store. These lookups are
 * the bills that refer to a dispute or a case, whether any stored record refers to given base
 * data, and how court level ids map to case statuses and to the levels that may follow them.
 */
package kd.conc.conl.business.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.conc.conl.HostTestBase;
import kd.conc.conl.common.enums.CaseStatusEnum;

public class CaseHelperTest extends HostTestBase {
    @Test
    public void listsTheBillsOfAllThreeEntitiesThatReferToADispute() {
        DynamicObject dispute = record("conl_disputeregistration", "billno", "D1");
        Object id = dispute.getPkValue();
        // D2 refers to dispute D1 itself, and C2 refers to nothing. The expected map is keyed by
        // D1's id and lists D2, R1 and C1 in that order, dispute registrations first and cases
        // last, without C2.
        record("conl_disputeregistration", "billno", "D2", "relatedispute", id);
        record("conl_caseregistration", "billno", "R1", "relatedispute", id);
        record("conl_case", "billno", "C1", "relatedispute", id);
        record("conl_case", "billno", "C2");

        Map<Long, List<String>> referenced = CaseHelper.listReferencedBillNo(Collections.singletonList(dispute));

        assertEquals(Collections.singletonMap((Long) id, Arrays.asList("D2", "R1", "C1")), referenced);
    }

    @Test
    public void listsOnlyTheCasesThatReferToACaseByRelatecase() {
        DynamicObject caseBill = record("conl_case", "billno", "C0");
        record("conl_case", "billno", "C1", "relatecase", caseBill.getPkValue());
        // For a case the lookup follows relatecase only, so R1 is not listed even though its
        // relatedispute holds the case's id.
        record("conl_caseregistration", "billno", "R1", "relatedispute", caseBill.getPkValue());

        Map<Long, List<String>> referenced = CaseHelper.listReferencedBillNo(Collections.singletonList(caseBill));

        assertEquals(Collections.singletonMap(caseBill.getLong("id"), Collections.singletonList("C1")), referenced);
    }

    @Test
    public void tellsWhichBaseDataAnyStoredRecordRefersTo() {
        DynamicObject usedLawyer = record("conl_lawyer", "name", "used");
        DynamicObject freeLawyer = record("conl_lawyer", "name", "free");
        DynamicObject usedLevel = record("conl_courtlevel", "name", "used in a multi-select row");
        DynamicObject freeLevel = record("conl_courtlevel", "name", "free");
        // The case is built new and saved once with one proxy row. That row refers to one lawyer
        // and, through the multi-select stage field, to one court level, while the other lawyer
        // and level are referred to by nothing.
        Store.save(addRow(Store.newRecord("conl_case"), "proxyentry", "lawyer", usedLawyer.getPkValue(),
                "proxycourtlevel", Collections.singletonList(usedLevel.getPkValue())));

        Map<Long, Boolean> lawyers = CaseHelper.isBaseDataReferenced(Arrays.asList(usedLawyer, freeLawyer));
        Map<Long, Boolean> levels = CaseHelper.isBaseDataReferenced(Arrays.asList(usedLevel, freeLevel));

        Map<Long, Boolean> expectedLawyers = new HashMap<>();
        expectedLawyers.put(usedLawyer.getLong("id"), true);
        expectedLawyers.put(freeLawyer.getLong("id"), false);
        assertEquals(expectedLawyers, lawyers);
        assertTrue(levels.get(usedLevel.getLong("id")));
        assertEquals(false, levels.get(freeLevel.getLong("id")));
        // An empty input gives an empty map.
        assertTrue(CaseHelper.isBaseDataReferenced(Collections.emptyList()).isEmpty());
    }

    @Test
    public void mapsCourtLevelsToCaseStatusesAndAnyOtherToRegister() {
        // A court level id maps to the status of the same name, and an id with no mapping, such as
        // 0, gives REGISTER.
        assertEquals(CaseStatusEnum.SECOND_TRIAL, CaseHelper.getCaseStatus(SECOND_TRIAL));
        assertEquals(CaseStatusEnum.SETTLED, CaseHelper.getCaseStatus(SETTLED));
        assertEquals(CaseStatusEnum.REGISTER, CaseHelper.getCaseStatus(0L));
    }

    @Test
    public void offersTheCourtLevelsThatFollowAStatus() {
        // From REGISTER the offered levels depend on the treat mode. Mode 1 offers only
        // FIRST_TRIAL, mode 2 only ARBITRATION_TRIAL, and a null mode offers FIRST_TRIAL, EXECUTE
        // and SETTLED. With a treat mode given, FIRST_TRIAL offers nothing.
        assertEquals(Collections.singletonList(FIRST_TRIAL), CaseHelper.listCourtLevelId(CaseStatusEnum.REGISTER, "1"));
        assertEquals(Collections.singletonList(ARBITRATION_TRIAL), CaseHelper.listCourtLevelId(CaseStatusEnum.REGISTER, "2"));
        assertEquals(Arrays.asList(FIRST_TRIAL, EXECUTE, SETTLED), CaseHelper.listCourtLevelId(CaseStatusEnum.REGISTER, null));
        assertTrue(CaseHelper.listCourtLevelId(CaseStatusEnum.FIRST_TRIAL, "1").isEmpty());

        // The one-argument form lists what may follow a status: FIRST_TRIAL leads to SECOND_TRIAL,
        // EXECUTE or SETTLED, EXECUTE leads only to SETTLED, and SETTLED leads to nothing.
        assertEquals(Arrays.asList(SECOND_TRIAL, EXECUTE, SETTLED), CaseHelper.listCourtLevelId(CaseStatusEnum.FIRST_TRIAL));
        assertEquals(Collections.singletonList(SETTLED), CaseHelper.listCourtLevelId(CaseStatusEnum.EXECUTE));
        assertTrue(CaseHelper.listCourtLevelId(CaseStatusEnum.SETTLED).isEmpty());
    }
}
