// Stand-in for the host platform (kd.bos), written for this module: the base of a list plug-in.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractListPlugin extends AbstractFormPlugin {
    public ListSelectedRowCollection getSelectedRows() {
        return getView().getSelectedRows();
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }
}
