// Stand-in for the host platform.
package kd.ebg.aqap.common.framework.properties;

public enum BankPropertyConfigType {
    BAL_DETAIL_PARAM;

    public String getName() {
        return name();
    }
}
