/*
 * Shared constants for the policy summary portlet: resource names, error message keys, and the
 * HTTP-style status codes that CheckPolicyResource attaches to PolicySummaryApiException.
 */
package web.amfscp.policysummary.constants;

/**
 * The Class PolicySummaryConstants.
 */
public class PolicySummaryConstants {

	public static final String LANG_PORTLET_ID = "policy_summary_portlet";

	/* permission-role */
	public static final String ROLE_VIEW = "VIEW_POLICY_SUMMARY";

	public static final String PERMISSION_RESOURCES_NAME = "policy.summary";

	public static final String POLICY_SUMMARY_FOLDER_NAME = "E-Policy";

	public static final String BAD_REQUEST_KEY = "badRequest";

	public static final String DATA_NOT_FOUND_KEY = "dataNotFound";

	public static final String SERVER_ERROR_KEY = "serverError";

	/**
	 * CheckPolicyResource picks among these SC_* codes by matching text in an error message.
	 */
	public static final int SC_ERROR_SERVER = 500;

	public static final int SC_CUSTOMER_NOT_FOUND = 404;

	public static final int SC_BAD_REQUEST = 400;

}
