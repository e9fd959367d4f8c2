// Stand-in for the host platform.
package kd.ebg.aqap.common.framework.properties;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

// The item serves as its own builder.
public class PropertyConfigItem {
    private String key;
    private final Map<String, String> valuesByAccNo = new HashMap<>();

    public static PropertyConfigItem builder() {
        return new PropertyConfigItem();
    }

    public PropertyConfigItem key(String key) {
        this.key = key;
        return this;
    }

    public PropertyConfigItem mlName(MultiLangEnumBridge mlName) {
        return this;
    }

    public PropertyConfigItem type(String type) {
        return this;
    }

    public PropertyConfigItem isAccNo(boolean isAccNo) {
        return this;
    }

    public PropertyConfigItem build() {
        return this;
    }

    public String getKey() {
        return key;
    }

    public String getCurrentValueWithObjectID(String accNo) {
        return valuesByAccNo.get(accNo);
    }

    public void setCurrentValueWithObjectID(String accNo, String value) {
        valuesByAccNo.put(accNo, value);
    }
}
