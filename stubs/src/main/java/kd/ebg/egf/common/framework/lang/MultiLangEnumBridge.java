// Stand-in for the host platform.
package kd.ebg.egf.common.framework.lang;

public class MultiLangEnumBridge {
    public MultiLangEnumBridge(String text, String key, String project) {
    }
}
