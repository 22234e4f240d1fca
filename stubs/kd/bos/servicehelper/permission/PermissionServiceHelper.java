// Stand-in for the host platform (kd.bos), written for this module: a user may use the orgs of his departments and every org
// below them (bos_org, by parent).
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

public class PermissionServiceHelper {
    public static HasPermOrgResult getUserHasPermOrgs(long userId, boolean includeBelow) {
        Set<Long> orgIds = new LinkedHashSet<>();
        DynamicObject user = Store.load("bos_user", userId);
        if (user != null) {
            user.getDynamicObjectCollection("entryentity").forEach(row -> orgIds.add(row.getLong("dpt.id")));
        }
        boolean grown = includeBelow;
        while (grown) {
            grown = false;
            for (DynamicObject org : Store.find("bos_org", Collections.singletonList(new QFilter("parent", "in", new ArrayList<>(orgIds))))) {
                grown |= orgIds.add(org.getLong("id"));
            }
        }
        return new HasPermOrgResult(new ArrayList<>(orgIds));
    }
}
