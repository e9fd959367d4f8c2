// Stand-in for the host platform.
package kd.ebg.egf.common.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBGLogger {
    private Logger logger = LoggerFactory.getLogger(EBGLogger.class);

    public static EBGLogger getInstance() {
        return new EBGLogger();
    }

    public EBGLogger getLogger(Class<?> clazz) {
        EBGLogger named = new EBGLogger();
        named.logger = LoggerFactory.getLogger(clazz);
        return named;
    }

    public void info(String format, Object... args) {
        logger.info(format, args);
    }

    public void error(String format, Object... args) {
        logger.error(format, args);
    }
}
