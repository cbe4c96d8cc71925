package web.amfscp.policysummary.constants;

/**
 * The Class MVCCommandNames. Below are the command names to address the various
 * AJAX calls. These command names can be used in your JavaScript code.
 */
public class MVCCommandNames {

	/**
	 * The Constant CEK_POLICY_RESOURCE. AJAX call for check policy.
	 */
	public static final String CEK_POLICY_RESOURCE = "/cekResource";

	/**
	 * The Constant GET_DOWNLOAD_RESOURCE. AJAX call for download epolicy.
	 */
	public static final String GET_DOWNLOAD_RESOURCE = "/getDownloadResource";

	/**
	 * The Constant FETCH_RESOURCE.
	 */
	public static final String FETCH_RESOURCE = "/fetch";

	public static final String JSP_VIEW = "/view.jsp";

}
