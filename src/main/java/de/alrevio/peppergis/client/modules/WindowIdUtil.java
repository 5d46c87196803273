/*
 * Builds a window id string for a module from its short and full names. The optional suffix is put
 * into the separator passed to StringUtil.implode, so a null suffix leaves just " -> " as the
 * separator.
 */
package de.alrevio.peppergis.client.modules;

import de.alrevio.peppergis.client.util.UserModelUtil;
import de.alrevio.peppergis.type.user.PeppergisModule;

import org.ralsarix.util.StringUtil;

public class WindowIdUtil {

	public static String getWindowId(PeppergisModule module) {
		return getWindowId(module, null);
	}

	public static String getWindowId(PeppergisModule module, String suffix) {
		return StringUtil.implode(new String[] {
			UserModelUtil.getShortModuleName(module),
			UserModelUtil.getFullModuleName(module)
		},
		" -> " + (suffix == null ? "" : "_" + suffix));
	}
}
