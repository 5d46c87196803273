/*
 * Describes one printable entry: a text, an image with its printed size in millimetres, top and
 * bottom flags, header lines and table rows. Every text that comes in through the constructor,
 * setText, setHeader or setTable passes through replaceInvalidChar, while the image path and the
 * colours are stored as given. setHeader and setTable copy the caller's entries into lists this
 * object owns, but the getters hand out those lists directly.
 */
package de.alrevio.pdf.printer;

import de.alrevio.pdf.engine.PdfCreatorImpl;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;

public class PrintingObject {
	
	public final static String UNIT= "mm";
	private String text;
	private boolean top=false;
	private boolean bottom=false;	
	private String image;
	private String imageHeight, imageWidth;
	private List<Tripel<Integer, String, Color>> header =new LinkedList<Tripel<Integer,String,Color>>();
	private List<Quad<List<String>, List<String>, Color, String>> table =new LinkedList<Quad<List<String>,List<String>, Color, String>>();

	
	public PrintingObject(String text, String image) {
		this.text= replaceInvalidChar(text);
		this.image=image;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = replaceInvalidChar(text);
	}

	public boolean isTop() {
		return top;
	}

	public void setTop(boolean top) {
		this.top=top;
	}

	public boolean isBottom() {
		return bottom;
	}
	
	
	public void setBottom(boolean bottom) {
		this.bottom = bottom;
	}

	public String getImage() {
		return image;
	}


	public String getImageHeight() {
		return imageHeight;
	}


	public void setImageHeight(String imageHeight) {
		this.imageHeight = imageHeight;
	}


	public String getImageWidth() {
		return imageWidth;
	}


	public void setImageWidth(String imageWidth) {
		this.imageWidth = imageWidth;
	}

	/**
	 * The image is first written out by saveImageToTempString, and the returned string becomes the
	 * image field.
	 */
	public void setImage(Image image) throws IOException {
		this.image= PdfCreatorImpl.saveImageToTempString(image);
		// Pixels divided by (DPI / INCH_PER_CM) and multiplied by 10 give the millimetre size:
		// with that ratio at 100, a 500-pixel-wide image gives 50.0, stored as "50.0mm". AWT
		// returns -1 while a dimension is not yet known.
		double widthMM=((double) image.getWidth(null))/(PdfCreatorImpl.DPI/((double)PdfCreatorImpl.INCH_PER_CM))*10d;
		double heightMM=((double)image.getHeight(null))/(PdfCreatorImpl.DPI/((double)PdfCreatorImpl.INCH_PER_CM))*10d;
		imageHeight=heightMM+UNIT;
		imageWidth=widthMM+UNIT;
	}

	
	public List<Tripel<Integer, String, Color>> getHeader() {
		return header;
	}

	public void setHeader(List<Tripel<Integer, String, Color>> header) {
		// Clears first, so a null argument leaves an empty header.
		this.header.clear();
		if (header != null) {
			for (Tripel<Integer, String, Color> tripel : header) {
				this.header.add(new Tripel<Integer, String, Color>(tripel.getElement1(),replaceInvalidChar( tripel.getElement2()),tripel.getElement3()));
			}
		}
	}

	public List<Quad<List<String>, List<String>, Color, String>> getTable() {
		return table;
	}

	public void setTable(List<Quad<List<String>, List<String>, Color, String>> table) {
		this.table.clear();
		if (table != null) {
			for (Quad<List<String>, List<String>, Color, String> tripel : table) {
				// Builds a new row instead of editing the caller's, so the caller's lists stay
				// unchanged.
				Quad<List<String>, List<String>, Color, String> newTripel= new Quad<List<String>, List<String>, Color, String>(null,null,null,null);
				// Each row's first list must be non-null, and it is always copied.
				List<String> newElements1= new ArrayList<String>(tripel.getElement1().size());
				for (String s : tripel.getElement1()) {
					newElements1.add(replaceInvalidChar(s));
				}
				newTripel.setElement1(newElements1);
				// A null or empty second list leaves the copy's second element null.
				if (tripel.getElement2() != null && !tripel.getElement2().isEmpty()) {
					List<String> newElements2= new ArrayList<String>(tripel.getElement2().size());
					for (String s : tripel.getElement2()) {
						newElements2.add(replaceInvalidChar(s));
					}					
					newTripel.setElement2(newElements2);
				}
				// The colour and the fourth element are copied by reference.
				newTripel.setElement3(tripel.getElement3());
				newTripel.setElement4(tripel.getElement4());
				this.table.add(newTripel);
			}
		}
	}
	
	
	private String replaceInvalidChar(String s) {
		// replaceAll reads "&" as a regular expression that matches a literal ampersand, so "A &
		// B" becomes "A / B".
		return s != null ? s.replaceAll("&", "/") : null;
	}
	
}
