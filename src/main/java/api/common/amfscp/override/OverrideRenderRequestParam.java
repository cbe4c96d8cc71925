/*
 * Wraps a render request so that getParameter answers from a given map before the wrapped request;
 * the other parameter lookups still see only the wrapped request's values.
 */
package api.common.amfscp.override;

import java.util.Map;

import javax.portlet.RenderRequest;
import javax.portlet.filter.RenderRequestWrapper;

/**
 * A render request whose parameters include the given values.
 */
public class OverrideRenderRequestParam extends RenderRequestWrapper {

	private final Map<String, Object> params;

	public OverrideRenderRequestParam(RenderRequest request, Map<String, Object> params) {
		super(request);
		this.params = params;
	}

	@Override
	public String getParameter(String name) {
		Object value = params.get(name);
		return value == null ? super.getParameter(name) : String.valueOf(value);
	}

}
