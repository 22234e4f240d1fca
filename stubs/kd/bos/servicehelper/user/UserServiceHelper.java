// Stand-in for the host platform (kd.bos), written for this module: users from the store (bos_user, whose entryentity rows
// hold the user's departments, dpt; the row marked ismaindpt, else the first, is the main one).
package kd.bos.servicehelper.user;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class UserServiceHelper {
    public static long getUserMainOrgId(long userId) {
        DynamicObject user = Store.load("bos_user", userId);
        if (user == null || user.getDynamicObjectCollection("entryentity").isEmpty()) {
            return 0L;
        }
        DynamicObjectCollection departments = user.getDynamicObjectCollection("entryentity");
        return departments.stream().filter(row -> row.getBoolean("ismaindpt")).findFirst()
                .orElse(departments.get(0)).getLong("dpt.id");
    }

    public static List<Long> getAllUsersOfOrg(long orgId) {
        return Store.find("bos_user", Collections.singletonList(new QFilter("entryentity.dpt", "=", orgId)))
                .stream().map(user -> user.getLong("id")).collect(Collectors.toList());
    }
}
