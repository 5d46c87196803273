/*
 * Orders area objects by shortcut, then by display name, then by temporary UUID, so objects only
 * tie when all three keys are equal.
 */
package de.alrevio.peppergis.simplebasearea.util;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;

import java.util.Comparator;

import org.ralsarix.util.StringUtil;

/**
 * Sorts area objects by shortcut, then display name, then temporary UUID.
 *
 */
public class LexicalAreaObjectModelComparator implements Comparator<AreaObjectModel> {

	/**
	 * The shared instance.
	 */
	public static final LexicalAreaObjectModelComparator INSTANCE = new LexicalAreaObjectModelComparator();

	/**
	 * Protected, so callers use INSTANCE, though subclasses can still create their own instances.
	 */
	protected LexicalAreaObjectModelComparator() {
	}

	@Override
	public int compare(AreaObjectModel o1, AreaObjectModel o2) {
		// Null shortcuts and display names compare as empty, so a null sorts before any non-empty
		// text.
		String shortcut1 = StringUtil.nullToEmpty(o1.getShortcut());
		String shortcut2 = StringUtil.nullToEmpty(o2.getShortcut());
		int d = shortcut1.compareTo(shortcut2);
		if (d == 0) {
			String displayName1 = StringUtil.nullToEmpty(o1.getDisplayname());
			String displayName2 = StringUtil.nullToEmpty(o2.getDisplayname());
			d = displayName1.compareTo(displayName2);
			if (d == 0) {
				d = o1.getTempUUID().compareTo(o2.getTempUUID());
			}
		}
		return d;
	}

}
