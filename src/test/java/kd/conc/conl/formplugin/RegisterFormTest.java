/*
 * Exercises the dispute and case registration forms and OrgHelper against a store reseeded before
 * each test. The seed holds a company, a department under it and a team under the department, a
 * second company, three currencies, base currencies for the two companies only, and one CNY-to-USD
 * rate. The logged-in user belongs to the department, and the colleague to the team and the
 * department. The defaults, clearing rules and pickers are all checked against these ties. The
 * case registration form is opened through behindLicence, and the dispute form directly through
 * Host.open.
 */
package kd.conc.conl.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.FormView;
import kd.bos.host.Host;
import kd.bos.host.Store;
import kd.conc.conl.HostTestBase;
import kd.conc.conl.business.helper.OrgHelper;

/** Job 20: the dispute and case registration forms, with users, orgs, currencies and rates from the store. */
public class RegisterFormTest extends HostTestBase {
    /**
     * Reassigned by makeOrgsUsersAndCurrencies before every test.
     */
    private DynamicObject company;
    private DynamicObject department;
    private DynamicObject team;
    private DynamicObject otherCompany;
    private DynamicObject user;
    private DynamicObject colleague;
    private DynamicObject cny;
    private DynamicObject usd;
    private DynamicObject eur;

    /**
     * Saves a user with one entryentity row per org, in argument order. With no orgs the user
     * belongs to none, which the outsider case relies on.
     */
    private static DynamicObject userIn(DynamicObject... orgs) {
        DynamicObject user = Store.newRecord("bos_user");
        for (DynamicObject org : orgs) {
            addRow(user, "entryentity", "dpt", org.getPkValue());
        }
        return Store.save(user);
    }

    @Before
    public void makeOrgsUsersAndCurrencies() {
        company = record("bos_org", "iscompany", true);
        department = record("bos_org", "parent", company.getPkValue());
        team = record("bos_org", "parent", department.getPkValue());
        otherCompany = record("bos_org", "iscompany", true);
        cny = record("bd_currency", "name", "CNY");
        usd = record("bd_currency", "name", "USD");
        eur = record("bd_currency", "name", "EUR");
        // Only the companies get a base currency, so the department and the team have to find CNY
        // by climbing to the company.
        record("bd_accountingsys_base", "baseacctorg", company.getPkValue(), "basecurrrency", cny.getPkValue());
        record("bd_accountingsys_base", "baseacctorg", otherCompany.getPkValue(), "basecurrrency", usd.getPkValue());
        // The only rate runs from CNY to USD, with direct value 0.14 and indirect value 7.1. No
        // rate involves EUR.
        record("bd_exrate_tree", "orgcur", cny.getPkValue(), "cur", usd.getPkValue(), "excval", new BigDecimal("0.14"),
                "indirectexrate", new BigDecimal("7.1"), "effectdate", new Date(0L), "enable", "1");
        user = userIn(department);
        // The colleague's rows are team then department. Setting the colleague as operator is
        // later expected to give team as operate org.
        colleague = userIn(team, department);
        Host.login(user.getLong("id"));
    }

    /**
     * Returns the pk of the base data record in a header field, or null when the field is empty,
     * so ids can be compared directly.
     */
    private static Object pk(FormView form, String key) {
        DynamicObject value = (DynamicObject) form.getModel().getValue(key);
        return value == null ? null : value.getPkValue();
    }

    @Test
    public void aNewRegistrationGetsTheUsersOrgOperatorAndTheCurrencyFoundUpTheOrgChain() {
        FormView form = Host.open(Host.form("conl_disputeregistration", null));

        // A new registration takes the user's department as org and operate org and the user as
        // operator. Its currency is CNY, found at the company above the department.
        assertEquals(department.getPkValue(), pk(form, "org"));
        assertEquals(user.getPkValue(), pk(form, "operator"));
        assertEquals(department.getPkValue(), pk(form, "operateorg"));
        assertEquals(cny.getPkValue(), pk(form, "currency"));

        // A user with no org rows gets no org and no operator.
        Host.login(userIn().getLong("id"));
        FormView outsider = Host.open(Host.form("conl_disputeregistration", null));
        assertNull(pk(outsider, "org"));
        assertNull(pk(outsider, "operator"));
    }

    @Test
    public void anOrgOutsideTheUsersOrgsClearsTheOperatorAndAnOperatorSetsTheOperateOrg() {
        FormView form = Host.open(Host.form("conl_disputeregistration", null));

        // team is not one of the user's rows but sits under the department, and the user is
        // expected to stay operator.
        form.getModel().setValue("org", team.getPkValue());
        assertEquals(user.getPkValue(), pk(form, "operator"));
        form.getModel().setValue("operator", colleague.getPkValue());
        assertEquals(team.getPkValue(), pk(form, "operateorg"));
        // otherCompany is unrelated to both users. Operator and operate org are expected to clear,
        // and currency becomes that company's base, USD.
        form.getModel().setValue("org", otherCompany.getPkValue());

        assertNull(pk(form, "operator"));
        assertNull(pk(form, "operateorg"));
        assertEquals(usd.getPkValue(), pk(form, "currency"));

        form.getModel().setValue("operator", user.getPkValue());
        // Clearing org clears operator, operate org and currency, even though an operator was just
        // set.
        form.getModel().setValue("org", null);
        assertNull(pk(form, "operator"));
        assertNull(pk(form, "operateorg"));
        assertNull(pk(form, "currency"));
    }

    @Test
    public void aCurrencyChangeConvertsTheAmountByTheDirectOrReverseRateOrLeavesIt() {
        FormView dispute = Host.open(Host.form("conl_disputeregistration", null));
        dispute.getModel().setValue("disputeamount", new BigDecimal("1000"));

        // CNY to USD uses the direct rate: 1000 × 0.14 = 140.00, with scale 2.
        dispute.getModel().setValue("currency", usd.getPkValue());
        assertEquals(new BigDecimal("140.00"), dispute.getModel().getValue("disputeamount"));
        // USD back to CNY uses the indirect value: 140.00 × 7.1 = 994.000, with scale 3. The round
        // trip therefore does not return to 1000.
        dispute.getModel().setValue("currency", cny.getPkValue());
        assertEquals(new BigDecimal("994.000"), dispute.getModel().getValue("disputeamount"));
        // No rate joins CNY and EUR, so the amount stays 994.000.
        dispute.getModel().setValue("currency", eur.getPkValue());
        assertEquals(new BigDecimal("994.000"), dispute.getModel().getValue("disputeamount"));

        FormView registration = behindLicence(Host.form("conl_caseregistration", null));
        registration.getModel().setValue("lawsuitamount", new BigDecimal("100"));
        registration.getModel().setValue("currency", usd.getPkValue());
        // lawsuitamount converts the same way: 100 × 0.14 = 14.00.
        assertEquals(new BigDecimal("14.00"), registration.getModel().getValue("lawsuitamount"));
    }

    @Test
    public void thePickersOfferTheUsersOrgsTheOrgsUsersTheOperatorsDepartmentsAndPartiesByLawsuitType() {
        DynamicObject internal = record("conl_party", "isinternal", true);
        DynamicObject external = record("conl_party");
        FormView form = behindLicence(Host.form("conl_caseregistration", null));
        form.getModel().setValue("operator", colleague.getPkValue());

        // With the colleague as operator, the test expects these choices: org lists department and
        // team, operator lists both users, and operateorg lists the colleague's two orgs.
        assertEquals(Arrays.asList(department.getPkValue(), team.getPkValue()), form.pick("org", -1));
        assertEquals(Arrays.asList(user.getPkValue(), colleague.getPkValue()), form.pick("operator", -1));
        assertEquals(Arrays.asList(department.getPkValue(), team.getPkValue()), form.pick("operateorg", -1));
        // With no lawsuit type, both parties are offered as plaintiff. Type 1 keeps the internal
        // party as plaintiff and the external one as defendant, and type 4 swaps them.
        assertEquals(Arrays.asList(internal.getPkValue(), external.getPkValue()), form.pick("plaintiff", -1));
        form.getModel().setValue("lawsuittype", "1");
        assertEquals(Collections.singletonList(internal.getPkValue()), form.pick("plaintiff", -1));
        assertEquals(Collections.singletonList(external.getPkValue()), form.pick("defendant", -1));
        form.getModel().setValue("lawsuittype", "4");
        assertEquals(Collections.singletonList(external.getPkValue()), form.pick("plaintiff", -1));
        assertEquals(Collections.singletonList(internal.getPkValue()), form.pick("defendant", -1));
    }

    @Test
    public void theBaseCurrencyIsLookedUpTheChainAndStopsAtACompanyWithoutOne() {
        // team has no base currency of its own, so the lookup climbs from team to department to
        // company and returns CNY's id.
        assertEquals(cny.getLong("id"), OrgHelper.getOrgBaseCurrencyId(team.getLong("id")));
        // A company with no accounting record ends the climb with 0. So does an org that is
        // neither a company nor has a parent.
        assertEquals(0L, OrgHelper.getOrgBaseCurrencyId(record("bos_org", "iscompany", true).getLong("id")));
        assertEquals(0L, OrgHelper.getOrgBaseCurrencyId(record("bos_org").getLong("id")));
    }
}
