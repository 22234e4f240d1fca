/*
 * Identifiers of the entities used when loading records or opening forms. They include the two
 * court-level F7 entities that CourtLevelEditPlugin checks entry rows against, and the evaluation
 * list that LawyerListPlugin opens. The plugins shown write these identifiers as literals instead
 * of using the constants.
 */
package kd.conc.conl.common.consts;

public class EntityConst {

    /** 会计科目-账表组织-基础属性实体  **/
    public static final String BD_ACCOUNT_BASE_CURRENCY = "bd_accountingsys_base";

    /** 案件管理单 **/
    public static final String CONL_CASE = "conl_case";

    /** 案件进度表 **/
    public static final String CONL_CASE_PROGRESS = "conl_caseprogress";

    /** 法律事务争议登记 **/
    public static final String CONL_DISPUTE_REGISTRATION = "conl_disputeregistration";

    /** 案件登记 **/
    public static final String CONL_CASE_REGISTRATION = "conl_caseregistration";

    /** 律师 **/
    public static final String BASE_CONL_LAWYER = "conl_lawyer";

    /** 调解评价 **/
    public static final String BASE_CONL_LAWYER_EVALUATION = "conl_lawyerevaluation";

    /** 审级F7 **/
    public static final String BASE_CONL_COURT_LEVEL_JUDGE_F7 = "conl_courtleveljudgef7";

    /** 审级（进度表）F7 **/
    public static final String BASE_CONL_COURT_LEVEL_PROGRESS_F7 = "conl_courtlevelprogresf7";

}
