/*
 * Shows an image given as raw bytes in a separate, scrollable dialog. The bytes are decoded with
 * ImageIO and painted at their natural size onto a panel inside a scroll pane. Data that cannot be
 * decoded produces a localized warning message instead of a dialog.
 */
package de.alrevio.peppergis.tourmanager.handler.action.image;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ShowImageAction extends AbstractAction {

	private static final long serialVersionUID = -7180662409744412195L;

	/**
	 * Encoded image bytes, decoded again on each invocation of the action.
	 */
	private byte[] b;
	private Component parent;

	public ShowImageAction(byte[] b, Component parent) {
		super("...");
		this.b = b;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			final BufferedImage bi = ImageIO.read(new ByteArrayInputStream(b));
			// ImageIO returns null when no reader understands the data
			if (bi == null) {
				throw new IOException("unsupported image format");
			}
			// Draws the decoded image at the panel's top-left corner without scaling.
			JPanel subPanel = new JPanel() {
				private static final long serialVersionUID = 7543814367291932040L;

				@Override
				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					g.drawImage(bi, 0, 0, null);
				}
			};
			// The panel's preferred size is the image size, so pack fits the dialog to the image
			// and the scroll pane handles any smaller window.
			subPanel.setPreferredSize(new Dimension(bi.getWidth(), bi
					.getHeight()));
			// Modeless, so the user can keep working in the parent window while the image stays
			// open.
			JDialog dialog = new JDialog(SwingUtils.findWindowParent(parent),
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.image"), Dialog.ModalityType.MODELESS);
			try {
				dialog.setIconImage(ImageIO.read(ShowImageAction.class
						.getResourceAsStream("/images/pepper.png")));
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
			Container contentPane = dialog.getContentPane();
			contentPane.setLayout(new BorderLayout());
			contentPane.add(new JScrollPane(subPanel), BorderLayout.CENTER);
			dialog.pack();
			SwingUtils.center(dialog, SwingUtils.findWindowParent(parent));
			dialog.setVisible(true);
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(SwingUtils
					.findWindowParent(parent),
					ModelEnviroment
							.getMessageResolver()
							.resolveMessage(
									"messages.image.notReadable"),
					ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.default.warning"),
					JOptionPane.WARNING_MESSAGE);
		}
	}
}
