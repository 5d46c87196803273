/*
 * Helpers for showing images, picking an image file with a live thumbnail, scaling images, and
 * converting between raw bytes and "data:<type>;base64,<content>" strings. Both showImage
 * overloads end in the file-based one, which opens the file with the desktop's default program and
 * falls back to launching a command. openFileWithChooser limits the dialog to image extensions and
 * attaches a Preview button that redraws its thumbnail on each selection change and opens the
 * selected file when clicked. scaleToBase64 chains bytesToBase64, base64ToContent, getNewSize and
 * resizeToBase64 to shrink an image to fit a bound while keeping its aspect ratio.
 */
package de.alrevio.peppergis.util;

import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.io.FileUtil;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Base64;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import org.ralsarix.util.datatypes.Tupel;

public final class ImageUtil {

	/**
	 * A complete data URI in the same head-comma-content form that contentToBase64 builds, so
	 * base64ToContent can split it.
	 */
	public static final String IMAGE_EMPTY =  "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=";
	
	/**
	 * Serves both as the MIME subtype written into data URI heads when no type is given and as the
	 * ImageIO writer name used when a requested format is not in IMAGE_FORMATS.
	 */
	private static final String IMAGE_FORMAT_DEFAULT = "PNG"; 
	private static final Collection<String> IMAGE_FORMATS;
	
	static{
		// Entries are lowercase, so each lookup lowercases its candidate first; the set drives
		// both the chooser filter and the writer format check in resizeToBase64.
		IMAGE_FORMATS = CollectionUtil.buildHashSet("tif", "tiff", "gif", "jpg", "jpeg", "png");
	}

	//*****************************************************
	//* Show image
	//*****************************************************
	
	public static void showImage(byte[] data, String extension) throws IOException{
		// The suffix is kept so the external viewer can recognise the file type; deleteOnExit
		// removes the file only when the JVM ends, not when the viewer closes.
		File file = File.createTempFile("image", "."+extension);
		file.deleteOnExit();
		FileUtil.writeByteArrayToFile(file, data);
		showImage(file);
	}
	
	public static void showImage(File file) throws IOException{
		// Starts true so the command fallback also runs when Desktop is not supported at all; it
		// is set back to true when desktop.open throws.
		boolean retry = true;
		if (Desktop.isDesktopSupported()) {
			retry = false;
			try {
				Desktop desktop = Desktop.getDesktop();
				desktop.open(file);
			} catch (Exception ex) {
				retry = true;
			}
		}
		if (retry) {
			// On Windows "cmd /c <path>" opens the file with its associated program; on any other
			// system "eog" is launched, and an IOException from exec reaches the caller.
			String os = System.getProperty("os.name").trim().toLowerCase();
			if (os.startsWith("win")) {
				Runtime.getRuntime().exec(new String[] { "cmd", "/c", file.getAbsolutePath() });
			} else {
				Runtime.getRuntime().exec(new String[] { "eog", file.getAbsolutePath() });
			}
		}		
	}


	//*****************************************************
	//* Open file with a fileChooser
	//*****************************************************
	
	public static File openFileWithChooser(Component parent){
		JFileChooser fc = new JFileChooser();
		fc.addChoosableFileFilter(new FileFilter() {

			@Override
			public String getDescription() {
				return "*.tif, *.tiff, *.gif, *.jpg, *.jpeg, *.png";
			}

			@Override
			public boolean accept(File f) {
				String ext = null;
				String s = f.getName();
				int i = s.lastIndexOf('.');
				// Only a dot that is neither first nor last marks an extension: "Map.PNG" yields
				// "png", while ".png" and "map." yield none and are rejected unless they are
				// directories.
				if (i > 0 && i < s.length() - 1) {
					ext = s.substring(i + 1).toLowerCase();
				}
				// Directories always pass so the user can still navigate into folders.
				return f.isDirectory() || ext!=null && IMAGE_FORMATS.contains(ext.toLowerCase());
			}
		});
		// Removes the "all files" choice, leaving the image filter as the only one.
		fc.setAcceptAllFileFilterUsed(false);
		fc.setAccessory(new Preview(fc));
		int returnVal = fc.showOpenDialog(parent);
	
		File file = null;
		// Stays null when the user cancels or the dialog closes with an error.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();
		}
		return file;
	}


	/**
	 * Accessory button beside the chooser: it shows a thumbnail of the current selection and opens
	 * that file in the external viewer when clicked.
	 */
	private static class Preview extends JButton implements PropertyChangeListener {

		private static final long serialVersionUID = 1L;
		
		public Preview(JFileChooser fc) {
			super(new AbstractAction(){

				private static final long serialVersionUID = -4260086237107359216L;

				@Override
				public void actionPerformed(ActionEvent e) {
					 File file = fc.getSelectedFile();
					 if (file!=null){
						 try {
							ImageUtil.showImage(file);
						} catch (IOException e1) {
							//Nothing to do.
						}
					 }
				}
				
			});
			// Only a preferred size; the thumbnail is scaled to getSize(), the size the button
			// actually gets from the layout.
			setPreferredSize(new Dimension(100, 50));
			fc.addPropertyChangeListener(this);
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String prop = evt.getPropertyName();
			// Reacts only to selection changes; a null selection, an unreadable file or a format
			// ImageIO cannot read (read returns null, so scaleImage returns null) all clear the
			// icon.
			if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop)) {
				File file = (File)evt.getNewValue();
				Icon icon = null;
				if (file!=null){
					try {
						Image image = ImageIO.read(file);
						Image scaled = scaleImage(image, getSize());
						icon = scaled == null ? null : new ImageIcon(scaled);
					} catch (IOException e){
						//Nothing to do.
					}
				}
				setIcon(icon);
			}
		}
	}//class Preview

	//*****************************************************
	//* Image convertion
	//*****************************************************

	public static Image scaleImage(byte[] imageBinary, Dimension size) throws IOException{
		// ImageIO.read returns null when no reader matches the bytes, and that null passes through
		// as the result.
		Image image = ImageIO.read(new ByteArrayInputStream(imageBinary));
		return scaleImage(image, size);
	}
	
	public static Image scaleImage(Image image, Dimension size) throws IOException {
		// Width and height are both forced to the given size, so the aspect ratio is not kept; a
		// null image gives null instead of throwing.
		return image == null ? null : image.getScaledInstance(size.width, size.height, Image.SCALE_DEFAULT);
	}
	
	
	/**
	 * Splits "data:image/png;base64,QUJD" into ("image/png", "QUJD"): the colon at index 4 and the
	 * semicolon at index 14 bound the substring. Null input or a comma count other than exactly
	 * one yields (null, null).
	 */
	public static Tupel<String,String> base64ToContent(String base64){
		Tupel<String,String> result = new Tupel<String,String>(null,null);
		if (base64!=null){
			String[] ss = base64.trim().split(",");
			if (ss.length==2){
				result.setElement1(ss[0].substring(base64.indexOf(":") + 1, base64.indexOf(";")));
				result.setElement2(ss[1]);
			}
		}
		return result;
	}

	public static String contentToBase64(String content, String type){
		// A null type becomes "image/PNG", so contentToBase64("QUJD", null) gives
		// "data:image/PNG;base64,QUJD".
		String head = "data:"+ (type==null ? "image/" + IMAGE_FORMAT_DEFAULT : type) +";base64";
		return head + "," + content;
	}
	
	public static String bytesToBase64(byte[] bytes){
		// The head always claims image/PNG, whatever format the bytes actually hold; null bytes
		// give null.
		return bytes == null ? null : contentToBase64(Base64.getEncoder().encodeToString(bytes), null);
	}
	
	public static Image paneToImage(JPanel pane){
		// The image has no alpha channel, and BufferedImage rejects a width or height of zero, so
		// the pane must already be laid out.
		BufferedImage bi = new BufferedImage(pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		pane.printAll(g);
		return bi;
	}

	public static String scaleToBase64(byte[] bytes, Dimension max) throws IOException{
		if (bytes==null)
			return null;

		String result = bytesToBase64(bytes);
		// Because bytesToBase64 always labels the data "image/PNG", this lowercases and strips it
		// down to "png" every time, so the resized output is written as PNG.
		String format = base64ToContent(result).getElement1();
		format = format ==null ? IMAGE_FORMAT_DEFAULT : format.toLowerCase().replaceAll("image", "").replaceAll("/", "");
		Dimension newSize = getNewSize(bytes, max);
		// A null size means the image already fits, so the unscaled data URI is returned.
		return newSize == null ? result : resizeToBase64(bytes, newSize, format);
	}
	
	/**
	 * The bytes must decode with ImageIO. The height is fitted first and then the width, each
	 * keeping the ratio: 2000x1000 into 800x800 skips the height step, then becomes 800x
	 * round(1000*800/2000) = 800x400. Null means no scaling is needed.
	 */
	private static Dimension getNewSize(byte[] bytes, Dimension max) throws IOException{
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		Image image = ImageIO.read(bais);
		int width = image.getWidth(null);
		int height = image.getHeight(null);

		int maxWidth = max.width;
		int maxHeight = max.height;

		boolean changed = false;
		if (height > maxHeight) {
			width = Math.round(width * ((float)maxHeight / (float)(height)));
			height = maxHeight;
			changed = true;
		}
		if (width > maxWidth) {
			height = Math.round(height * ((float)maxWidth / (float)(width)));
			width = maxWidth;
			changed = true;
		}
		
		bais.close();
		return changed ? new Dimension(width, height) : null;
	}
	
	private static String resizeToBase64(byte[] bytes, Dimension size, String format) throws IOException{
		if (bytes==null)
			return null;
		BufferedImage old = ImageIO.read(new ByteArrayInputStream(bytes));
		// Drawing into an ARGB image of the target size both scales the picture and keeps any
		// transparency.
		BufferedImage bi = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics gc = bi.createGraphics();
		gc.drawImage(old, 0, 0, size.width, size.height, null);
		gc.dispose();

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// Only a format name found in IMAGE_FORMATS is passed to ImageIO; any other falls back to
		// PNG, and the result is re-encoded with the image/PNG head.
		ImageIO.write(bi, IMAGE_FORMATS.contains(format.toLowerCase()) ? format : IMAGE_FORMAT_DEFAULT, os);
		return bytesToBase64(os.toByteArray());
	} 
}
