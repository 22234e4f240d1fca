// Stand-in for the host platform (kd.bos), written for this module: the grid of a list.
package kd.bos.list;

import kd.bos.form.control.Control;
import kd.bos.host.FormView;

public class BillList extends Control {
    public BillList(String key, FormView view) {
        super(key, view);
    }

    public Object getFocusRowPkId() {
        return getView().getFocusRowPkId();
    }
}
