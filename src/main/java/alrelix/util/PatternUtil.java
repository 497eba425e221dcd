package alrelix.util;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Compiles wildcard strings to patterns and matches values against them.
 */
public class PatternUtil {

	/**
	 * '*' stands for any run of characters, '?' for one; every other character for itself.
	 */
	public static Pattern[] compileWildcardPattern(List<String> list) {
		Pattern[] patterns = new Pattern[list.size()];
		for (int i = 0; i < patterns.length; i++) {
			String regex = Pattern.quote(list.get(i)).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q");
			patterns[i] = Pattern.compile(regex, Pattern.DOTALL);
		}
		return patterns;
	}

	public static boolean matches(Pattern[] patterns, String url) {
		for (Pattern pattern : patterns) {
			if (pattern.matcher(url).matches()) {
				return true;
			}
		}
		return false;
	}
}
