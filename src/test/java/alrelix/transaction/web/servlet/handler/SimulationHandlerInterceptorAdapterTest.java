/*
 * Runs the simulation interceptor in a standalone MockMvc setup, where a catch-all handler copies
 * the thread's rollback mark into seen during the request. The reason helper resets seen, performs
 * a GET and returns the recorded reason or "none". The tests cover the query key, URL patterns,
 * removal of the mark after success and after failure, and the wildcard rules.
 */
package alrelix.transaction.web.servlet.handler;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import alrelix.transaction.context.RollbackContext;
import alrelix.transaction.context.RollbackParameter;
import alrelix.util.PatternUtil;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Runs the interceptor through Spring MVC, as an application registers it.
 */
public class SimulationHandlerInterceptorAdapterTest {

	private SimulationHandlerInterceptorAdapter interceptor = new SimulationHandlerInterceptorAdapter();
	private RollbackParameter seen;
	private MockMvc mvc;

	@RestController
	public class Handler {
		@RequestMapping("/**")
		public void handle() {
			// MockMvc runs the handler on the test thread, so this reads the mark the interceptor
			// set.
			seen = RollbackContext.getRollbackParameter();
		}

		/**
		 * This mapping is more specific than the catch-all, so /fail reaches this method.
		 */
		@RequestMapping("/fail")
		public void fail() {
			handle();
			throw new IllegalStateException("handler failed");
		}
	}

	@Before
	public void setUp() {
		mvc = MockMvcBuilders.standaloneSetup(new Handler()).addInterceptors(interceptor).build();
	}

	private String reason(String path, String query) throws Exception {
		seen = null;
		// Setting the servlet path to the bare path keeps the query string out of it.
		mvc.perform(get(path + query).servletPath(path));
		return seen == null ? "none" : seen.getReason();
	}

	@Test
	public void keyMarksRequest() throws Exception {
		// Surrounding spaces and lower case in the value still mark the request.
		assertEquals("Simulation", reason("/order", "?simulationYn= y "));
		assertSame(interceptor, seen.getCaller());
		assertEquals("none", reason("/order", "?simulationYn=N"));
		assertEquals("none", reason("/order", ""));
		interceptor.setKey("sim");
		assertEquals("Simulation", reason("/order", "?sim=Y"));
		// After the key is renamed, the default name no longer marks a request.
		assertEquals("none", reason("/order", "?simulationYn=Y"));
		interceptor.setKeyEnable(false);
		assertEquals("none", reason("/order", "?sim=Y"));
		interceptor.setKeyEnable(true);
		interceptor.setEnabled(false);
		assertEquals("none", reason("/order", "?sim=Y"));
	}

	@Test
	public void urlPatternMarksRequest() throws Exception {
		interceptor.setUrlPatterns(Arrays.asList("/sim/*"));
		assertEquals("Simulation", reason("/sim/order", ""));
		assertEquals("none", reason("/order", ""));
		interceptor.setUrlPatternsEnable(false);
		assertEquals("none", reason("/sim/order", ""));
	}

	@Test
	public void markIsClearedAfterRequest() throws Exception {
		assertEquals("Simulation", reason("/order", "?simulationYn=Y"));
		// Checked on the same thread after perform returns, which shows the mark was removed.
		assertNull(RollbackContext.getRollbackParameter());
		seen = null;
		try {
			mvc.perform(get("/fail").param("simulationYn", "Y"));
			fail();
		} catch (Exception expected) {
		}
		// The handler ran and saw the mark before it threw.
		assertNotNull(seen);
		assertNull(RollbackContext.getRollbackParameter());
	}

	@Test
	public void wildcardRules() {
		Pattern[] patterns = PatternUtil.compileWildcardPattern(Arrays.asList("/a?.do", "/s/*"));
		assertTrue(PatternUtil.matches(patterns, "/ab.do"));
		assertTrue(PatternUtil.matches(patterns, "/s/x/y"));
		// '?' stands for exactly one character.
		assertFalse(PatternUtil.matches(patterns, "/abc.do"));
		// '.' is literal here, not a regex wildcard.
		assertFalse(PatternUtil.matches(patterns, "/abxdo"));
		// A match must cover the whole value, so trailing text fails.
		assertFalse(PatternUtil.matches(patterns, "/ab.do.x"));
	}
}
