/*
 * Abstract tile body with three label rows: a subtitle beside a large value, a trend icon beside a
 * difference, and, after a separator, a second caption beside its value. createCenterComponent
 * builds and stores the labels. The constructors then fill in the captions and the four trend
 * icons, so they depend on that method having run first. Subclasses change the display through the
 * protected setters and pick the trend icon with setType. paint keeps the inner panel's preferred
 * width tied to the tile's current width.
 */
package org.ralsarix.swing.desktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import de.alrevio.util.swing.SpringUtilities;

public abstract class SummaryChartDesktopBackgroundSubTile
	extends AbstractDesktopBackgroundSubTile {

	private static final long serialVersionUID = -6116430920560203668L;

	private JLabel summaryTitleLabel;
	private JLabel chartLabel;
	private JLabel valueLabel;
	private JLabel diffLabel;
    private ImageIcon upPositiveIcon;
    private ImageIcon downPositiveIcon;
    private ImageIcon upNegativeIcon;
    private ImageIcon downNegativeIcon;
    /**
     * Width seen at the last resize of innerPanel; it is null until the first paint.
     */
    private Integer lastWidth;
    private JPanel innerPanel;

    private JLabel perLabel;
    private JLabel perValueLabel;

	public SummaryChartDesktopBackgroundSubTile(Image backgroundImage, String subTitle, String perTitle, ImageIcon upPositiveIcon, ImageIcon downPositiveIcon, ImageIcon upNegativeIcon, ImageIcon downNegativeIcon) {
		super(backgroundImage);
		this.setInitialValues(subTitle, perTitle, upPositiveIcon, downPositiveIcon, upNegativeIcon, downNegativeIcon);
	}

	public SummaryChartDesktopBackgroundSubTile(Image backgroundImage, ImageIcon icon, String title, String subTitle, String perTitle, ImageIcon upPositiveIcon, ImageIcon downPositiveIcon, ImageIcon upNegativeIcon, ImageIcon downNegativeIcon) {
		super(backgroundImage, icon, title);
		this.setInitialValues(subTitle, perTitle, upPositiveIcon, downPositiveIcon, upNegativeIcon, downNegativeIcon);
	}

	public SummaryChartDesktopBackgroundSubTile(Image backgroundImage, String title, String subTitle, String perTitle, ImageIcon upPositiveIcon, ImageIcon downPositiveIcon, ImageIcon upNegativeIcon, ImageIcon downNegativeIcon) {
		super(backgroundImage, title);
		this.setInitialValues(subTitle, perTitle, upPositiveIcon, downPositiveIcon, upNegativeIcon, downNegativeIcon);
	}

	/**
	 * Dereferences summaryTitleLabel and perLabel, so it must run after createCenterComponent has
	 * created them.
	 */
	private void setInitialValues(String subTitle, String perTitle, ImageIcon upPositiveIcon, ImageIcon downPositiveIcon, ImageIcon upNegativeIcon, ImageIcon downNegativeIcon) {
		this.upPositiveIcon = upPositiveIcon;
		this.downPositiveIcon = downPositiveIcon;
		this.upNegativeIcon = upNegativeIcon;
		this.downNegativeIcon = downNegativeIcon;
		this.summaryTitleLabel.setText(subTitle);
		this.perLabel.setText(perTitle);
	}

	@Override
	protected JComponent createCenterComponent() {

		Font textFont = new Font("Arial", Font.BOLD, 24);

		this.innerPanel = new JPanel(new BorderLayout());

		JPanel centerPanel = new JPanel(new SpringLayout());

		JPanel line1Panel = new JPanel(new BorderLayout());
		// Row one: the subtitle on the left, with the value pushed to the right edge by
		// BorderLayout.EAST.
		line1Panel.add(this.summaryTitleLabel = new JLabel(), BorderLayout.WEST);
		this.summaryTitleLabel.setFont(SUBTITLE_FONT);
		this.summaryTitleLabel.setVerticalAlignment(SwingConstants.CENTER);
		this.valueLabel = new JLabel();
		this.valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.valueLabel.setFont(textFont);
		line1Panel.add(this.valueLabel, BorderLayout.EAST);
		centerPanel.add(line1Panel);

		JPanel line2Panel = new JPanel(new BorderLayout());
		this.chartLabel = new JLabel();
		this.chartLabel.setVerticalAlignment(SwingConstants.CENTER);
		line2Panel.add(this.chartLabel, BorderLayout.WEST);
		this.diffLabel = new JLabel();
		this.diffLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.diffLabel.setFont(textFont);
		line2Panel.add(this.diffLabel, BorderLayout.EAST);
		centerPanel.add(line2Panel);

		// The separator fills the third of the four grid cells, between the difference row and the
		// per row.
		centerPanel.add(new JSeparator(SwingConstants.HORIZONTAL));

		JPanel line3Panel = new JPanel(new BorderLayout());
		this.perLabel = new JLabel();
		this.perLabel.setFont(SUBTITLE_FONT);
		this.perLabel.setVerticalAlignment(SwingConstants.CENTER);
		line3Panel.add(this.perLabel, BorderLayout.WEST);
		this.perValueLabel = new JLabel();
		this.perValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.perValueLabel.setFont(textFont);
		line3Panel.add(this.perValueLabel, BorderLayout.EAST);
		centerPanel.add(line3Panel);

		centerPanel.setBorder(new EmptyBorder(0, 0, 0, 20));
		// Arranges the four children in 4 rows by 1 column, starting 5 px in and 5 px down, with
		// 10 px between rows.
		SpringUtilities.makeCompactGrid(centerPanel, 4, 1, 5, 5, 0, 10);

		JPanel nPanel = new JPanel(new BorderLayout());
		// Placing the grid at NORTH keeps it at its preferred height at the top instead of
		// stretching it over the whole center.
		nPanel.add(centerPanel, BorderLayout.NORTH);

		this.innerPanel.add(nPanel, BorderLayout.CENTER);

		return this.innerPanel;
	}

	@Override
	public void paint(Graphics g) {

		int parentWidth = this.getWidth();

		// Resizes only when the width changed since the last paint. A 225 px tile makes the inner
		// panel 215 px wide, widths below 10 give 0, and the current preferred height is kept.
		if(this.lastWidth == null || this.lastWidth != parentWidth) {
			Dimension dim = this.innerPanel.getPreferredSize();
			int newWidth = Math.max(parentWidth - 10, 0);
			this.innerPanel.setPreferredSize(new Dimension(newWidth, dim.height));
			this.lastWidth = parentWidth;
		}

		super.paint(g);

	}

	/**
	 * Picks one of the four icons passed to the constructor. A null icon clears the chart label,
	 * and a null type throws NullPointerException from the switch.
	 */
	protected void setType(Type type) {
		ImageIcon icon = null;
		switch(type) {
		case DOWN_POSITIVE:
			icon = this.downPositiveIcon;
			break;
		case DOWN_NEGATIVE:
			icon = this.downNegativeIcon;
			break;
		case UP_POSITIVE:
			icon = this.upPositiveIcon;
			break;
		case UP_NEGATIVE:
			icon = this.upNegativeIcon;
			break;
		}
		this.chartLabel.setIcon(icon);
	}

	protected void setValueText(String text) {
		this.valueLabel.setText(text);
	}

	protected void setDiffText(String text) {
		this.diffLabel.setText(text);
	}

	/**
	 * Replaces the caption that came from perTitle; setPerValueText sets the right-hand value.
	 */
	protected void setPerText(String text) {
		this.perLabel.setText(text);
	}

	protected void setPerValueText(String text) {
		this.perValueLabel.setText(text);
	}

	/**
	 * Direction of change combined with whether that change counts as good or bad; each constant
	 * selects its own icon in setType.
	 */
	public static enum Type {
		UP_POSITIVE, DOWN_POSITIVE, UP_NEGATIVE, DOWN_NEGATIVE;
	}

}
