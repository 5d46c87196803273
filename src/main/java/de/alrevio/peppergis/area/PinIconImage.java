package de.alrevio.peppergis.area;

import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

/**
 * PinIconImage.
 * 
 */
public class PinIconImage {

  /** width. */
  private int width;

  /** height. */
  private int height;

  /** image. */
  private Image image;

  /**
   * c'tor.
   * 
   * @param width bean
   * @param height bean
   * @param path bean
   */
  public PinIconImage(int width, int height, String path) {
    // Width and height are stored as given, not taken from the loaded image.
    super();
    this.width = width;
    this.height = height;
    // On IOException an error dialog is shown and image stays null, so getImage() can then return
    // null.
    try {
      image = ImageIO.read(PinIconImage.class.getResource(path));
    } catch (IOException e) {
      JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), "", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Getter.
   * 
   * @return the width
   */
  public int getWidth() {
    return width;
  }

  /**
   * Getter.
   * 
   * @return the height
   */
  public int getHeight() {
    return height;
  }

  /**
   * Getter.
   * 
   * @return the image
   */
  public Image getImage() {
    return image;
  }
}
