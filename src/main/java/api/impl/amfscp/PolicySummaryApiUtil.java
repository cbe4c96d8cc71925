/*
 * Downloads a policy's e-policy from the EIP service into a fixed temp file named after the policy
 * number and builds a timestamped name for handing that file out. Statuses other than OK become
 * IOExceptions whose messages are keys.
 */
package api.impl.amfscp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import web.amfscp.policysummary.constants.PolicySummaryConstants;

/**
 * Fetches e-policy documents from the EIP service into temp files.
 */
public class PolicySummaryApiUtil {

	public static File checkAndDownloadPolicyTempFile(String policyNo) throws IOException {
		HttpURLConnection connection = EIPImplApiUtil.open("/epolicy/" + policyNo);
		int status = connection.getResponseCode();
		// Each known failing status gives its own message key, and any other status except 200
		// counts as a server error; in all these cases nothing is written.
		if (status == PolicySummaryConstants.SC_CUSTOMER_NOT_FOUND) {
			throw new IOException("customer.data.not.found");
		} else if (status == PolicySummaryConstants.SC_BAD_REQUEST) {
			throw new IOException("bad.request");
		} else if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("internal.server.error");
		}
		File file = getTempPolicyFileByTitle(policyNo);
		file.getParentFile().mkdirs();
		try (InputStream in = connection.getInputStream()) {
			// A later download of the same policy overwrites the earlier file.
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return file;
	}

	public static File getTempPolicyFileByTitle(String policyNo) {
		return new File(new File(System.getProperty("java.io.tmpdir"), PolicySummaryConstants.POLICY_SUMMARY_FOLDER_NAME),
				policyNo + ".pdf");
	}

	public static String getPolicyFileTitleDateTime(String policyNo) {
		return policyNo + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".pdf";
	}

}
