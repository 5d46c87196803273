/*
 * Enum editor for hatch-line direction types that starts at HORIZONTAL and has no empty entry. It
 * parses with valueOf, so an unknown or empty name throws IllegalArgumentException.
 */
package de.alrevio.peppergis.client.gui.renderer.editor;

import de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer.DirectionType;

public class HatchLineDirectionTypeValueEditor extends
		AbstractEnumValueEditor<DirectionType> {

	private static final long serialVersionUID = -3408579029391335072L;

	public HatchLineDirectionTypeValueEditor() {
		super(DirectionType.HORIZONTAL, false);
	}

	@Override
	protected Class<DirectionType> getEnumClass() {
		return DirectionType.class;
	}

	@Override
	protected DirectionType getValueFromString(String value) {
		return DirectionType.valueOf(value);
	}

}
