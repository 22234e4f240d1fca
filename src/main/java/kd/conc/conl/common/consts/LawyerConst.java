/*
 * Field keys of the lawyer form; LawyerEditPlugin keeps licensedate and licenseyear in step with
 * each other.
 */
package kd.conc.conl.common.consts;

public class LawyerConst {

    /** 调解次数  **/
    public static final String COOPERATION_TIMES = "cooperationtimes";

    /** 从业日期 **/
    public static final String LICENSE_DATE = "licensedate";

    /** 从业年限 **/
    public static final String LICENSE_YEAR = "licenseyear";

}
