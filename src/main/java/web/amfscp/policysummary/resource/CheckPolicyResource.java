/*
 * JSON resource command that verifies the signed-in user owns the requested policyNo and then asks
 * PolicySummaryApiUtil to check and download that policy's temp file. Success writes a status of
 * 200. Any failure writes a status of 500, plus a localized errorMessage for security or API
 * errors. Errors from the inner steps are first mapped by message text onto
 * PolicySummaryApiException, so the outer catch sees a single exception type.
 */
package web.amfscp.policysummary.resource;

import api.common.amfscp.exception.SecurityCheckException;
import api.common.amfscp.util.SecurityHandlerUtil;
import api.impl.amfscp.PolicySummaryApiUtil;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.io.PrintWriter;

import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;
import web.amfscp.policysummary.constants.MVCCommandNames;
import web.amfscp.policysummary.constants.PolicySummaryConstants;
import web.amfscp.policysummary.constants.PolicySummaryPortletKeys;
import web.amfscp.policysummary.exception.PolicySummaryApiException;
import web.amfscp.policysummary.util.PolicySummaryUtil;

/**
 * Services for cek policy
 */
@Component(property = { "javax.portlet.name=" + PolicySummaryPortletKeys.POLICY_SUMMARY_PORTLET,
		"mvc.command.name=" + MVCCommandNames.CEK_POLICY_RESOURCE }, service = MVCResourceCommand.class)
public class CheckPolicyResource implements MVCResourceCommand {

	private Log log = LogFactoryUtil.getLog(this.getClass());

	/**
	 * Services for cek policy.
	 * 
	 * @param resourceRequest
	 * @param resourceResponse
	 * @return boolean
	 * @throws PortletException
	 */
	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {

		PrintWriter pw = null;

		try {
			log.info("Cek Policy Resource Start ....");
			// The content type and writer are set up before the security check, so a security
			// failure can still be reported as JSON by the outer catch.
			resourceResponse.setContentType("application/json");

			pw = resourceResponse.getWriter();

			SecurityHandlerUtil.check(resourceRequest, resourceResponse, false);

			ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);

			// get parameters request
			String policyNo = ParamUtil.getString(resourceRequest, "policyNo");

			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();

			try {
				// The ownership check uses the user's screen name, so a policy number that belongs
				// to another user ends in the not-found path.
				if (!LoyaltyLocalServiceUtil.hasPolicy(themeDisplay.getUser().getScreenName(), policyNo)) {
					throw new PolicySummaryApiException("customer.data.not.found");
				}

				File file = PolicySummaryApiUtil.checkAndDownloadPolicyTempFile(policyNo);

				if (file != null) {
					log.info("epolicy path: " + file.getPath());
				}

			} catch (Exception e) {
				// Every mapped exception carries the same localized error-check-policy text and
				// differs only in status code; for example, a message containing
				// customer.data.not.found, like the one thrown above, becomes code 404.
				String errorMessage = PolicySummaryUtil.getMessage("error-check-policy", null,
						themeDisplay.getLocale());

				if (e.getMessage().contains("customer.data.not.found")) {
					throw new PolicySummaryApiException(PolicySummaryConstants.SC_CUSTOMER_NOT_FOUND, errorMessage);
				} else if (e.getMessage().contains("internal.server.error")) {
					throw new PolicySummaryApiException(PolicySummaryConstants.SC_ERROR_SERVER, errorMessage);
				} else if (e.getMessage().contains("bad.request")) {
					throw new PolicySummaryApiException(PolicySummaryConstants.SC_BAD_REQUEST, errorMessage);
				} else {
					throw new PolicySummaryApiException(errorMessage);
				}

			}

			jsonResponse.put("status", HttpServletResponse.SC_OK);
			pw.println(jsonResponse.toString());
		} catch (Exception e) {
			log.error("Error while Cek Policy Resource: " + e.getMessage(), e);
			JSONObject jsonResponse = JSONFactoryUtil.createJSONObject();
			// The JSON status is 500 here even when the caught exception carries 404 or 400.
			jsonResponse.put("status", PolicySummaryConstants.SC_ERROR_SERVER);
			// Other exception types get no errorMessage, so their text never reaches the client.
			if (e instanceof SecurityCheckException) {
				jsonResponse.put("errorMessage", e.getMessage());
			} else if (e instanceof PolicySummaryApiException) {
				jsonResponse.put("errorMessage", e.getMessage());
			}

			pw.println(jsonResponse.toString());
			// Returns true on the error path and false after success; the finally block flushes
			// and closes the writer before either return.
			return true;
		} finally {
			pw.flush();
			pw.close();
		}

		return false;
	}
}
