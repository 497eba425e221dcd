/*
 * Spring MVC interceptor that calls RollbackContext.setTransactionRollback with reason
 * "Simulation" before a handler runs, when the request's key parameter trims and upper-cases to Y
 * or its servlet path matches a configured wildcard pattern. Either trigger can be switched off
 * alone, and enabled switches off both. postHandle and afterCompletion both call
 * RollbackContext.clear.
 */
package alrelix.transaction.web.servlet.handler;

import alrelix.transaction.context.RollbackContext;
import alrelix.util.PatternUtil;

import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

public class SimulationHandlerInterceptorAdapter extends HandlerInterceptorAdapter {

	/**
	 * Name of the request parameter read in preHandle.
	 */
	private String key = "simulationYn";
	private boolean enabled = true;
	private Pattern[] urlPatterns;
    private boolean keyEnabled = true;
    private boolean urlPatternsEnabled = true;
	
	
	public void setKey(String key) {
		this.key = key;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public void setUrlPatterns(Pattern[] urlPatterns) {
		this.urlPatterns = urlPatterns;
	}

    public void setKeyEnable(boolean keyEnable) {
        this.keyEnabled = keyEnable;
    }

    public void setUrlPatternsEnable(boolean urlPatternsEnable) {
        this.urlPatternsEnabled = urlPatternsEnable;
    }

	/**
	 * Compiles wildcard strings through PatternUtil and replaces any array set by the other
	 * overload.
	 */
	public void setUrlPatterns(List<String> list) {
		this.urlPatterns = PatternUtil.compileWildcardPattern(list);
	}


    @Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		String value = request.getParameter(key);
		String url = request.getServletPath();

		if (enabled) {
			// the request is run as a simulation when the key parameter is "Y" or the URL matches a pattern
			if ((keyEnabled && value != null && "Y".equals(value.trim().toUpperCase()))
			        || (urlPatternsEnabled && matchUrl(url))) {
				RollbackContext.setTransactionRollback("Simulation", this);
			}

		}
		// Always true, so the handler runs whether or not simulation was flagged.
		return true;
	}

	private boolean matchUrl(String url) {
		boolean urlPatternFlag = false;
		// A null path, null array or empty array counts as no match.
		if (url != null && urlPatterns != null && urlPatterns.length > 0) {
			urlPatternFlag = PatternUtil.matches(urlPatterns, url);
		}
		return urlPatternFlag;
	}

	@Override
	public void postHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
		RollbackContext.clear();
	}

	@Override
	public void afterCompletion(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
		// Spring calls afterCompletion even when the handler threw and postHandle was skipped.
		RollbackContext.clear();
	}

}
