/*
 * Lawsuit types with their stored codes "1" to "4", read through getValue; this enum defines no
 * reverse lookup.
 */
package kd.conc.conl.common.enums;

public enum LawsuitTypeEnum {

    PROSECUTE("1"),
    PROSECUTED("2"),
    ARBITRATION("3"),
    BE_ARBITRATED("4");

    private String value;

    public String getValue() {
        return value;
    }

    LawsuitTypeEnum(String value) {
        this.value = value;
    }
}
