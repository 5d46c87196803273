/*
 * Specialises the file-based value pane for images. It names the format of stored bytes, offers
 * one open filter listing every format ImageIO can read, preselects that filter, and hands files
 * to ImageUtil for display.
 */
package de.alrevio.peppergis.client.gui.common;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.util.ImageUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.ralsarix.util.datatypes.Tupel;

/**
 * JPane for inporting stored image values
 * 
 * 
 */
public class FileBasedImageValuePane extends AbstractFileBasedValuePane {

	private static final long serialVersionUID = 2229647981117109812L;

	/**
	 * Takes the format name of the first ImageIO reader that recognises the bytes, and falls back
	 * to jpg when none does.
	 */
	protected String getExtForShow(byte[] data) throws IOException {
		ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
		Iterator<ImageReader> imageReaders = ImageIO.getImageReaders(iis);
		String ext = "jpg";
		if (imageReaders.hasNext()) {
			ImageReader reader = imageReaders.next();
			ext = reader.getFormatName();
		}
		return ext;
	}

	@Override
	protected List<Tupel<String, String[]>> getOpenFileFilters() {
		return Arrays.asList(new Tupel<>(ModelEnviroment.getMessageResolver().resolveMessage("messages.images"),
				ImageIO.getReaderFormatNames()));
	}

	@Override
	protected void show(File file) throws IOException {
		ImageUtil.showImage(file);
	}

	@Override
	protected Integer getToPreselectFilterIndex() {
		// Index 0 is the single filter returned by getOpenFileFilters.
		return 0;
	}
}
