// Stand-in for the host platform (kd.bos), written for this module: the buttons of a message box.
package kd.bos.form;

public enum MessageBoxOptions {
    YesNo
}
