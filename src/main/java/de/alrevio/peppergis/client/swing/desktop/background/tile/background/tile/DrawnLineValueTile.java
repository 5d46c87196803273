/*
 * Paints a tile body as rows of paired label and value entries, each entry optionally carrying
 * text, color, a font scale and icons on either side. drawMain draws an optional subtitle, then
 * takes the rows from getNodes and lays out each one with drawLeft for the left entry and
 * drawRight for the right-aligned entry. Both helpers draw some parts at once and return deferred
 * image draws plus the height they need. drawMain takes the tallest height for the row, runs the
 * deferred draws with it, and moves down by that height. Subclasses supply the rows and may shift
 * value baselines or image offsets through the protected hooks.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.ImageIcon;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class DrawnLineValueTile<T extends BackgroundTileParameter> extends AbstractDrawnDesktopBackgroundTile<T> {

	/**
	 * One entry of a row; any part may be null, and the drawing helpers skip null text and icons
	 * and fall back to the default color when none is set.
	 */
	public static class LineText {
		private String value;

		private Color color;
		private Image leftIcon;
		private Image rightIcon;
		/**
		 * Multiplier on the value font size, applied only in drawRight; left entries always use
		 * the label font.
		 */
		private Float fontSize;

		public LineText() {
			this("");
		}

		/**
		 * Icon-only entry: value stays null, so only the icon is drawn.
		 */
		public LineText(Image icon) {
			leftIcon = icon;
		}

		public LineText(String value, Color color) {
			this(value, color, null, null);
		}

		public LineText(String value, Float fontSize) {
			this(value, null, null, null, fontSize);
		}

		public LineText(String value) {
			this(value, (Color) null);
		}

		public LineText(String value, Color color, Image leftIcon, Image rightIcon) {
			this(value, color, leftIcon, rightIcon, null);
		}

		public LineText(String value, Color color, Image leftIcon, Image rightIcon, Float fontSize) {
			super();
			this.value = value;
			this.color = color;
			this.rightIcon = rightIcon;
			this.leftIcon = leftIcon;
			this.fontSize = fontSize;
		}

		public String getValue() {
			return value;
		}

		public Color getColor() {
			return color;
		}

		public Image getLeftIcon() {
			return leftIcon;
		}

		public Image getRightIcon() {
			return rightIcon;
		}

		public Float getFontSize() {
			return fontSize;
		}
	}

	private static final long serialVersionUID = -7520865549019467844L;

	private String subTitleKey;

	public DrawnLineValueTile(PeppergisDesktopBackgroundTileKey<T> key, ImageIcon icon, String titleKey, String subTitleKey) {
		super(key, icon, ModelEnviroment.getMessageResolver().resolveMessage(titleKey));
		this.subTitleKey = subTitleKey;
	}

	/**
	 * Builds a dotted message key from an enum constant by turning nested-class separators into
	 * dots; constant X of enum C nested in class p.B yields "p.B.C.X".
	 */
	protected static String getKey(Enum<?> e) {
		return e.getClass().getName().replace('$', '.') + "." + e.name();
	}

	/**
	 * Returns null when no subtitle key was given, so drawMain skips the subtitle instead of
	 * resolving an empty key.
	 */
	protected String getSubTitleValue() {
		return !StringUtil.isBlank(subTitleKey) ? ModelEnviroment.getMessageResolver().resolveMessage(subTitleKey) : null;
	}

	protected void drawMain(Graphics2D g2d, int relX, int relY) {
		int refX = relX;
		int refY = relY;

		int usedTitleHeight = 0;
		// draw subtitle
		g2d.setColor(DEFAULT_COLOR);

		String subTitle = getSubTitleValue();
		if (!StringUtil.isBlank(subTitle)) {
			g2d.setFont(SUB_TITLE_FONT);
			g2d.drawString(subTitle, refX, refY + 10);
			usedTitleHeight = g2d.getFontMetrics().getHeight();
		}

		// Rows start 30 pixels below the subtitle, or 30 below relY when no subtitle was drawn.
		refY += usedTitleHeight + 30;

		List<Tupel<LineText, LineText>> nodes = getNodes();
		// Every row shares one base height: 40 pixels if any entry in any row has an icon,
		// otherwise 30.
		int defaultLineHeight = nodes.stream().flatMap(t -> Arrays.asList(t.getElement1(), t.getElement2()).stream())
				.filter(l -> l.getLeftIcon() != null || l.getRightIcon() != null).findAny().isPresent() ? 40 : 30;

		for (Tupel<LineText, LineText> tupel : nodes) {
			int lineHeight = defaultLineHeight;

			LineText lineText = tupel.getElement1();
			Tupel<Integer, List<Consumer<Integer>>> dTupel1 = drawLeft(g2d, refX, refY, lineText, lineHeight);
			lineHeight = Math.max(lineHeight, dTupel1.getElement1());

			lineText = tupel.getElement2();
			Tupel<Integer, List<Consumer<Integer>>> dTupel2 = drawRight(g2d, refY, lineText, lineHeight);
			lineHeight = Math.max(lineHeight, dTupel2.getElement1());

			// The row height is final only after both sides are measured, so the deferred draws
			// run here; a 24-pixel icon needs 44 pixels and raises a 40-pixel row to 44.
			// Right-side text is among these draws and uses the font and color drawRight left on
			// g2d, so nothing may change that state between drawRight and this loop.
			int fLineHeight = lineHeight;
			Arrays.asList(dTupel1.getElement2(), dTupel2.getElement2()).stream().flatMap(l -> l.stream()).forEach(c -> c.accept(fLineHeight));

			refY += lineHeight;
		}
	}

	/**
	 * Vertical offset for deferred images: each image's top sits at the baseline minus half this
	 * value, so in a 40-pixel row it starts 17 pixels above the baseline.
	 */
	protected int modifyLineHeightForImage(int lineHeight) {
		return lineHeight - 5;
	}

	private Tupel<Integer, List<Consumer<Integer>>> drawRight(Graphics2D g2d, int refY, LineText lineText, int lineHeight) {
		Font font = VALUE_FONT;
		Float fontSize = lineText.getFontSize();
		if (fontSize != null) {
			// For example, a factor of 1.5 on a 20-point font yields 30 points.
			font = font.deriveFont(font.getSize() * fontSize.floatValue());
		}
		g2d.setFont(font); 

		Color color = lineText.getColor();
		if (color == null) {
			color = DEFAULT_COLOR;
		}
		g2d.setColor(color);

		Image leftImage = lineText.getLeftIcon();
		Image rightImage = lineText.getRightIcon();
		String value = lineText.getValue();

		// Parts are placed right to left from x = 205 with 20-pixel gaps: a 16-wide right icon
		// lands at 189, then text 50 wide at 119, then the left icon further left.
		int x = 225 - 20;

		List<Consumer<Integer>> toDraw = new ArrayList<>(2);
		if (rightImage != null) {
			int width = rightImage.getWidth(null);
			x -= width;
			int ix = x;
			toDraw.add(l -> g2d.drawImage(rightImage, ix, refY - modifyLineHeightForImage(l) / 2, null));
			lineHeight = Math.max(lineHeight, rightImage.getHeight(null) + 20);

			x -= 20;
		}
		if (value != null) {
			int width = g2d.getFontMetrics().stringWidth(value);
			x -= width;
			int ix = x;

			// The text is deferred so getRightValueAdd can shift its baseline by the final row
			// height.
			toDraw.add(l -> g2d.drawString(value, ix, refY + getRightValueAdd(l)));

			x -= 20;
		}
		if (leftImage != null) {
			int width = leftImage.getWidth(null);
			x -= width;
			int ix = x;

			toDraw.add(l -> g2d.drawImage(leftImage, ix, refY - modifyLineHeightForImage(l) / 2, null));
			lineHeight = Math.max(lineHeight, leftImage.getHeight(null) + 20);
		}
		return new Tupel<>(lineHeight, toDraw);
	}

	/**
	 * Baseline shift for right-side text, given the final row height; zero keeps the text on the
	 * row baseline.
	 */
	protected int getRightValueAdd(int lineHeight) {
		return 0;
	}

	private Tupel<Integer, List<Consumer<Integer>>> drawLeft(Graphics2D g2d, int refX, int refY, LineText lineText, int lineHeight) {
		g2d.setFont(LABEL_FONT);

		Color color = lineText.getColor();
		if (color == null) {
			color = DEFAULT_COLOR;
		}
		g2d.setColor(color);

		Image leftImage = lineText.getLeftIcon();
		Image rightImage = lineText.getRightIcon();
		String value = lineText.getValue();

		// Left entries run left to right from refX: left icon, 20-pixel gap, text, 20-pixel gap,
		// right icon.
		int x = refX;

		List<Consumer<Integer>> toDraw = new ArrayList<>(2);
		if (leftImage != null) {
			int ix = x;
			toDraw.add(l -> g2d.drawImage(leftImage, ix, refY - modifyLineHeightForImage(l) / 2, null));

			x += leftImage.getWidth(null) + 20;
			lineHeight = Math.max(lineHeight, leftImage.getHeight(null) + 20);
		}
		if (value != null) {
			// Left text is drawn at once in the label font; only its icons wait for the final row
			// height.
			g2d.drawString(value, x, refY);
			int width = g2d.getFontMetrics().stringWidth(value);
			x += width + 20;
		}
		if (rightImage != null) {
			int ix = x;

			toDraw.add(l -> g2d.drawImage(rightImage, ix, refY - modifyLineHeightForImage(l) / 2, null));
			lineHeight = Math.max(lineHeight, rightImage.getHeight(null) + 20);
		}
		return new Tupel<>(lineHeight, toDraw);
	}

	/**
	 * Each pair is one row, with element 1 as the left entry and element 2 as the right-aligned
	 * one; both must be non-null, since drawMain and the helpers read their fields directly.
	 */
	protected abstract List<Tupel<LineText, LineText>> getNodes();
}
