/*
 * Holds four fixed two-line title strings in one shared static list.
 */
package unnamed;

import java.util.List;

public abstract class OnboardingTitles {
	public static final List titles = ListUtil.listOf(new String[]{"Easy\nSetup", "Easy\nNumbers", "Allow\nSTOPS", "RESERVE\nWarning"});
}
