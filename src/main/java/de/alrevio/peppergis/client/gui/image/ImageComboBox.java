/*
 * Autocomplete combo box of ImageModel entries that shows each image by its name, optionally with
 * an empty item; other values are shown through toString, and null is shown as an empty string.
 */
package de.alrevio.peppergis.client.gui.image;

import de.alrevio.peppergis.client.gui.AbstractAutoCompleteComboBox;
import de.alrevio.peppergis.client.model.base.ImageModel;

import java.util.List;

public class ImageComboBox extends AbstractAutoCompleteComboBox<ImageModel> {

	private static final long serialVersionUID = -4839092576213449769L;

	public ImageComboBox(List<ImageModel> images, boolean emptyItem) {
		super(images, emptyItem, false);
	}

	@Override
	public String toDisplayString(Object data) {
		if (data instanceof ImageModel) {
			return ((ImageModel) data).getName();
		}
		return data == null ? "" : data.toString();
	}

}
