/*
 * Render filter for the policy summary portlet that computes three flags for each render request:
 * whether the user is signed in, whether the CSRF token passes, and whether every render parameter
 * passes the XSS check. It stores them in newParam, wraps the request in
 * OverrideRenderRequestParam with that map, and passes the wrapped request down the chain, so
 * later rendering receives the flags instead of being stopped here.
 */
package web.amfscp.policysummary.filter;

import api.common.amfscp.override.OverrideRenderRequestParam;
import api.common.amfscp.util.CSRFValidationUtil;
import api.common.amfscp.util.XSSValidationUtil;

import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.security.permission.PermissionChecker;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.ParamUtil;
import com.liferay.portal.kernel.util.Validator;
import com.liferay.portal.kernel.util.WebKeys;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.filter.FilterChain;
import javax.portlet.filter.FilterConfig;
import javax.portlet.filter.PortletFilter;
import javax.portlet.filter.RenderFilter;

import org.osgi.service.component.annotations.Component;

import web.amfscp.policysummary.constants.PolicySummaryPortletKeys;

@Component(immediate = true, property = { "javax.portlet.name=" + PolicySummaryPortletKeys.POLICY_SUMMARY_PORTLET }, service = PortletFilter.class)
public class SecurityRenderFilter implements RenderFilter {

	private Log log = LogFactoryUtil.getLog(SecurityRenderFilter.class.getName());

	@Override
	public void init(FilterConfig filterConfig) throws PortletException {
		// do nothing
	}

	@Override
	public void destroy() {
		// do nothing
	}

	@Override
	public void doFilter(RenderRequest renderRequest, RenderResponse renderResponse, FilterChain filterChain)
			throws IOException, PortletException {

		ThemeDisplay themeDisplay = (ThemeDisplay) renderRequest.getAttribute(WebKeys.THEME_DISPLAY);

		Map<String, Object> newParam = new HashMap<>();
		// Stays false if the permission lookup throws, so a failure leaves the user unauthorized
		// instead of aborting the render.
		boolean isAuthorized = false;
		PermissionChecker permissionChecker = themeDisplay.getPermissionChecker();
		String renderName = ParamUtil.getString(renderRequest, "mvcRenderCommandName");
		permissionChecker.isCompanyAdmin();
		try {
			if (Validator.isNotNull(renderName)) {
				isAuthorized = permissionChecker.isSignedIn();
			} else {
				isAuthorized = permissionChecker.isSignedIn();
			}

		} catch (Exception e) {
			log.error("error while setting button access role," + e.getMessage(), e);
		}

		newParam.put("isAuthorized", isAuthorized);

		// Only a request that names a render command must pass CSRFValidationUtil with the
		// authToken parameter; a request without one ends with validCSRF true either way.
		boolean validCSRF = false;
		String authToken = ParamUtil.getString(renderRequest, "authToken");
		if (Validator.isNull(renderName)) {
			if (Validator.isNotNull(authToken) && CSRFValidationUtil.isValidRequest(renderRequest, authToken)) {
				validCSRF = true;
			} else {
				// will normally view page
				validCSRF = true;
			}
		} else {
			if (CSRFValidationUtil.isValidRequest(renderRequest, authToken)) {
				validCSRF = true;
			}
		}
		newParam.put("validCSRF", validCSRF);

		boolean xssPass = true;
		// getValue returns one value per parameter name, and the loop stops at the first failing
		// value, so a single bad parameter sets xssPass to false.
		Set<String> names = renderRequest.getRenderParameters().getNames();
		for (String name : names) {
			String param = renderRequest.getRenderParameters().getValue(name);
			if (!XSSValidationUtil.isValid(param)) {
				xssPass = false;
				break;
			}
		}
		newParam.put("xssPass", xssPass);

		OverrideRenderRequestParam overrideRequest = new OverrideRenderRequestParam(renderRequest, newParam);

		// The chain always continues with the wrapped request, even when a flag is false.
		filterChain.doFilter(overrideRequest, renderResponse);
	}
}
