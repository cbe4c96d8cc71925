package web.amfscp.policysummary.util;

import com.liferay.portal.kernel.util.ResourceBundleUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public class PolicySummaryUtil {

	/**
	 * The text of key in content.Language for the locale, the args formatted in.
	 */
	public static String getMessage(String key, Object[] args, Locale locale) {
		return ResourceBundleUtil.getString(
				ResourceBundle.getBundle("content.Language", locale, PolicySummaryUtil.class.getClassLoader()), key, args);
	}

}
