/*
 * Resource command that streams a policy PDF to the signed-in user after the security check and an
 * ownership check on policyNo. The file comes from PolicySummaryApiUtil.getTempPolicyFileByTitle,
 * is read fully into memory, and is written as an attachment named by getPolicyFileTitleDateTime.
 * Any failure, including a policy the user does not own, is logged and answered with status 404.
 */
package web.amfscp.policysummary.resource;

import api.common.amfscp.util.SecurityHandlerUtil;
import api.impl.amfscp.PolicySummaryApiUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.FileUtil;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.portlet.PortletException;
import javax.portlet.ResourceRequest;
import javax.portlet.ResourceResponse;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;
import web.amfscp.policysummary.constants.MVCCommandNames;
import web.amfscp.policysummary.constants.PolicySummaryPortletKeys;

/**
 * 
 * The command to download the e-policy document.
 */
@Component(property = { "javax.portlet.name=" + PolicySummaryPortletKeys.POLICY_SUMMARY_PORTLET,
		"mvc.command.name=" + MVCCommandNames.GET_DOWNLOAD_RESOURCE }, service = MVCResourceCommand.class)
public class DocumentDownloadResource implements MVCResourceCommand {

	private Log log = LogFactoryUtil.getLog(this.getClass());

	/**
	 * get file epolicy
	 */
	@Override
	public boolean serveResource(ResourceRequest resourceRequest, ResourceResponse resourceResponse)
			throws PortletException {

		OutputStream portletStream = null;
		try {

			SecurityHandlerUtil.check(resourceRequest, resourceResponse, false);

			String policyNo = ParamUtil.getString(resourceRequest, "policyNo");
			ThemeDisplay themeDisplay = (ThemeDisplay) resourceRequest.getAttribute(WebKeys.THEME_DISPLAY);
			// The screen name ties ownership to the signed-in user; the thrown PortletException is
			// caught below and becomes a 404.
			if (!LoyaltyLocalServiceUtil.hasPolicy(themeDisplay.getUser().getScreenName(), policyNo)) {
				throw new PortletException("Not a policy of the user: " + policyNo);
			}

			File policyFile = PolicySummaryApiUtil.getTempPolicyFileByTitle(policyNo);

			// The whole file is held as one byte array before anything is written.
			byte[] byteArray = FileUtil.getBytes(policyFile);

			// set media type
			resourceResponse.setContentType("application/pdf");
			// set file name
			String newTitle = PolicySummaryApiUtil.getPolicyFileTitleDateTime(policyNo);
			// Headers are set before the output stream is opened and written, because a committed
			// response can no longer take them.
			resourceResponse.setProperty("Content-Disposition", "attachement;filename=" + newTitle);

			portletStream = resourceResponse.getPortletOutputStream();
			portletStream.write(byteArray);
			portletStream.flush();
		} catch (Exception e) {
			log.error("Error while downloadFile : " + e.getMessage(), e);
			resourceResponse.setStatus(HttpServletResponse.SC_NOT_FOUND);
		} finally {
			// The stream is null when the failure came before getPortletOutputStream, so closing
			// is skipped; a failure while closing is only logged.
			if (portletStream != null) {
				try {
					portletStream.close();
				} catch (IOException e) {
					log.error("Error while close portletStream: " + e.getMessage(), e);

				}
			}
		}
		// Always returns false, on success and on failure.
		return false;
	}

}
