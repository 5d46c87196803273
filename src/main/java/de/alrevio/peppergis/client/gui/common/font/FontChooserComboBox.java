package de.alrevio.peppergis.client.gui.common.font;

import de.alrevio.peppergis.PeppergisConstants;

import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;

/**
 * Combo box of font names: those the PDF engine knows for FOP, the fonts of this machine for
 * LOCAL. The default font is selected when it is one of them, else the first.
 */
public class FontChooserComboBox extends JComboBox<String> {

	private static final long serialVersionUID = 4021645932283409512L;

	public FontChooserComboBox(FontResource fontResource, String defaultFont) {
		super(fontResource == FontResource.FOP ? PeppergisConstants.FONT_NAME_FOP
				: GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		if (defaultFont != null) {
			setSelectedFont(defaultFont);
		}
	}

	public String getSelectedFontName() {
		return (String) getSelectedItem();
	}

	/**
	 * A name that is not in the list leaves the selection as it is.
	 */
	public void setSelectedFont(String fontName) {
		for (int i = 0; i < getItemCount(); i++) {
			if (getItemAt(i).equalsIgnoreCase(fontName)) {
				setSelectedIndex(i);
				return;
			}
		}
	}
}
