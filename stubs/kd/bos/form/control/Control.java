// Stand-in for the host platform (kd.bos), written for this module: a control of a form, by its key.
package kd.bos.form.control;

import kd.bos.host.FormView;

public class Control {
    private final String key;
    private final FormView view;

    public Control(String key, FormView view) {
        this.key = key;
        this.view = view;
    }

    public String getKey() {
        return key;
    }

    public FormView getView() {
        return view;
    }
}
