// Stand-in for the licence check of another module of the product, which is not here: it always
// refuses, cancelling the opening of the form with a message that names the entity.
package kd.conc.conbs.business.helper;

import kd.bos.form.events.PreOpenFormEventArgs;

public class LicenseHelper {
    public static void licenseCheck(PreOpenFormEventArgs e, String entityId, String featureCode) {
        e.setCancel(true);
        e.setCancelMessage("No licence for " + entityId + ": the licence check refuses to open it.");
    }
}
