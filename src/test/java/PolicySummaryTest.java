/*
 * Drives the policy summary portlet through PolicySummaryHost: it renders a user's list, checks an
 * e-policy at /cekResource and downloads it at /getDownloadResource. All tests share one host and
 * session, so signIn restores the default user before each test after other tests switch user.
 */
import static org.junit.Assert.*;

import com.liferay.portletmvc4spring.test.mock.web.portlet.*;
import java.nio.file.*;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.*;
import svc.amfscp.loyalty.dto.PolicyDto;

public class PolicySummaryTest {

	/**
	 * This is where a P001 check is expected to write the e-policy.
	 */
	static final Path TEMP_FILE = Path.of(System.getProperty("java.io.tmpdir"), "E-Policy", "P001.pdf");

	@BeforeClass
	public static void start() throws Exception {
		PolicySummaryHost.start("jdoe");
	}

	@Before
	public void signIn() {
		PolicySummaryHost.signIn("jdoe");
	}

	@SuppressWarnings("unchecked")
	static List<String> view(String... params) throws Exception {
		MockRenderResponse response = new MockRenderResponse();
		List<PolicyDto> list = (List<PolicyDto>) PolicySummaryHost.render(response, params).getAttribute("listPolicy");
		// Even a render that fails the security check must include /view.jsp, only without a list,
		// and the missing list gives null here.
		assertEquals("/view.jsp", response.getIncludedUrl());
		return list == null ? null : list.stream().map(PolicyDto::getPolicyNumber).collect(Collectors.toList());
	}

	static String authToken() throws Exception {
		return (String) PolicySummaryHost.render(new MockRenderResponse()).getAttribute("authToken");
	}

	static String check(String policyNo, String authToken) throws Exception {
		return PolicySummaryHost.serve("/cekResource", policyNo, authToken).getContentAsString().trim();
	}

	@Test
	public void viewListsTheUsersPoliciesInForce() throws Exception {
		assertEquals(List.of("P001"), view());
		assertNotNull(authToken());
	}

	@Test
	public void viewFailingTheSecurityCheckHasNoList() throws Exception {
		// Markup in a parameter, no signed-in user, and a forged authToken sent with a render
		// command each leave no list.
		assertNull(view("policyNo", "<script>alert(1)</script>"));
		PolicySummaryHost.signIn(null);
		assertNull(view());
		PolicySummaryHost.signIn("jdoe");
		assertNull(view("mvcRenderCommandName", "/view", "authToken", "forged"));
		assertEquals(List.of("P001"), view("mvcRenderCommandName", "/view", "authToken", authToken()));
	}

	@Test
	public void checkFetchesTheEPolicy() throws Exception {
		// Deleted first so that the next assertion proves this check wrote the file.
		Files.deleteIfExists(TEMP_FILE);
		assertEquals("{\"status\":200}", check("P001", authToken()));
		assertTrue(Files.exists(TEMP_FILE));
	}

	@Test
	public void checkFailuresAnswerStatus500() throws Exception {
		// P003 and another user's P001 both give this generic message, while the token and markup
		// failures pass on the SecurityCheckException texts.
		String failed = "{\"errorMessage\":\"The e-policy could not be fetched. Please try again later.\",\"status\":500}";
		String authToken = authToken();
		assertEquals(failed, check("P003", authToken));
		PolicySummaryHost.signIn("asmith");
		assertEquals(failed, check("P001", authToken));
		assertEquals("{\"errorMessage\":\"Invalid authentication token\",\"status\":500}", check("P001", "forged"));
		assertEquals("{\"errorMessage\":\"Invalid request parameter\",\"status\":500}", check("<b>P001</b>", authToken));
	}

	@Test
	public void downloadStreamsTheCheckedEPolicy() throws Exception {
		String authToken = authToken();
		check("P001", authToken);
		MockResourceResponse response = PolicySummaryHost.serve("/getDownloadResource", "P001", authToken);
		assertEquals("application/pdf", response.getContentType());
		// The name is the policy number followed by date and time digits, as
		// getPolicyFileTitleDateTime builds it.
		assertTrue(response.getProperty("Content-Disposition").matches("attachement;filename=P001_\\d{8}_\\d{6}\\.pdf"));
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/eip/P001.pdf")), response.getContentAsByteArray());
		PolicySummaryHost.signIn("asmith");
		// Another user sending the same token gets an empty body.
		assertEquals(0, PolicySummaryHost.serve("/getDownloadResource", "P001", authToken).getContentAsByteArray().length);
	}

}
