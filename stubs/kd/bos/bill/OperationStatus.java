// Stand-in for the host platform (kd.bos), written for this module: the status of a form.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
