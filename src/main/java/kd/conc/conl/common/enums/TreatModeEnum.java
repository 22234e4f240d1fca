/*
 * Treat modes, lawsuit or arbitration, with their codes "1" and "2" returned by getValue.
 */
package kd.conc.conl.common.enums;

/**
 * 基础资料 裁决方式枚举
 */
public enum TreatModeEnum {

    LAWSUIT("1"),
    ARBITRATION("2");

    private String value;

    public String getValue() {
        return value;
    }

    TreatModeEnum(String value) {
        this.value = value;
    }
}
