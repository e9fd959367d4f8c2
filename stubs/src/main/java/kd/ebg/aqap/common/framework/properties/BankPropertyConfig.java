// Stand-in for the host platform.
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

public abstract class BankPropertyConfig {
    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    // The host's shared items; this stand-in has none.
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean a, boolean b, boolean c) {
        return new ArrayList<>();
    }
}
