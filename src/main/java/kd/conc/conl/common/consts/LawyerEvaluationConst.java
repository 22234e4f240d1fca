/*
 * Field keys of the lawyer evaluation form: five rating fields A to E, each with a matching score
 * field, plus an overall score and the lawyer and court-level links. LawyerListPlugin filters the
 * evaluation list on the lawyer key to show the evaluations of one lawyer.
 */
package kd.conc.conl.common.consts;

public class LawyerEvaluationConst {

    /** 评价等级A **/
    public static final String RATE_A = "ratea";

    /** 评价等级B **/
    public static final String RATE_B = "rateb";

    /** 评价等级C **/
    public static final String RATE_C = "ratec";

    /** 评价等级D **/
    public static final String RATE_D = "rated";

    /** 评价等级E **/
    public static final String RATE_E = "ratee";

    /** 评价得分A **/
    public static final String SCORE_A = "scorea";

    /** 评价得分B **/
    public static final String SCORE_B = "scoreb";

    /** 评价得分C **/
    public static final String SCORE_C = "scorec";

    /** 评价得分D **/
    public static final String SCORE_D = "scored";

    /** 评价得分E **/
    public static final String SCORE_E = "scoree";

    /** 综合评分 **/
    public static final String OVERALL_SCORE = "overallscore";

    /** 律师 **/
    public static final String LAWYER = "lawyer";

    /** 审级 **/
    public static final String PROXY_COURT_LEVEL = "proxycourtlevel";
}
