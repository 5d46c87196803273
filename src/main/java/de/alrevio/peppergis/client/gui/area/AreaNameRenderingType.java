/*
 * Chooses how an area object's name becomes text: shortcut, display name, or both.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;

import org.ralsarix.util.StringUtil;

public enum AreaNameRenderingType {
	SHORTCUT, DISPLAY_NAME, SHORTCUT_DISPLAY_NAME;

	/**
	 * Works only by whether the placeholder words appear in the pattern. A null pattern causes a
	 * NullPointerException.
	 */
	public static AreaNameRenderingType getValue(String pattern) {
		if (pattern.contains("shortcut") && pattern.contains("displayName")) {
			return SHORTCUT_DISPLAY_NAME;// für "#{shortcut} - #{displayName}"
		} else if (pattern.contains("shortcut")) {
			return SHORTCUT;// "#{shortcut}" 
		} else if (pattern.contains("displayName")) {
			return DISPLAY_NAME;
		} else {
			return null;// beliebiges text
		}
	}

	/**
	 * A null area gives "". A blank pattern uses this constant's fixed format. Any other pattern
	 * ignores the constant and replaces the %%%shortcut%%% and %%%displayname%%% markers with the
	 * area's values.
	 */
	public String formate(String pattern, AreaObjectModel area) {
		String s = "";
		if (area == null) {
			return s;
		}
		if (StringUtil.isBlank(pattern)) {
			switch (this) {
			case DISPLAY_NAME:
				s = area.getDisplayname();
				break;
			case SHORTCUT:
				s = area.getShortcut();
				break;
			case SHORTCUT_DISPLAY_NAME:
				s = AreaObjectModelUtil.getShortcutAndDisplayname(area);
				break;
			}
		} else {
			s = pattern.replace("%%%shortcut%%%", StringUtil.getNotNull(area.getShortcut()));
			s = s.replace("%%%displayname%%%", StringUtil.getNotNull(area.getDisplayname()));
		}
		return s;
	}
}
