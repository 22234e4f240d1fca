// Stand-in for the host platform (kd.bos), written for this module: shows a bill form.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
}
