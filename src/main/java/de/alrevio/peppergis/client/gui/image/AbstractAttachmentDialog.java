/*
 * Shows a list of attachments as images in a modal dialog and lets the user save each one to a
 * file. The attachments are either stacked in one column or shown one at a time behind arrow
 * buttons. Subclasses supply each attachment's caption and raw bytes through getName and getData.
 * createAttachmentPane builds one panel per attachment, and saveAttachment picks a file extension
 * by detecting the type of the bytes with Tika. getData is called once when a pane is built and
 * again each time that attachment is saved.
 */
package de.alrevio.peppergis.client.gui.image;

import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.util.swing.ExceptionMessageDialog;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.plaf.basic.BasicArrowButton;

import org.apache.tika.Tika;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public abstract class AbstractAttachmentDialog<T> extends AbstractCommonDialog {

	private static final long serialVersionUID = -6657958639192963701L;

	/**
	 * LIST puts every attachment into one single-column grid, while SWITCHABLE stacks them as
	 * cards and shows one at a time.
	 */
	public enum Layout {
		LIST, SWITCHABLE
	}

	private List<T> attachments;

	private Layout layout;

	/**
	 * Uses the LIST layout.
	 */
	public AbstractAttachmentDialog(List<T> attachments, Component parent, String title) {
		this(attachments, parent, title, Layout.LIST);
	}

	public AbstractAttachmentDialog(List<T> attachments, Component parent, String title, Layout layout) {
		super(null, parent, title, Dialog.ModalityType.APPLICATION_MODAL, false, false);
		this.attachments = attachments;
		this.layout = layout;
	}

	@Override
	protected Component getMainComponent() {
		// A null layout makes this switch throw a NullPointerException, since Java switches on an
		// enum call ordinal() on it.
		switch (layout) {
		case LIST:
			return createListPane();
		case SWITCHABLE:
			return createSwitchablePane();
		default:
			return null;
		}
	}

	private Component createSwitchablePane() {

		JPanel panel = new JPanel(new BorderLayout());

		JPanel buttonPanel = new JPanel(new BorderLayout());
		CardLayout cardLayout = new CardLayout();
		final JPanel imagePanel = new JPanel(cardLayout);
		// Each card is keyed by its list position as a string ("0", "1", ...), so the arrow
		// handlers can show a card straight from an index.
		int i = 0;
		for (T attachment : attachments) {
			imagePanel.add(createAttachmentPane(attachment), Integer.toString(i));
			i++;
		}
		cardLayout.show(imagePanel, Integer.toString(0));

		panel.add(imagePanel, BorderLayout.CENTER);

		// Arrow buttons are only added when there are at least two attachments; with one or none
		// the panel holds only the card area.
		if (attachments.size() > 1) {
			BasicArrowButton left = new BasicArrowButton(BasicArrowButton.WEST);
			buttonPanel.add(left, BorderLayout.WEST);
			BasicArrowButton right = new BasicArrowButton(BasicArrowButton.EAST);
			buttonPanel.add(right, BorderLayout.EAST);
			panel.add(buttonPanel, BorderLayout.SOUTH);

			// Both listeners share this holder for the current card index, because anonymous
			// classes can only capture effectively final locals.
			final Holder<Integer> index = new Holder<>(0);

			left.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Stepping back from the first card wraps to the last: with 3 attachments,
					// index 0 becomes -1 and then 2.
					int cIndex = index.getElement() - 1;
					if (cIndex < 0) {
						cIndex = attachments.size() - 1;
					}
					index.setElement(cIndex);
					cardLayout.show(imagePanel, Integer.toString(cIndex));
				}
			});

			right.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Stepping forward from the last card wraps to the first: with 3 attachments,
					// index 2 becomes 3 and then 0.
					int cIndex = index.getElement() + 1;
					if (cIndex >= attachments.size()) {
						cIndex = 0;
					}
					index.setElement(cIndex);
					cardLayout.show(imagePanel, Integer.toString(cIndex));
				}
			});

		}

		return panel;
	}

	private Component createListPane() {
		JPanel panel = new JPanel(new SpringLayout());
		attachments.forEach(attachment -> panel.add(createAttachmentPane(attachment)));
		// Lays out one column with one row per attachment, using 5-pixel initial offsets and
		// 5-pixel padding between cells.
		SpringUtilities.makeCompactGrid(panel, attachments.size(), 1, 5, 5, 5, 5);

		return panel;
	}

	protected abstract String getName(T t);

	protected abstract byte[] getData(T t);

	private Component createAttachmentPane(final T attachment) {
		JPanel panel = new JPanel(new BorderLayout());

		String name = getName(attachment);
		if (name != null) {
			panel.add(new JLabel(name), BorderLayout.NORTH);
		}

		byte[] data = getData(attachment);
		// ImageIcon decodes the bytes into an image, and the scroll pane lets images larger than
		// the dialog be scrolled.
		JScrollPane scroll = new JScrollPane(new JLabel(new ImageIcon(data)));
		JScrollBar verticalScrollBar = scroll.getVerticalScrollBar();
		// Multiplying the unit increment by 20 makes each wheel or arrow step cover twenty times
		// the default distance.
		verticalScrollBar.setUnitIncrement(verticalScrollBar.getUnitIncrement() * 20);
		JScrollBar horizontalScrollBar = scroll.getHorizontalScrollBar();
		horizontalScrollBar.setUnitIncrement(horizontalScrollBar.getUnitIncrement() * 20);
		panel.add(scroll, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(new JButton(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.save")) {
			private static final long serialVersionUID = -7777765894055603430L;

			public void actionPerformed(ActionEvent e) {
				saveAttachment(attachment);
			}
		}), BorderLayout.EAST);
		panel.add(buttonPanel, BorderLayout.SOUTH);

		return panel;
	}

	private void saveAttachment(final T attachment) {
		byte[] data = getData(attachment);

		// "img" is the extension unless Tika reports an image type: "image/png" yields "png",
		// while "application/pdf" or a blank result keeps "img".
		String ext = "img";
		Tika tika = new Tika();
		String mimeType = tika.detect(data);
		if (!StringUtil.isBlank(mimeType) && mimeType.startsWith("image")) {
			int index = mimeType.indexOf('/');
			if (index >= 0) {
				ext = mimeType.substring(index + 1);
			}
		}

		try {
			// If saving throws an IOException, it is shown in an exception dialog instead of being
			// passed to the caller.
			FileUtil.saveFile(Collections.singletonMap("image", data), this, ext);
		} catch (IOException e) {
			ExceptionMessageDialog exceptionMessageDialog = new ExceptionMessageDialog(this, e, getImageIcon());
			exceptionMessageDialog.setVisible(true);
		}
	}

}
