/*
 * Holds string keys for the fields and entries of the case management form, and inherits the
 * shared registration keys from CommonRegisterConst. Some values match keys in other classes:
 * TREAT_MODE equals CaseRegisterConst.TREAT_MODE, and ENTRY_PROXY_COURT_LEVEL and ENTRY_LAWYER
 * equal LawyerEvaluationConst.PROXY_COURT_LEVEL and LAWYER. So the same field key can be reached
 * through different classes.
 */
package kd.conc.conl.common.consts;

/**
 * Because it extends CommonRegisterConst, shared keys such as ORG and CURRENCY can also be reached
 * as CaseConst.ORG and CaseConst.CURRENCY.
 */
public class CaseConst extends CommonRegisterConst {

    /** 调解机构分录 **/
    public static final String PROXY_ENTRY = "proxyentry";

    /** 调解机构分录 - 是否已评价 **/
    public static final String ENTRY_IS_EVALUATED = "isevaluated";

    /** 进度编号分录 **/
    public static final String PROGRESS_ENTRY = "progressentry";

    /** 进度编号分录 - 当前进度编号 **/
    public static final String ENTRY_CASE_PROGRESS = "caseprogress";

    /** 进度编号  **/
    public static final String PROGRESS_NO = "progressno";

    /** 案件状态  **/
    public static final String CASE_STATUS = "casestatus";

    /** 裁决方式  **/
    public static final String TREAT_MODE = "treatmode";

    /** 调解机构 - 审级 **/
    public static final String ENTRY_PROXY_COURT_LEVEL = "proxycourtlevel";

    /** 预警规则 - 审级 **/
    public static final String ENTRY_WARNING_COURT_LEVEL = "warningcourtlevel";

    /** 是否委外处理 **/
    public static final String IS_PROCESS_BY_PARTNER = "isprocessbypartner";

    /** 是否保密 **/
    public static final String IS_SECURE = "issecure";

    /** 调解机构分录 - 律师 **/
    public static final String ENTRY_LAWYER = "lawyer";

    /** 结案方式 **/
    public static final String SETTLE_CASE_MODE = "settlecasemode";

    /** 结案说明 **/
    public static final String SETTLE_CASE_NOTES = "settlecasenotes";
}
