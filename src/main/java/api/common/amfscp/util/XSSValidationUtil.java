package api.common.amfscp.util;

import java.util.regex.Pattern;

/**
 * Checks request values for markup or script.
 */
public class XSSValidationUtil {

	private static final Pattern MARKUP = Pattern.compile("<\\s*[a-z/!?]|javascript:", Pattern.CASE_INSENSITIVE);

	public static boolean isValid(String value) {
		return value == null || !MARKUP.matcher(value).find();
	}

}
