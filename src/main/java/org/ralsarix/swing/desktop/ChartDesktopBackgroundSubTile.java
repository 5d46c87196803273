/*
 * A tile whose center shows a subtitle, an optional extra pane, a chart icon, and right-aligned
 * value and difference texts. setType picks one of four icons supplied at construction, and
 * subclasses update the texts through setValueText and setDiffText. The labels are created by
 * createCenterComponent during the superclass constructor, which is why each constructor sets the
 * subtitle and icons only afterwards, through setInitialValues.
 */
package org.ralsarix.swing.desktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class ChartDesktopBackgroundSubTile extends
		AbstractDesktopBackgroundSubTile {

	private static final long serialVersionUID = -6116430920560203668L;

	public enum Type {
		UP_POSITIVE, DOWN_POSITIVE, UP_NEGATIVE, DOWN_NEGATIVE
	}

	/**
	 * These fields and innerPanel are assigned inside createCenterComponent, which the superclass
	 * constructor calls; giving them initializers would reset them to null once that constructor
	 * returns.
	 */
	private JLabel subTitleLabel;
	private JLabel chartLabel;
	private JLabel valueLabel;
	private JLabel diffLabel;

	private ImageIcon upPositiveIcon;
	private ImageIcon downPositiveIcon;

	private ImageIcon upNegativeIcon;
	private ImageIcon downNegativeIcon;

	public ChartDesktopBackgroundSubTile(Image backgroundImage, String subTitle,
			ImageIcon upPositiveIcon, ImageIcon downPositiveIcon,
			ImageIcon upNegativeIcon, ImageIcon downNegativeIcon) {
		super(backgroundImage);
		setInitialValues(subTitle, upPositiveIcon, downPositiveIcon,
				upNegativeIcon, downNegativeIcon);
	}
	
	public ChartDesktopBackgroundSubTile(Image backgroundImage, ImageIcon icon,
			String title, String subTitle, ImageIcon upPositiveIcon,
			ImageIcon downPositiveIcon, ImageIcon upNegativeIcon,
			ImageIcon downNegativeIcon) {
		super(backgroundImage, icon, title);
		setInitialValues(subTitle, upPositiveIcon, downPositiveIcon,
				upNegativeIcon, downNegativeIcon);
	}

	public ChartDesktopBackgroundSubTile(Image backgroundImage, String title,
			String subTitle, ImageIcon upPositiveIcon,
			ImageIcon downPositiveIcon, ImageIcon upNegativeIcon,
			ImageIcon downNegativeIcon) {
		super(backgroundImage, title);
		setInitialValues(subTitle, upPositiveIcon, downPositiveIcon,
				upNegativeIcon, downNegativeIcon);
	}
	
	private void setInitialValues(String subTitle, ImageIcon upPositiveIcon,
			ImageIcon downPositiveIcon, ImageIcon upNegativeIcon,
			ImageIcon downNegativeIcon) {
		this.upPositiveIcon = upPositiveIcon;
		this.downPositiveIcon = downPositiveIcon;
		this.upNegativeIcon = upNegativeIcon;
		this.downNegativeIcon = downNegativeIcon;
		// subTitleLabel is already set here, because createCenterComponent ran inside the super
		// call.
		subTitleLabel.setText(subTitle);
	}

	@Override
	protected JComponent createCenterComponent() {
		innerPanel = new JPanel(new BorderLayout());

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(subTitleLabel = new JLabel(), BorderLayout.WEST);
		subTitleLabel.setFont(SUBTITLE_FONT);
		subTitleLabel.setBorder(new EmptyBorder(5, 5, 20, 0));

		// Subclasses may override createNorthEastPane; the default null leaves the top right
		// empty.
		Component northEast = createNorthEastPane();
		if (northEast != null) {
			topPanel.add(northEast, BorderLayout.EAST);
		}

		innerPanel.add(topPanel, BorderLayout.NORTH);

		JPanel centerPanel = new JPanel(new BorderLayout());
		chartLabel = new JLabel();
		chartLabel.setVerticalAlignment(JLabel.CENTER);
		centerPanel.add(chartLabel, BorderLayout.WEST);

		JPanel valuePanel = new JPanel(new BorderLayout());
		// The value and the difference share one bold 24-point Arial font, stacked at the top and
		// bottom on the right.
		Font textFont = new Font("Arial", Font.BOLD, 24);

		valueLabel = new JLabel();
		valueLabel.setHorizontalAlignment(JLabel.RIGHT);
		valueLabel.setFont(textFont);
		valuePanel.add(valueLabel, BorderLayout.NORTH);

		diffLabel = new JLabel();
		diffLabel.setHorizontalAlignment(JLabel.RIGHT);
		diffLabel.setFont(textFont);
		valuePanel.add(diffLabel, BorderLayout.SOUTH);

		centerPanel.add(valuePanel, BorderLayout.EAST);

		centerPanel.setBorder(new EmptyBorder(0, 5, 0, 20));

		// Placing the row in the NORTH slot keeps it at its preferred height instead of stretching
		// it over the whole tile.
		JPanel nPanel = new JPanel(new BorderLayout());
		nPanel.add(centerPanel, BorderLayout.NORTH);

		innerPanel.add(nPanel, BorderLayout.CENTER);

		return innerPanel;
	}

	protected Component createNorthEastPane() {
		return null;
	}
	
	private Integer lastWidth;

	private JPanel innerPanel;

	@Override
	public void paint(Graphics g) {
		int parentWidth = getWidth();
		// Recomputed only when the width changes: the inner panel's preferred width follows the
		// tile's width minus 10, never below 0, and keeps its preferred height, so a width of 300
		// gives 290 and a width of 6 gives 0.
		if (lastWidth == null || lastWidth.intValue() != parentWidth) {
			Dimension dim = innerPanel.getPreferredSize();
			int newWidth = Math.max(parentWidth - 10, 0);
			innerPanel.setPreferredSize(new Dimension(newWidth, dim.height));
			lastWidth = parentWidth;
		}
		
		super.paint(g);
	}
	
	protected void setType(Type type) {
		ImageIcon icon = null;

		// type must not be null, since switching on a null enum throws NullPointerException; a
		// null icon for the chosen type clears the chart label.
		switch (type) {
		case DOWN_POSITIVE:
			icon = downPositiveIcon;
			break;
		case DOWN_NEGATIVE:
			icon = downNegativeIcon;
			break;
		case UP_POSITIVE:
			icon = upPositiveIcon;
			break;
		case UP_NEGATIVE:
			icon = upNegativeIcon;
			break;
		default:
			break;
		}
		chartLabel.setIcon(icon);
	}

	protected void setValueText(String text) {
		valueLabel.setText(text);
	}

	protected void setDiffText(String text) {
		diffLabel.setText(text);
	}

}
