/*
 * Holds the field and entry keys of the case progress form, on top of the shared keys. CASE is the
 * key of the field that points back to the case management form. ENTRY_ATTACHMENT is declared
 * again here with the same value as in the parent class.
 */
package kd.conc.conl.common.consts;

public class CaseProgressConst extends CommonRegisterConst {

    /** 审级 **/
    public static final String COURT_LEVEL = "courtlevel";

    /** 案件管理单 **/
    public static final String CASE = "caseprocess";

    /** 附件信息分录 **/
    public static final String ATTACHMENT_ENTRY = "attachmententry";

    /** 附件信息分录 - 附件类型 **/
    public static final String ENTRY_ATTACHMENT_TYPE = "attachmenttype";

    /** 附件信息分录 - 附件 **/
    public static final String ENTRY_ATTACHMENT = "attachment";

    /** 审判结果  **/
    public static final String JUDGMENT_RESULT = "judgmentresult";

    /** 进度信息分录  **/
    public static final String ENTRY_PROGRESS = "progress";

    /** 案件明细分录 **/
    public static final String DETAIL_ENTRY = "detailentry";

}
