<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<%@ taglib uri="http://liferay.com/tld/ui" prefix="liferay-ui" %>

<portlet:defineObjects />

<portlet:resourceURL escapeXml="false" id="/cekResource" var="cekURL" />
<portlet:resourceURL escapeXml="false" id="/getDownloadResource" var="downloadURL" />

<h3><liferay-ui:message key="policy-summary" /></h3>

<c:if test="${empty listPolicy}">
	<p><liferay-ui:message key="no-policy-in-force" /></p>
</c:if>

<ul>
	<c:forEach items="${listPolicy}" var="policy">
		<li>
			<c:out value="${policy.policyNumber}" />
			<button onclick="<portlet:namespace />checkPolicy('<c:out value="${policy.policyNumber}" />')" type="button">
				<liferay-ui:message key="download-e-policy" />
			</button>
		</li>
	</c:forEach>
</ul>

<p class="text-danger" id="<portlet:namespace />error"></p>

<script>
	function <portlet:namespace />checkPolicy(policyNo) {
		var params = '&<portlet:namespace />policyNo=' + encodeURIComponent(policyNo) +
			'&<portlet:namespace />authToken=<c:out value="${authToken}" />';

		fetch('${cekURL}' + params, {method: 'POST'}).then(function(response) {
			return response.json();
		}).then(function(json) {
			if (json.status == 200) {
				window.location.href = '${downloadURL}' + params;
			}
			else {
				document.getElementById('<portlet:namespace />error').textContent = json.errorMessage;
			}
		});
	}
</script>
