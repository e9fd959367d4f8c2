// Stand-in for the host platform.
package kd.ebg.egf.common.exception;

public class EBServiceException extends RuntimeException {
    public EBServiceException(String message) {
        super(message);
    }
}
