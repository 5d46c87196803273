/*
 * Renders an SVG classpath resource into a raster image of a given pixel size using Batik, and can
 * wrap the result as a Swing ImageIcon.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import java.awt.Image;

import javax.swing.ImageIcon;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.image.PNGTranscoder;

public class SvgUtil {

  public static ImageIcon getSvgImageIcon(String resource, int width, int height) {
    Image image = getSvgImage(resource, width, height);
    return new ImageIcon(image);
  }
  public static Image getSvgImage(String resource, int width, int height) {
    BufferedImageTranscoder imageTranscoder = new BufferedImageTranscoder();
    imageTranscoder.addTranscodingHint(PNGTranscoder.KEY_WIDTH, (float) width);
    imageTranscoder.addTranscodingHint(PNGTranscoder.KEY_HEIGHT, (float) height);
    // The path resolves relative to this class's package unless it starts with a slash.
    TranscoderInput input = new TranscoderInput(SvgUtil.class.getResourceAsStream(resource));
    try {
      // No TranscoderOutput is given; the image is read back from the transcoder afterwards, and a
      // transcoding failure is rethrown as an unchecked exception.
      imageTranscoder.transcode(input, null);
    } catch (TranscoderException e) {
      throw new RuntimeException(e);
    }
    return imageTranscoder.getBufferedImage();
  }
}
