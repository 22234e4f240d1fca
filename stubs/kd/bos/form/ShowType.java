// Stand-in for the host platform (kd.bos), written for this module: ways to show a form.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal
}
