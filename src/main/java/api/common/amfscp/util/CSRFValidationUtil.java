/*
 * Issues one random token per portlet session, created on the first render and reused after that,
 * and accepts a request only when the token it sends matches the session's token.
 */
package api.common.amfscp.util;

import java.util.UUID;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;

/**
 * The user's token against cross-site request forgery, kept in the portlet session.
 */
public class CSRFValidationUtil {

	private static final String AUTH_TOKEN = "authToken";

	public static String authToken(RenderRequest request) {
		PortletSession session = request.getPortletSession();
		String token = (String) session.getAttribute(AUTH_TOKEN);
		if (token == null) {
			token = UUID.randomUUID().toString();
			session.setAttribute(AUTH_TOKEN, token);
		}
		return token;
	}

	public static boolean isValidRequest(PortletRequest request, String token) {
		// Before any render has created a token, the session attribute is null and equals fails,
		// so every token is refused.
		return token != null && !token.isEmpty() && token.equals(request.getPortletSession().getAttribute(AUTH_TOKEN));
	}

}
