/*
 * Image variant: it names the temp file after the format that ImageIO detects in the bytes, offers
 * one open filter listing every ImageIO reader format name, and displays the file through
 * ImageUtil.
 */
package de.alrevio.peppergis.client.gui.attribute;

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

public class AttributeImageValuePane extends AbstractAttributeFileBasedValuePane {

	private static final long serialVersionUID = 2229647981117109812L;

	@Override
	protected String getExtForShow(byte[] data) throws IOException {
		// Only the first matching reader is consulted. For example, PNG bytes yield "png", and
		// bytes that no registered reader recognizes fall back to "jpg".
		ImageInputStream iis = ImageIO
				.createImageInputStream(new ByteArrayInputStream(data));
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
		// There is exactly one filter, so index 0 below selects it.
		return Arrays.asList(new Tupel<>(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.images"), ImageIO
				.getReaderFormatNames()));
	}

	@Override
	protected void show(File file) throws IOException {
		ImageUtil.showImage(file);
	}

	@Override
	protected Integer getToPreselectFilterIndex() {
		return 0;
	}

}
