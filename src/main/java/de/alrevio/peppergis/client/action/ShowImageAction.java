/*
 * Decodes a byte array as an image and shows it at full size in a scrollable, modeless dialog
 * owned by the parent's window. Each run of the action builds a new dialog, holding a panel whose
 * preferred size equals the image size so the scroll pane can scroll across it. If reading fails
 * or the format is not recognized, a warning message is shown instead.
 */
package de.alrevio.peppergis.client.action;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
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

public class ShowImageAction extends AbstractAction{
	

	private static final long serialVersionUID = -7180662409744412195L;
	/**
	 * Encoded image bytes, decoded again each time the action runs.
	 */
	private byte[] imageBytes;
	private Component parent;

	public ShowImageAction(byte[] imageBytes, Component parent)
	{
		super("...");
		this.imageBytes = imageBytes;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// ImageIO.read returns null rather than throwing when no reader recognizes the data;
			// that case is turned into an IOException so both failures end in the same warning.
			final BufferedImage bi = ImageIO.read(new ByteArrayInputStream(imageBytes));
			// kein unterstuetztes Bildformat
			if (bi == null)
			{
				throw new IOException("unsupported image format");
			}
			
			JPanel subPanel = new JPanel() {
				
				private static final long serialVersionUID = 7543814367291932040L;

				@Override
				protected void paintComponent(Graphics g)
				{
					super.paintComponent(g);
					// Drawn at natural size from the top-left corner; no observer is needed
					// because the image is already fully decoded.
					g.drawImage(bi,0,0,null);
				}
			};
			subPanel.setPreferredSize(new Dimension(bi.getWidth(), bi.getHeight()));

			JDialog dialog = new JDialog(SwingUtils.findWindowParent(parent),ModelEnviroment.getMessageResolver().resolveMessage("messages.image"),Dialog.ModalityType.MODELESS);
			dialog.setIconImage(ClientSwingUtil.PEPPER_IMAGE);
			
			
			final Container contentPane = dialog.getContentPane();
			contentPane.setLayout(new BorderLayout());
			
			final JScrollPane scrollPane = new JScrollPane(subPanel);
			contentPane.add(scrollPane,BorderLayout.CENTER);
			
			dialog.pack();
			// pack first sizes the dialog to the full image, before resizeToMaxScreenAndFindParent
			// adapts its size.
			SwingUtils.resizeToMaxScreenAndFindParent(dialog);
			dialog.setVisible(true);
		}
		catch (IOException e1)
		{
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(parent),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.image.notReadable"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"), JOptionPane.WARNING_MESSAGE);

		}
		
		
	}

	

}
