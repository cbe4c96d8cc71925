// A stand-in for the portal (Liferay Portal), not the portal: it hands the kernel what the portal would,
// joins the module's filter, portlet and resource commands as the portal does and, run with a screen
// name and a policy number, renders that user's summary, then checks and downloads that e-policy.
import com.liferay.portal.kernel.json.*;
import com.liferay.portal.kernel.model.*;
import com.liferay.portal.kernel.module.util.SystemBundleProvider;
import com.liferay.portal.kernel.portlet.*;
import com.liferay.portal.kernel.portlet.bridges.mvc.MVCResourceCommand;
import com.liferay.portal.kernel.security.permission.PermissionChecker;
import com.liferay.portal.kernel.service.*;
import com.liferay.portal.kernel.theme.ThemeDisplay;
import com.liferay.portal.kernel.util.*;
import com.liferay.portletmvc4spring.test.mock.web.portlet.*;
import java.lang.reflect.*;
import java.nio.file.*;
import java.sql.Connection;
import java.util.*;
import javax.portlet.*;
import javax.portlet.filter.FilterChain;
import org.apache.felix.framework.Felix;
import org.hsqldb.jdbc.JDBCDataSource;
import org.osgi.framework.Bundle;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import svc.amfscp.loyalty.dto.PolicyDto;
import web.amfscp.policysummary.constants.*;
import web.amfscp.policysummary.filter.SecurityRenderFilter;
import web.amfscp.policysummary.portlet.PolicySummaryPortlet;
import web.amfscp.policysummary.resource.*;

public class PolicySummaryHost implements SystemBundleProvider {

	interface Answer {
		Object apply(Object[] args) throws Exception;
	}

	static final String NAME = PolicySummaryPortletKeys.POLICY_SUMMARY_PORTLET;
	static Felix felix;
	static final PolicySummaryPortlet portlet = new PolicySummaryPortlet();
	static final MockPortletSession session = new MockPortletSession();
	static final ThemeDisplay themeDisplay = new ThemeDisplay();

	public Bundle getSystemBundle() {
		return felix;
	}

	/** A type answering the named methods with the value, or the Answer's result, and a default elsewhere. */
	static <T> T stub(Class<T> type, Map<String, ?> answers) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			Object value = answers.get(method.getName());
			value = value instanceof Answer ? ((Answer) value).apply(args) : value;
			Class<?> returns = method.getReturnType();
			return value != null || !returns.isPrimitive() || returns == void.class ? value
					: Array.get(Array.newInstance(returns, 1), 0);
		}));
	}

	/** The portal's JSON types over org.json: each call goes to the org.json method that takes its arguments. */
	static Object json(Object target) {
		Class<?> type = target instanceof org.json.JSONObject ? JSONObject.class
				: target instanceof org.json.JSONArray ? JSONArray.class : null;
		return type == null ? target : Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			for (Method same : target.getClass().getMethods()) {
				Class<?>[] params = same.getParameterTypes();
				int i = params.length == method.getParameterCount() && same.getName().equals(method.getName()) ? 0 : -1;
				while (i >= 0 && i < params.length && params[i].isAssignableFrom(method.getParameterTypes()[i])) {
					i++;
				}
				if (i == params.length) {
					return json(same.invoke(target, args));
				}
			}
			throw new UnsupportedOperationException(method.toString());
		});
	}

	static synchronized void start(String screenName) throws Exception {
		if (felix != null) {
			return;
		}
		System.setProperty("eip.url", "http://" + EipService.start().getAddress().toString().replaceFirst(".*/", ""));
		felix = new Felix(Map.of("org.osgi.framework.storage", "target/felix"));
		felix.start();
		// Only createJSONObject is answered here; every other JSONFactory method gives null,
		// unlike the portal's factory.
		new JSONFactoryUtil().setJSONFactory(stub(JSONFactory.class, Map.of("createJSONObject",
				(Answer) args -> json(args == null ? new org.json.JSONObject() : new org.json.JSONObject((String) args[0])))));
		new FileUtil().setFile(stub(com.liferay.portal.kernel.util.File.class,
				Map.of("getBytes", (Answer) args -> Files.readAllBytes(((java.io.File) args[0]).toPath()))));
		MockHttpServletRequest httpRequest = new MockHttpServletRequest();
		new PortalUtil().setPortal(stub(Portal.class, Map.of("getHttpServletRequest", httpRequest, "getOriginalServletRequest",
				httpRequest, "getLiferayPortletRequest", stub(LiferayPortletRequest.class, Map.of("getPortletName", NAME)))));
		// Every property lookup answers null, or false or zero for primitive results, unlike the
		// portal, whose Props reads its configured properties.
		PropsUtil.setProps(stub(Props.class, Map.of()));
		PortletLocalServiceUtil.setService(stub(PortletLocalService.class,
				Map.of("getPortletApp", stub(PortletApp.class, Map.of("isWARFile", true)))));
		JDBCDataSource dataSource = new JDBCDataSource();
		dataSource.setURL("jdbc:hsqldb:mem:portal;user=SA");
		// Data access runs on an in-memory HSQLDB that this class fills from tables.sql and
		// stubs/loyalty.sql, whereas the portal hands out its own configured database.
		InfrastructureUtil.setDataSource(dataSource);
		try (Connection connection = dataSource.getConnection()) {
			for (String sql : (StringUtil.read(PolicySummaryHost.class.getClassLoader(), "META-INF/sql/tables.sql")
					+ Files.readString(Path.of("stubs/loyalty.sql"))).split(";\\s*")) {
				connection.createStatement().execute(sql);
			}
		}
		signIn(screenName);
		themeDisplay.setLocale(Locale.US);
		// the services that the @Component annotations declare
		felix.getBundleContext().registerService(MVCResourceCommand.class, new CheckPolicyResource(),
				new Hashtable<>(Map.of("javax.portlet.name", NAME, "mvc.command.name", MVCCommandNames.CEK_POLICY_RESOURCE)));
		felix.getBundleContext().registerService(MVCResourceCommand.class, new DocumentDownloadResource(),
				new Hashtable<>(Map.of("javax.portlet.name", NAME, "mvc.command.name", MVCCommandNames.GET_DOWNLOAD_RESOURCE)));
		// getInitParameter knows only template-path and view-template, and any other name gives
		// null, unlike a portal config that carries the portlet's declared init parameters.
		portlet.init(stub(LiferayPortletConfig.class, Map.of("getPortletName", NAME, "getPortletId", NAME,
				"getPortletContext", new MockPortletContext("src/main/resources/META-INF/resources", new FileSystemResourceLoader()),
				"getInitParameter", (Answer) args -> Map.of("template-path", "/", "view-template", "/view.jsp").get(args[0]))));
	}

	/** Signs in the user of that screen name, or a guest for null. */
	static void signIn(String screenName) {
		// The user answers only getScreenName; every other User method gives null, false or zero,
		// unlike a portal User.
		themeDisplay.setUser(stub(User.class, Map.of("getScreenName", String.valueOf(screenName))));
		themeDisplay.setPermissionChecker(stub(PermissionChecker.class, Map.of("isSignedIn", screenName != null)));
	}

	/** Renders the portlet with these parameters through the security filter, as the portal's filter chain does. */
	static MockRenderRequest render(MockRenderResponse response, String... params) throws Exception {
		MockMutableRenderParameters renderParameters = new MockMutableRenderParameters();
		MockRenderRequest request = new MockRenderRequest(PortletMode.VIEW, renderParameters);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
			renderParameters.setValue(params[i], params[i + 1]);
		}
		request.setSession(session);
		request.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay);
		new SecurityRenderFilter().doFilter(request, response, stub(FilterChain.class, Map.of("doFilter",
				(Answer) args -> { portlet.render((RenderRequest) args[0], (RenderResponse) args[1]); return null; })));
		return request;
	}

	/** Serves the resource of that ID, as the portal hands it to the portlet. */
	static MockResourceResponse serve(String resourceID, String policyNo, String authToken) throws Exception {
		MockResourceRequest request = new MockResourceRequest(resourceID);
		request.setSession(session);
		request.setAttribute(WebKeys.THEME_DISPLAY, themeDisplay);
		request.setParameter("policyNo", policyNo);
		request.setParameter("authToken", authToken);
		MockResourceResponse response = new MockResourceResponse();
		portlet.serveResource(request, response);
		return response;
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		int status = 0;
		try {
			start(args[0]);
			MockRenderResponse response = new MockRenderResponse();
			MockRenderRequest request = render(response);
			System.out.println("view: " + response.getIncludedUrl());
			for (PolicyDto policy : (List<PolicyDto>) request.getAttribute("listPolicy")) {
				System.out.println("policy: " + policy.getPolicyNumber());
			}
			String authToken = (String) request.getAttribute("authToken");
			System.out.print(serve("/cekResource", args[1], authToken).getContentAsString());
			MockResourceResponse download = serve("/getDownloadResource", args[1], authToken);
			String disposition = download.getProperty("Content-Disposition");
			System.out.println("Content-Disposition: " + disposition);
			Path pdf = Files.write(Path.of("target", disposition.replaceFirst(".*=", "")), download.getContentAsByteArray());
			System.out.println("PDF: " + pdf);
		} catch (Exception e) {
			e.printStackTrace();
			status = 1;
		}
		System.exit(status); // Felix's threads are not daemons
	}

}
