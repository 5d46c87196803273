/*
 * Edits an image reference. A button shows the selected image's name, and pressing it opens an
 * image chooser attached to the nearest enclosing window; confirming the chooser stores the chosen
 * image. The string form is the image's numeric id, and parsing it fetches the image by that id
 * through the model environment's base caller.
 */
package de.alrevio.peppergis.client.gui.renderer.editor;

import de.alrevio.peppergis.client.gui.image.ImageChooserDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ImageModel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ImageValueEditor extends ValueEditor<ImageModel> {

	private static final long serialVersionUID = -8000211701125248000L;

	private JButton button;

	private ModelEnviroment modelEnviroment;

	private ImageModel imageModel;

	public ImageValueEditor(ImageModel imageModel,
			final ModelEnviroment modelEnviroment) {
		this.modelEnviroment = modelEnviroment;
		button = new JButton();
		add(button, BorderLayout.CENTER);
		setValue(imageModel);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final ImageChooserDialog imageChooserDialog = new ImageChooserDialog(
						getParentWindow(), modelEnviroment, false);
				imageChooserDialog.setCallBack(new ImageChooserDialog.CallBack() {
					@Override
					public void executeAfterOk() {
						// This runs only on confirmation. Cancelling keeps the current image.
						setValue(imageChooserDialog.getSelectedImage());
					}

					@Override
					public void executeAfterCancel() {
						// do nothing
					}
				});
				imageChooserDialog.setVisible(true);
			}
		});
	}

	/**
	 * Walks up the parent chain to the first ancestor that is a Window. Returns null when the
	 * editor is not inside one, for example before it has been added to a frame.
	 */
	private Window getParentWindow() {
		Container currentContainer = this;
		do {
			Container parent = currentContainer.getParent();
			if (parent instanceof Window) {
				return (Window) parent;
			} else {
				currentContainer = parent;
			}
		} while (currentContainer != null);
		return null;
	}

	/**
	 * returns the string representation of this object, the id of the image.
	 * 
	 * @return the string representation of this object.
	 */
	@Override
	public String getSerializedValue() {
		if (imageModel == null) {
			return null;
		} else {
			Long id = imageModel.getId();
			// An image model whose id is null is also stored as null.
			return id == null ? null : Long.toString(id);
		}
	}

	@Override
	public ImageModel getValue() {
		return imageModel;
	}

	/**
	 * sets the image by the string representation of its id; an unparsable
	 * value clears the image.
	 * 
	 * @param value
	 */
	@Override
	public void setSerializedValue(String value) {
		try {
			// Long.parseLong throws NumberFormatException for null or non-numeric input such as
			// "12a", and the catches below then clear the image. The input "42" fetches the image
			// with id 42.
			Long id = Long.parseLong(value);
			fetchAndSetImageModel(id);
		} catch (NumberFormatException ex) {
			setValue(null);
		} catch (NullPointerException ex) {
			setValue(null);
		}
	}

	private void fetchAndSetImageModel(Long id) {
		setValue(id == null ? null : modelEnviroment.getAllCaller()
				.getBaseCaller().getImageById(id));
	}

	@Override
	public void setValue(ImageModel value) {
		imageModel = value;
		if (value == null) {
			button.setText("");
		} else {
			button.setText(value.getName());
		}
		button.repaint(1);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		button.setEnabled(enabled);
	}
}
