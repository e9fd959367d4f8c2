// Stand-in for the host platform.
package kd.ebg.aqap.common.core.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Sequence {
    private static final AtomicLong COUNTER = new AtomicLong();

    public static String gen18Sequence() {
        return System.currentTimeMillis() + String.format("%05d", COUNTER.incrementAndGet() % 100000);
    }
}
