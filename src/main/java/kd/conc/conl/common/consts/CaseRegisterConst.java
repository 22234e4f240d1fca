/*
 * Holds the field keys of the case registration form, on top of the shared keys from
 * CommonRegisterConst. These cover amounts, dates and court details. TREAT_MODE has the same value
 * as CaseConst.TREAT_MODE, so both classes address one field key.
 */
package kd.conc.conl.common.consts;

public class CaseRegisterConst extends CommonRegisterConst {

    /** 裁决方式 **/
    public static final String TREAT_MODE = "treatmode";

    /** 诉求金额 **/
    public static final String LAW_SUIT_AMOUNT = "lawsuitamount";

    /** 账单日期 **/
    public static final String BILL_DATE = "billdate";

    /** 到期日 **/
    public static final String DUE_DATE = "duedate";

    /** 法院 **/
    public static final String COURT = "court";

    /** 收料日期 **/
    public static final String RECEIPT_DATE = "receiptdate";

    /** 法院地址 **/
    public static final String COURT_ADDRESS = "courtaddress";

    /** 引见人 **/
    public static final String INTRODUCTION = "introduction";

}
