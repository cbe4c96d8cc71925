package api.common.amfscp.util;

import api.common.amfscp.exception.SecurityCheckException;

import com.liferay.portal.kernel.util.ParamUtil;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;

/**
 * The security check of a render (the flags of the security filter) or of a
 * resource request (its authToken and its parameters).
 */
public class SecurityHandlerUtil {

	public static void check(PortletRequest request, PortletResponse response, boolean render)
			throws SecurityCheckException {

		if (render) {
			if (!ParamUtil.getBoolean(request, "isAuthorized") || !ParamUtil.getBoolean(request, "validCSRF")
					|| !ParamUtil.getBoolean(request, "xssPass")) {
				throw new SecurityCheckException("The request failed the security check");
			}
			return;
		}
		if (!CSRFValidationUtil.isValidRequest(request, ParamUtil.getString(request, "authToken"))) {
			throw new SecurityCheckException("Invalid authentication token");
		}
		for (String[] values : request.getParameterMap().values()) {
			for (String value : values) {
				if (!XSSValidationUtil.isValid(value)) {
					throw new SecurityCheckException("Invalid request parameter");
				}
			}
		}
	}

}
