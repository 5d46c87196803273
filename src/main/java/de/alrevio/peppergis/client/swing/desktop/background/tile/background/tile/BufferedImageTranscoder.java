package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import java.awt.image.BufferedImage;

import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

/**
 * Transcoder that keeps the rendered image in memory instead of writing it out; the output given
 * to transcode is not used.
 */
public class BufferedImageTranscoder extends ImageTranscoder {

	private BufferedImage bufferedImage;

	@Override
	public BufferedImage createImage(int width, int height) {
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	@Override
	public void writeImage(BufferedImage image, TranscoderOutput output) {
		this.bufferedImage = image;
	}

	/**
	 * The image of the last transcode, or null before the first.
	 */
	public BufferedImage getBufferedImage() {
		return bufferedImage;
	}
}
