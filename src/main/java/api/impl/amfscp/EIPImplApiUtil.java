/*
 * Opens HTTP connections to the EIP service, whose base URL comes from the eip.url system property
 * with a localhost default, and parses a policy's details as JSON.
 */
package api.impl.amfscp;

import com.liferay.portal.kernel.json.JSONFactoryUtil;
import com.liferay.portal.kernel.json.JSONObject;
import com.liferay.portal.kernel.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Calls the EIP service, at the URL of the setting eip.url.
 */
public class EIPImplApiUtil {

	public static JSONObject getPolicyDetails(String policyNo) throws Exception {
		HttpURLConnection connection = open("/policy/" + policyNo);
		// At status 400 and above getInputStream throws, so the error body is read and parsed
		// instead.
		try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
				: connection.getErrorStream()) {
			return JSONFactoryUtil.createJSONObject(StringUtil.read(in));
		}
	}

	static HttpURLConnection open(String path) throws IOException {
		return (HttpURLConnection) new URL(System.getProperty("eip.url", "http://localhost:8089") + path)
				.openConnection();
	}

}
