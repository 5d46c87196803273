/*
 * Panel with a combo box of all images and a preview that redraws the chosen image 100 pixels high
 * whenever the selection changes. The image list is fetched once when the panel is built. The
 * combo sits at the given BorderLayout position (NORTH by default), and the preview fills the
 * centre. Listeners added through addActionListener are attached to the combo.
 */
package de.alrevio.peppergis.client.gui.image;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ImageComboBoxChooserPane extends JPanel {

	private static final long serialVersionUID = 303170632458214565L;

	private ImageComboBox images;
	private JLabel imagePreview;

	private ModelEnviroment modelEnviroment;

	public ImageComboBoxChooserPane(ModelEnviroment modelEnviroment) {
		this(BorderLayout.NORTH, modelEnviroment);
	}

	public ImageComboBoxChooserPane(String orientation, ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout(orientation);
	}

	private void buildLayout(String orientation) {
		// The images are copied into a new list at build time, so images added or removed later do
		// not appear in this combo.
		images = new ImageComboBox(new ArrayList<ImageModel>(modelEnviroment.getAllCaller().getBaseCaller()
				.getAllImages()), true) {
			private static final long serialVersionUID = -3904698288283361035L;

			// After the normal notification, each registered listener is called once more with a
			// new ACTION_PERFORMED event. The null check covers events fired while the images
			// field is not yet assigned, during the combo's own construction.
			@Override
			protected void fireActionEvent() {
				super.fireActionEvent();
				if (images != null) {
					for (final ActionListener al : images.getActionListeners()) {
						al.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
					}
				}
			}

		};
		images.addActionListener(new ImageActionListener());
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(images, BorderLayout.NORTH);
		add(panel, orientation);
		imagePreview = new JLabel();
		imagePreview.setVerticalAlignment(SwingConstants.CENTER);
		imagePreview.setHorizontalAlignment(SwingConstants.CENTER);
		// The 100x100 preferred size matches the 100-pixel preview height used in
		// ImageActionListener.
		imagePreview.setPreferredSize(new Dimension(100, 100));
		add(imagePreview, BorderLayout.CENTER);
	}

	public ImageModel getSelectedItem() {
		return images.getSelectedItem();
	}

	public void setSelectedItem(ImageModel imageModel) {
		images.setSelectedItem(imageModel);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		images.setEnabled(enabled);
	}

	public void addActionListener(ActionListener actionListener) {
		images.addActionListener(actionListener);
	}

	private class ImageActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			ImageModel image = images.getSelectedItem();
			ImageIcon icon = null;
			if (image != null) {
				try {
					ImageIcon imageIcon = new ImageIcon(image.getData());
					// Scales the image to 100 pixels high and keeps its aspect ratio: a 400x200
					// image gets a scale of 0.5 and is drawn at 200x100.
					double scale = 100 / (double) imageIcon.getIconHeight();
					Dimension size = new Dimension((int) (imageIcon.getIconWidth() * scale), (int) (imageIcon
							.getIconHeight() * scale));
					icon = new ImageIcon(ImageUtil.scaleImage(imageIcon.getImage(), size));

				} catch (IOException ex) {
				}
			}
			// A null icon clears the preview, which happens when nothing is selected or scaling
			// throws an IOException.
			imagePreview.setIcon(icon);
		}
	}

}
