/*
 * Shows a modal, always-on-top dialog with a scrollable HTML label and a close button. init builds
 * the content and sets a preferred size from the message's line count. creatAndShow packs the
 * dialog so that size takes effect, and setVisible resizes and centers it before showing. The type
 * code only picks the text color.
 */
package de.alrevio.peppergis.client.gui;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.ralsarix.util.StringUtil;

public class MessageDialog extends JDialog {

	private static final long serialVersionUID = -1697324724202825127L;

	public MessageDialog(String title, String message, Component parent, int type) {
		super(SwingUtils.findParentWithClass(parent, Frame.class), title, true);
		init(message, type);
		JDialog.setDefaultLookAndFeelDecorated(true);
		setAlwaysOnTop(true);
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Only showing adjusts the size to the screen of the owning window or internal frame;
			// centering also runs when hiding.
			SwingUtils.resizeToMaxScreen(this, SwingUtils.findWindowOrInternalFrameParent(getParent()));
		}
		SwingUtils.center(this, getParent());
		super.setVisible(b);
	}

	private void init(String message, int type) {
		try {
			// A missing or unreadable icon is rethrown unchecked, so construction fails.
			setIconImage(ImageIO.read(ErrorMessagesDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		JLabel center = new JLabel();
		message = StringUtil.getNotNull(message);

		Color c = Color.BLACK;

		// 0 = not done, 2 = partially done
		switch (type) {
		case 0:
			c = PeppergisConstants.SERVICE_NOT_DONE_COLOR;
			break;
		case 2:
			c = PeppergisConstants.SERVICE_PARTIALLY_DONE_COLOR;
			break;
		// Any other type, e.g. 1, keeps the text black.
		default:
			break;
		}
		center.setForeground(c);
		
		
		// Newlines become HTML breaks because the label renders HTML; the break count also sets
		// the height below.
		message = message.replaceAll("\n", "<br>");
		center.setText("<html>" + message + "</html>");
		center.setVerticalAlignment(JLabel.TOP);

		JButton close = new JButton(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.close")) {

			private static final long serialVersionUID = 872964181290963076L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		close.setBackground(Color.lightGray);

		JPanel south = new JPanel(new BorderLayout());
		south.add(close, BorderLayout.EAST);

		JPanel p = new JPanel(new BorderLayout());
		JScrollPane jsp = new JScrollPane(center);
		jsp.setBorder(new EmptyBorder(5, 5, 5, 5));
		p.add(jsp, BorderLayout.CENTER);
		p.add(south, BorderLayout.SOUTH);
		
		// Height is 30 pixels per line plus three extra lines, capped at 800, with a fixed width
		// of 800; "a\nb" gives (2 + 3) * 30 = 150.
		int h = (message.split("<br>").length+3) * 30;
		p.setPreferredSize(new Dimension(800, h > 800 ? 800 : h));
		getContentPane().add(p);
	}

	public static void creatAndShow(String title, String message, Component parent, int type) {
		MessageDialog d = new MessageDialog(title, message, parent, type);
		// pack applies the preferred size before showing; because the dialog is modal, setVisible
		// blocks until it is closed.
		d.pack();
		d.setVisible(true);
	}
}
