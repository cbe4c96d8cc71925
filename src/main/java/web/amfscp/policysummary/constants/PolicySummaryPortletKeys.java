/*
 * Holds the portlet name that the filter and resource commands bind to.
 */
package web.amfscp.policysummary.constants;

/**
 * The Class PolicySummaryPortletKeys.
 */
public class PolicySummaryPortletKeys {

	public static final String POLICY_SUMMARY_PORTLET = "policy_summary_portlet";

}
