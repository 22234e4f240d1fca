/*
 * Maps single-letter case status codes, A to P, to named states, with UNKNOWN as the fallback.
 */
package kd.conc.conl.common.enums;

public enum CaseStatusEnum {

    SAVE("A"),
    SUBMIT("B"),
    AUDIT("C"),
    RECEIPT_LETTERS("D"),
    SEND_LETTERS("E"),
    REGISTER("F"),
    CLOSED("G"),
    NO_PROSECUTE("H"),
    FIRST_TRIAL("I"),
    SECOND_TRIAL("J"),
    RETRY_FIRST_TRIAL("K"),
    RETRY_SECOND_TRIAL("L"),
    RETRY_TRIAL("M"),
    SETTLED("N"),
    ARBITRATION_TRIAL("O"),
    EXECUTE("P"),
    UNKNOWN("0");

    private String status;

    public String getStatus() {
        return status;
    }

    CaseStatusEnum(String status) {
        this.status = status;
    }

    /**
     * Scans all constants in order and returns the first whose code equals the argument. A null or
     * unmatched code returns UNKNOWN instead of throwing: valuesOf("G") gives CLOSED,
     * valuesOf("Z") gives UNKNOWN.
     */
    public static CaseStatusEnum valuesOf(String status){
        for (CaseStatusEnum enums : values()){
            if(enums.getStatus().equals(status)){
                return enums;
            }
        }
        return UNKNOWN;
    }

}
