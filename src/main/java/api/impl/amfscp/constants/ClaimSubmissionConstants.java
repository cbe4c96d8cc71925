package api.impl.amfscp.constants;

import java.util.Collections;
import java.util.Set;

public class ClaimSubmissionConstants {

	/* policy statuses (the status in brackets, spaces as _) that may show */
	public static final Set<String> STATUS_POLICY = Collections.singleton("IN_FORCE");

}
