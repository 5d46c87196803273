/*
 * Collects what a printout needs besides its settings: the objects to print, an image path and
 * format, optional head and tail lines, an image info box, and per-object lists of string pairs.
 * The pairs are kept in a map keyed by the object, so lookups depend on the object's equals and
 * hashCode.
 */
package de.alrevio.pdf.printer;

import de.alrevio.pdf.engine.Format;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class PrintingInformation<O> {
	
	
	private String headLine, tailLine;
	private String image;
	private Format imageFormat;
	private List<O> os;
	private Map<O, List<Tupel<String, String>>> attributes= new HashMap<O, List<Tupel<String, String>>>();
	/**
	 * Stays null until setWithAttributes is called.
	 */
	private Boolean withAttributes;
	private ImageInfoBox imageInfoBox;

	public PrintingInformation(List<O> os, String imagePath, Format imageFormat) {
		this.image= imagePath;
		this.imageFormat= imageFormat;
		this.os= os;
	}
	
	public List<Tupel<String, String>> getAttributes(O o) {
		// Returns null for an object that was never given attributes.
		return attributes.get(o);
	}
	
	public void setAttributes(O o, List<Tupel<String, String>> attributes) {
		this.attributes.put(o, attributes);
	}
	
	public String getImage() {
		return image;
	}

	public Format getImageFormat() {
		return imageFormat;
	}

	public String getHeadLine() {
		return headLine;
	}

	public void setHeadLine(String headLine) {
		this.headLine = headLine;
	}

	public String getTailLine() {
		return tailLine;
	}

	public void setTailLine(String tailLine) {
		this.tailLine = tailLine;
	}

	public void setImagePath(String imagePath) {
		this.image= imagePath;
	}

	public List<O> getOs() {
		return os;
	}

	public ImageInfoBox getImageInfoBox() {
		return imageInfoBox;
	}

	public void setImageInfoBox(ImageInfoBox imageInfoBox) {
		this.imageInfoBox = imageInfoBox;
	}
	
	public Boolean getWithAttributes() {
		return withAttributes;
	}
	
	public void setWithAttributes(Boolean withAttributes) {
		this.withAttributes = withAttributes;
	}
	
	public boolean hasMoreThanOneObjects() {
		// The object list passed to the constructor must be non-null here.
		return os.size() > 1;
	}
	
	public boolean hasAtLeastOneAttribute() {
		if (attributes == null) {
			return false;
		}
		// Returns true as soon as one object has a non-null, non-empty list; objects with null or
		// empty lists are skipped.
		for (List<Tupel<String, String>> list : attributes.values()) {
			if (list != null && !list.isEmpty()) {
				return true;
			}
		}
		return false;
	}
}
