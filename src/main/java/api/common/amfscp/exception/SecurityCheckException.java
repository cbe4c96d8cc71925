package api.common.amfscp.exception;

/**
 * Thrown when a request fails the security check.
 */
public class SecurityCheckException extends Exception {

	public SecurityCheckException(String message) {
		super(message);
	}

}
