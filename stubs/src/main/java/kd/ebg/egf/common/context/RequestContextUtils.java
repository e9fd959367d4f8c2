// Stand-in for the host platform.
package kd.ebg.egf.common.context;

import java.util.Properties;

public class RequestContextUtils {
    private static Properties bankParameters = new Properties();

    public static void setBankParameters(Properties parameters) {
        bankParameters = parameters;
    }

    public static String getBankParameterValue(String name) {
        return bankParameters.getProperty(name);
    }
}
