/*
 * Base set of string keys that the registration, case and progress constant classes inherit by
 * extending this class. The first group names form fields and the columns of the attachment entry.
 * The keys from CASE_ID_KEY onward are parameter names passed between forms, carrying values such
 * as the case id, progress id, case status, the secure flag and the currency id.
 */
package kd.conc.conl.common.consts;

public class CommonRegisterConst {
    /** 组织 **/
    public static final String ORG = "org";

    /** 处理人 **/
    public static final String OPERATOR = "operator";

    /** 申请部门 **/
    public static final String OPERATE_ORG = "operateorg";

    /** 币别 **/
    public static final String CURRENCY = "currency";

    /** 争议金额 **/
    public static final String DISPUTE_AMOUNT = "disputeamount";

    /** 附件信息分录 - 附件 **/
    public static final String ENTRY_ATTACHMENT = "attachment";

    /** 附件信息分录 - 文件名称 **/
    public static final String ENTRY_ATTACHMENT_NAME = "attachmentname";

    /** 附件信息分录 - 上传人 **/
    public static final String ENTRY_UPLOADER = "uploader";

    /** 附件信息分录 - 上传时间 **/
    public static final String ENTRY_UPLOAD_TIME = "uploadtime";

    /** 原告人  **/
    public static final String PLAINTIFF = "plaintiff";

    /** 被告人 **/
    public static final String DEFENDANT = "defendant";

    /** 第三人 **/
    public static final String THIRD_PARTY = "thirdparty";

    /** 诉讼类型  **/
    public static final String LAW_SUIT_TYPE = "lawsuittype";

    /** 请求参数  **/
    public static final String CASE_ID_KEY = "caseProcessId";
    /**
     * Request parameter keys: unlike the field keys above, these are written in camelCase, like
     * the other parameter names in this group.
     */
    public static final String UPDATE_PROGRESS_KEY = "updateProgress";
    public static final String DELETABLE_KEY = "deletable";

    /** 区分单级下游 **/
    public static final String DELETE_KEY = "delete";

    /** 案件进度id **/
    public static final String CASE_PROGRESS_ID_KEY = "caseProgressId";

    /** 案件状态 **/
    public static final String CASE_STATUS_KEY = "caseStatus";

    /** 当前案件状态 **/
    public static final String CURRENT_CASE_STATUS_KEY = "currentCaseStatus";

    /** 是否加密 **/
    public static final String IS_SECURE_KEY = "isSecure";

    /** 币别  **/
    public static final String CASE_CURRENCY_ID_KEY = "caseCurrencyId";
}
