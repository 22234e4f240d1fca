/*
 * Organisation helpers over the platform's org and permission services. They find the company an
 * org belongs to, resolve an org's base currency by walking up the company chain, and list the
 * orgs a user holds permission on.
 */
package kd.conc.conl.business.helper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class OrgHelper {
    public static Map<String, Object> getDefaultAccountOrgIdByOrgId(
            Long orgId, Boolean isBizUnit, Boolean isSearchUpward) {
        return OrgUnitServiceHelper.getCompanyByOrg(orgId, isBizUnit, isSearchUpward);
    }

    /**
     * Looks for an accounting system whose base org is orgId. If none is found, it moves to the
     * org's company, searching upward, and retries from there. The walk returns 0 when no company
     * is found or the company is the org itself.
     */
    public static long getOrgBaseCurrencyId(long orgId) {
        DynamicObject accountBaseCurrency = QueryServiceHelper.queryOne(
                "bd_accountingsys_base", "id,basecurrrency,baseacctorg", new QFilter[]{
                        new QFilter("baseacctorg", "=", orgId)
                });
        if (!ObjectUtils.isEmpty(accountBaseCurrency)) {
            return accountBaseCurrency.getLong("basecurrrency");
        }

        Map<String, Object> map = getDefaultAccountOrgIdByOrgId(orgId, false, true);
        if (!ObjectUtils.isEmpty(map)) {
            long upOrgId = (Long) map.get("id");
            if (orgId == upOrgId) {
                return 0L;
            }
            return getOrgBaseCurrencyId(upOrgId);
        }
        return 0L;
    }

    public static Set<Long> listAllHasPermOrgIdByUserId(long userId) {
        Set<Long> result = new HashSet<>(16);
        HasPermOrgResult userHasPermOrgs = PermissionServiceHelper.getUserHasPermOrgs(userId, true);
        // A null or empty permission result gives an empty set, never null.
        if (ObjectUtils.isEmpty(userHasPermOrgs)) {
            return result;
        }
        result.addAll(userHasPermOrgs.getHasPermOrgs());
        return result;
    }
}
