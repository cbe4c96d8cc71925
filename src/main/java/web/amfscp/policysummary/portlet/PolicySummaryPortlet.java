/*
 * Policy summary portlet that, on each render, runs the security check, looks up the signed-in
 * user's policies by screen name, and fetches details for each one. It keeps only the policies
 * whose status is listed in ClaimSubmissionConstants.STATUS_POLICY. The filtered list, a fresh
 * CSRF token and the requested policyNo go to the JSP as request attributes. doView then includes
 * either the configured view template or a path given in the mvcPath attribute.
 */
package web.amfscp.policysummary.portlet;

import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.SecurityHandlerUtil;
import api.impl.amfscp.EIPImplApiUtil;
import api.impl.amfscp.constants.ClaimSubmissionConstants;

import com.liferay.portal.kernel.json.JSONArray;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCPortlet;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.osgi.service.component.annotations.Component;

import svc.amfscp.loyalty.dto.PolicyDto;
import svc.amfscp.loyalty.service.LoyaltyLocalServiceUtil;
import web.amfscp.policysummary.constants.PolicySummaryPortletKeys;

/**
 * Policy summary portlet.
 */
@Component(immediate = true, property = { "com.liferay.portlet.display-category=AMFSCP Policy Summary",
		"com.liferay.portlet.instanceable=true", "javax.portlet.display-name=Policy Summary",
		"javax.portlet.init-param.template-path=/", "javax.portlet.init-param.view-template=/view.jsp",
		"javax.portlet.name=" + PolicySummaryPortletKeys.POLICY_SUMMARY_PORTLET,
		"javax.portlet.resource-bundle=content.Language", "javax.portlet.security-role-ref=power-user,user",
		"javax.portlet.version=3.0" }, service = Portlet.class)
public class PolicySummaryPortlet extends MVCPortlet {

	private static final Log log = LogFactoryUtil.getLog(PolicySummaryPortlet.class);

	private static String fieldPolicyNo = "policyNo";

	@Override
	public void render(RenderRequest renderRequest, RenderResponse renderResponse)
			throws IOException, PortletException {

		// Any failure here, including the security check, is only logged; super.render still runs,
		// and any attributes not yet set at the point of failure are simply absent.
		try {

			SecurityHandlerUtil.check(renderRequest, renderResponse, true);

			ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);

			String authToken = CSRFValidationUtil.authToken(renderRequest);
			String policyNo = ParamUtil.getString(renderRequest, fieldPolicyNo);
			List<PolicyDto> listPolicies = new ArrayList<>();

			List<PolicyDto> list = LoyaltyLocalServiceUtil.getPolicyByUsername(themeDisplay.getUser().getScreenName());
			if (!list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					JSONObject response = EIPImplApiUtil.getPolicyDetails(list.get(i).getPolicyNumber());
					// Only responses whose Body status is the string "1" are examined; any other
					// response drops the policy silently.
					if (response.getJSONObject("Body").getString("status").equals("1")) {
						try {
							JSONObject policy = response.getJSONObject("Body")
									.getJSONObject("IcAx_AXAAsiaCustomer_Type");
							JSONArray listPolicy = policy.getJSONArray("hasPolicyAccount");
							// Only the first policy account's status code is used.
							String status = listPolicy.getJSONObject(0).getString("policyStatusCD").trim();
							// Takes the text between the first [ and ], then replaces spaces with
							// underscores; for example "X [In Force]" becomes "In_Force". A code
							// with no ] throws, and the inner catch skips that policy.
							String subStatus = status.substring(status.indexOf("[") + 1, status.indexOf("]"));
							subStatus = subStatus.replaceAll(" ", "_");
							if (ClaimSubmissionConstants.STATUS_POLICY.contains(subStatus)) {
								PolicyDto dto = new PolicyDto();
								// The DTO keeps only the policy number, not the details fetched
								// above.
								dto.setPolicyNumber(list.get(i).getPolicyNumber());
								listPolicies.add(dto);
							}
						} catch (Exception e) {

						}
					}
				}
			}

			renderRequest.setAttribute("authToken", authToken);
			renderRequest.setAttribute("listPolicy", listPolicies);
			renderRequest.setAttribute("policyNo", policyNo);

		} catch (Exception e) {
			log.error("Failed while render policy summary, error:" + e.getMessage());
		}

		super.render(renderRequest, renderResponse);
	}

	@Override
	public void doView(RenderRequest renderRequest, RenderResponse renderResponse)
			throws IOException, PortletException {

		// use the mvcPath attribute as view when it is set
		String mvcPath = this.getInitParameter("view-template");
		// A set mvcPath attribute overrides the view-template init param, which the component
		// properties set to /view.jsp.
		Object newMvcPath = renderRequest.getAttribute("mvcPath");
		if (newMvcPath != null) {
			mvcPath = (String) newMvcPath;
		}

		super.include(mvcPath, renderRequest, renderResponse);
	}
}
