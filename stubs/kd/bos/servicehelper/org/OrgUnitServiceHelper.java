// Stand-in for the host platform (kd.bos), written for this module: the company of an org is the first org marked iscompany,
// from the org itself up its parents (bos_org).
package kd.bos.servicehelper.org;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;

public class OrgUnitServiceHelper {
    public static Map<String, Object> getCompanyByOrg(Long orgId, Boolean isBizUnit, Boolean isSearchUpward) {
        Map<String, Object> company = new HashMap<>();
        DynamicObject org = Store.load("bos_org", orgId);
        while (org != null && !org.getBoolean("iscompany")) {
            org = isSearchUpward ? org.getDynamicObject("parent") : null;
        }
        if (org != null) {
            company.put("id", org.getLong("id"));
            company.put("name", org.getString("name"));
        }
        return company;
    }
}
