/*
 * Holds the data for one labelled item drawn on a map: text and font settings, colours, spacing,
 * an anchor coordinate, an optional image or icon, a size and attached Swing components. Every
 * shorter constructor chains down to the nine-argument one, which stores the values and derives a
 * starting width and height from the margin. The class has no drawing logic of its own; renderers
 * read and change it through its accessors. Both component stores are handed out as the node's own
 * live collections, so callers and the node share their contents.
 */
package de.alrevio.peppergis.client.gui.map;

import de.alrevio.peppergis.type.RendererType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.ralsarix.math.projection.Coordinate;

public class RendererNode {

	private String text;
	
	private String fontName;
	
	private int fontStyle;
	
	private int fontSize;
	
	private Color foreground;
	
	private double margin;
	
	private double padding;
	
	private Color background;
	
	/**
	 * Colour of the outline; null draws it in the foreground.
	 */
	private Color boundColor;
	
	/**
	 * Starts as PLAIN, so the type is non-null unless a caller sets it to null.
	 */
	private RendererType type = RendererType.PLAIN;
	
	private Coordinate coordinate;
	
	private Image image;
	
	private double width;
	
	private double height;
	
	private Icon icon;
	
	/**
	 * Flat list returned by getComponents(); it is separate from compMap, and a component added
	 * here does not appear there.
	 */
	private List<Component> compoments = new ArrayList<Component>();

	/**
	 * Horizontal alignment of the text as a SwingConstants value; null leaves the default.
	 */
	private Integer alignment;

	/**
	 * Components shown around the text in a table cell, by their BorderLayout position.
	 */
	private Map<String, List<Component>> compMap = new LinkedHashMap<>();
	
	public RendererNode(String text, Coordinate coordinate) {
		// With a zero margin, width and height both start at 0.
		this(text, coordinate, 0.0);
	}

	public RendererNode(String text, Coordinate coordinate, double margin) {
		this(text, coordinate, Color.BLACK, Color.WHITE, margin);
	}
	
	public RendererNode(String text, Coordinate coordinate, Color foreground, Color background, double margin) {
		// Supplies the default font (Courier, plain, size 9) and a padding of 0.
		this(text, coordinate, "Courier", Font.PLAIN, 9, foreground, background, margin, 0);
	}
	
	public RendererNode(String text, Coordinate coordinate, Color foreground, Color background, double margin, int alignment) {
		this(text, coordinate, foreground, background, margin);
		// Assigned after the chained call, so this alignment replaces the null default that every
		// other constructor leaves.
		this.alignment = alignment;
	}

	public RendererNode(String text, Coordinate coordinate, String fontName, int fontStyle, int fontSize, Color foreground, Color background, double margin, double padding) {
		this.text = text;
		this.coordinate = coordinate;
		this.fontName = fontName;
		this.fontStyle = fontStyle;
		this.fontSize = fontSize;
		this.foreground = foreground;
		this.background = background;
		this.margin = margin;
		this.padding = padding;
		
		// The size is derived only here: a margin of 4 gives width 8 and height 6. Calling
		// setMargin later does not recompute width or height.
		width = margin * 2.0d;
		height = margin * 1.5d;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(int fontStyle) {
		this.fontStyle = fontStyle;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Reads the same field as getForeground, so both getters always return the same colour.
	 */
	public Color getFontground() {
		return foreground;
	}

	/**
	 * Writes the same field as setForeground.
	 */
	public void setFontground(Color fontground) {
		this.foreground = fontground;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public double getMargin() {
		return margin;
	}

	public void setMargin(double margin) {
		this.margin = margin;
	}

	public double getPadding() {
		return padding;
	}

	public void setPadding(double padding) {
		this.padding = padding;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(Coordinate coordinate) {
		this.coordinate = coordinate;
	}

	public RendererType getType() {
		return type;
	}

	public void setType(RendererType type) {
		this.type = type;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public Integer getAlignment() {
		return alignment;
	}

	/**
	 * Passing null restores the default alignment described on the field.
	 */
	public void setAlignment(Integer alignment) {
		this.alignment = alignment;
	}

	/**
	 * The live map, so callers add their components to the node's own map.
	 */
	public Map<String, List<Component>> getCompMap() {
		return compMap;
	}

	/**
	 * The live list of the components at the BorderLayout position, created empty on first use.
	 */
	public List<Component> getComponents(String position) {
		// Repeated calls with the same position return the same list, so additions through it
		// persist. A new position is appended after the existing ones in the map's iteration
		// order.
		return compMap.computeIfAbsent(position, p -> new ArrayList<Component>());
	}

	public Color getBoundColor() {
		return boundColor;
	}

	public void setBoundColor(Color boundColor) {
		this.boundColor = boundColor;
	}

	/**
	 * Unlike getComponents(String), this returns the flat list and nothing held in compMap.
	 */
	public List<Component> getComponents() {
		return compoments;
	}
	
}
