/*
 * Carries a status code next to the message; the one-argument form uses the server-error status
 * constant.
 */
package web.amfscp.policysummary.exception;

import web.amfscp.policysummary.constants.PolicySummaryConstants;

public class PolicySummaryApiException extends Exception {

	private final int status;

	public PolicySummaryApiException(int status, String message) {
		super(message);
		this.status = status;
	}

	public PolicySummaryApiException(String message) {
		this(PolicySummaryConstants.SC_ERROR_SERVER, message);
	}

}
