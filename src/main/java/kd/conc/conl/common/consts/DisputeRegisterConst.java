/*
 * Adds the letter date and letter type field keys of the dispute registration form to the shared
 * keys.
 */
package kd.conc.conl.common.consts;

public class DisputeRegisterConst extends CommonRegisterConst {

    /** 签收日期 **/
    public static final String LETTER_DATE = "letterdate";

    /** 函件类型 **/
    public static final String LETTER_TYPE = "lettertype";

}
