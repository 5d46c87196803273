/*
 * Abstract tile body with a subtitle row and two rows, each pairing an icon with a text value.
 * createCenterComponent builds the labels in a 3 x 2 grid. The constructor then sets the icons and
 * subtitle and styles both texts from their TextValue, so it needs those labels to exist.
 */
package org.ralsarix.swing.desktop;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

import de.alrevio.util.swing.SpringUtilities;

public abstract class TwoLineValueDesktopBackgroundSubTile
	extends AbstractDesktopBackgroundSubTile {

	private static final long serialVersionUID = 8106580593354458378L;

	protected static final int ICON_HEIGHT = 48;
	protected static final int ICON_WIDTH = 33;

	private JLabel iconLabel1;
	private JLabel iconLabel2;
	private JLabel textLabel1;
	private JLabel textLabel2;
	private JLabel subTitleLabel;

	public TwoLineValueDesktopBackgroundSubTile(Image backgroundImage, ImageIcon icon, String title, String subTitle, ImageIcon icon1, TextValue textValue1, ImageIcon icon2, TextValue textValue2) {
		super(backgroundImage, icon, title);

		this.iconLabel1.setIcon(icon1);
		this.iconLabel2.setIcon(icon2);

		this.subTitleLabel.setText(subTitle);

		this.modifyTextLabel(textValue1, this.textLabel1);
		this.modifyTextLabel(textValue2, this.textLabel2);
	}

	/**
	 * Alignment comes from the orientation, and a null color keeps the label's current foreground.
	 * A null TextValue or orientation throws NullPointerException.
	 */
	public void modifyTextLabel(TextValue textValue, JLabel label) {
		int al = 0;
		switch(textValue.getOrientation()) {
		case LEFT:
			al = JLabel.LEFT;
			break;
		case RIGHT:
			al = JLabel.RIGHT;
			break;
		}
		label.setHorizontalAlignment(al);

		Color color = textValue.getColor();
		if(color != null) {
			label.setForeground(color);
		}

		label.setText(textValue.getText());
	}

	@Override
	protected JComponent createCenterComponent() {

		JPanel innerPanel = new JPanel(new SpringLayout());

		innerPanel.add(this.subTitleLabel = new JLabel());
		this.subTitleLabel.setFont(SUBTITLE_FONT);
		// Empty filler cell, so the subtitle row has two cells and the six children fill the 3 x 2
		// grid.
		innerPanel.add(new JLabel());
		innerPanel.add(this.iconLabel1 = new JLabel());
		innerPanel.add(this.textLabel1 = new JLabel());
		innerPanel.add(this.iconLabel2 = new JLabel());
		innerPanel.add(this.textLabel2 = new JLabel());

		Font textFont = new Font("Helvetica Neue", Font.BOLD, 24);
		this.textLabel1.setFont(textFont);
		this.textLabel2.setFont(textFont);

		this.iconLabel1.setBorder(new EmptyBorder(0, 5, 0, 0));
		this.iconLabel2.setBorder(new EmptyBorder(0, 5, 0, 0));

		// 3 rows by 2 columns, starting 5 px in and 5 px down, with 20 px between columns and
		// between rows.
		SpringUtilities.makeCompactGrid(innerPanel, 3, 2, 5, 5, 20, 20);

		return innerPanel;
	}

	/**
	 * Changes only the text; the alignment and color set in the constructor stay.
	 */
	public void setText1(String text) {
		this.textLabel1.setText(text);
	}

	public void setText2(String text) {
		this.textLabel2.setText(text);
	}

}
