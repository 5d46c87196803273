/*
 * Lazily loads the program's bundled pictures, each as a decoded Image and as a Swing ImageIcon,
 * and keeps each result in a static field for the life of the class. Each Image getter checks its
 * field for null, opens the resource stream, decodes it with ImageIO.read and turns an IOException
 * into an unchecked RuntimeException. Each icon getter passes the resource URL to the ImageIcon
 * constructor. No getter calls another, so getters can be called in any order. After a non-null
 * value is stored, later calls return that same object. Failures behave differently in the two
 * kinds of getter, as the comments below explain.
 */
package de.alrevio.image;

import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Caches classpath images in static fields, filling each one on first use. Every file has two
 * getters. One decodes the file with ImageIO and returns an Image. The other builds an ImageIcon
 * from the resource URL. Each getter has its own field, so a file used both ways is decoded twice,
 * and the Image and the icon's image are separate objects. Each path begins with "/", so it
 * resolves from the classpath root, not from the de/alrevio/image package. Inside a jar the entry
 * name must match exactly, including case, as in "LOGO_BS.jpg" and "CRM.png".
 */
public class Images {

	/**
	 * Holds the decoded result once a read returns non-null. While it is null, every call to the
	 * getter below opens and decodes the resource again.
	 */
	private static Image d128x128Mapmarker_marker_inside_redpngImage;

	/**
	 * Returns the same object on every call after the first successful decode. The runtime object
	 * is a BufferedImage, because that is what ImageIO.read produces, although the declared type
	 * is Image.
	 */
	public static Image getD128x128Mapmarker_marker_inside_redpngImage() {
		// The null test doubles as the cache flag. A read that yields null leaves nothing cached,
		// so the next call repeats the whole read.
		if (d128x128Mapmarker_marker_inside_redpngImage == null) {
			// lazy load image
			try {
				// getResourceAsStream yields null when the path is absent. ImageIO.read rejects a
				// null input with an IllegalArgumentException, which the IOException catch does
				// not catch, so it reaches the caller unwrapped. When no installed reader accepts
				// the bytes, read returns null, and that null is stored and returned.
				d128x128Mapmarker_marker_inside_redpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/128x128/MapMarker_Marker_Inside_Red.png"));
			} catch (IOException e) {
				// Wrapping keeps the getter free of a throws clause. The field stays unassigned,
				// so a later call tries the read again. The original IOException, including an
				// IIOException for data that cannot be decoded, stays reachable as the cause.
				throw new RuntimeException(e);
			}
		}
		// This is null only when ImageIO found no reader for the stream, so callers that draw this
		// image must handle that case.
		return d128x128Mapmarker_marker_inside_redpngImage;
	}

	/**
	 * Unlike the Image field, this one is filled even when loading fails, because the ImageIcon
	 * constructor does not throw on bad image data.
	 */
	private static ImageIcon d128x128Mapmarker_marker_inside_redpngImageIcon;

	/**
	 * ImageIcon built from a URL waits for the load through a MediaTracker before returning, so
	 * the first call blocks on the read. A failed load shows as getImageLoadStatus() equal to
	 * MediaTracker.ERRORED and an icon width of -1, and that icon stays cached.
	 */
	public static ImageIcon getD128x128Mapmarker_marker_inside_redpngImageIcon() {
		// Once set, the field is never cleared, so an icon whose load failed is returned on every
		// later call instead of being loaded again.
		if (d128x128Mapmarker_marker_inside_redpngImageIcon == null) {
			// getResource returns null for a missing path, and ImageIcon(URL) reads the URL's
			// external form for the description. A missing file therefore fails here with a
			// NullPointerException, and the field stays null.
			d128x128Mapmarker_marker_inside_redpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/128x128/MapMarker_Marker_Inside_Red.png"));
		}
		// The icon's description is the URL text, as ImageIcon(URL) sets it, which identifies the
		// source file when inspecting the icon.
		return d128x128Mapmarker_marker_inside_redpngImageIcon;
	}

	private static Image d128x128Mapmarker_marker_outside_bluepngImage;

	/**
	 * Uses the same null-guarded read as the red marker above, for the 128x128 folder's blue
	 * marker. Its field stays null, and reads repeat, until ImageIO returns an image.
	 */
	public static Image getD128x128Mapmarker_marker_outside_bluepngImage() {
		if (d128x128Mapmarker_marker_outside_bluepngImage == null) {
			// lazy load image
			try {
				d128x128Mapmarker_marker_outside_bluepngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/128x128/MapMarker_Marker_Outside_Blue.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return d128x128Mapmarker_marker_outside_bluepngImage;
	}

	private static ImageIcon d128x128Mapmarker_marker_outside_bluepngImageIcon;

	/**
	 * Builds and caches an icon from the blue 128x128 marker URL. Its image is loaded apart from
	 * the Image getter's result, so the two are separate objects.
	 */
	public static ImageIcon getD128x128Mapmarker_marker_outside_bluepngImageIcon() {
		if (d128x128Mapmarker_marker_outside_bluepngImageIcon == null) {
			d128x128Mapmarker_marker_outside_bluepngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/128x128/MapMarker_Marker_Outside_Blue.png"));
		}
		return d128x128Mapmarker_marker_outside_bluepngImageIcon;
	}

	private static Image d24x24Mapmarker_marker_inside_redpngImage;

	/**
	 * Reads the 24x24 folder's red marker. The file name is the same as in the 128x128 getter, so
	 * only the folder segment selects which copy is decoded.
	 */
	public static Image getD24x24Mapmarker_marker_inside_redpngImage() {
		if (d24x24Mapmarker_marker_inside_redpngImage == null) {
			// lazy load image
			try {
				d24x24Mapmarker_marker_inside_redpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/24x24/MapMarker_Marker_Inside_Red.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return d24x24Mapmarker_marker_inside_redpngImage;
	}

	private static ImageIcon d24x24Mapmarker_marker_inside_redpngImageIcon;

	/**
	 * Returns the icon for the 24x24 red marker. A wrong folder name yields a null URL and a
	 * NullPointerException from the ImageIcon constructor.
	 */
	public static ImageIcon getD24x24Mapmarker_marker_inside_redpngImageIcon() {
		if (d24x24Mapmarker_marker_inside_redpngImageIcon == null) {
			d24x24Mapmarker_marker_inside_redpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/24x24/MapMarker_Marker_Inside_Red.png"));
		}
		return d24x24Mapmarker_marker_inside_redpngImageIcon;
	}

	private static Image d24x24Mapmarker_marker_outside_bluepngImage;

	/**
	 * Decodes the 24x24 blue marker into a BufferedImage on the first successful call. An
	 * IOException during decoding leaves the field null so the read is tried again.
	 */
	public static Image getD24x24Mapmarker_marker_outside_bluepngImage() {
		if (d24x24Mapmarker_marker_outside_bluepngImage == null) {
			// lazy load image
			try {
				d24x24Mapmarker_marker_outside_bluepngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/24x24/MapMarker_Marker_Outside_Blue.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return d24x24Mapmarker_marker_outside_bluepngImage;
	}

	private static ImageIcon d24x24Mapmarker_marker_outside_bluepngImageIcon;

	/**
	 * Caches the 24x24 blue marker icon after the constructor has waited for the load, so later
	 * calls cost only the null test.
	 */
	public static ImageIcon getD24x24Mapmarker_marker_outside_bluepngImageIcon() {
		if (d24x24Mapmarker_marker_outside_bluepngImageIcon == null) {
			d24x24Mapmarker_marker_outside_bluepngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/24x24/MapMarker_Marker_Outside_Blue.png"));
		}
		return d24x24Mapmarker_marker_outside_bluepngImageIcon;
	}

	private static Image d32x32Mapmarker_marker_inside_redpngImage;

	/**
	 * Returns the 32x32 red marker image. The file name MapMarker_Marker_Inside_Red.png appears in
	 * five Image getters, one per size folder, and all must change together if the file is
	 * renamed.
	 */
	public static Image getD32x32Mapmarker_marker_inside_redpngImage() {
		if (d32x32Mapmarker_marker_inside_redpngImage == null) {
			// lazy load image
			try {
				d32x32Mapmarker_marker_inside_redpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/32x32/MapMarker_Marker_Inside_Red.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return d32x32Mapmarker_marker_inside_redpngImage;
	}

	private static ImageIcon d32x32Mapmarker_marker_inside_redpngImageIcon;

	/**
	 * Returns the icon for the 32x32 red marker. Its image is loaded through the toolkit, apart
	 * from the BufferedImage held by the matching Image getter.
	 */
	public static ImageIcon getD32x32Mapmarker_marker_inside_redpngImageIcon() {
		if (d32x32Mapmarker_marker_inside_redpngImageIcon == null) {
			d32x32Mapmarker_marker_inside_redpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/32x32/MapMarker_Marker_Inside_Red.png"));
		}
		return d32x32Mapmarker_marker_inside_redpngImageIcon;
	}

	private static Image d32x32Mapmarker_marker_outside_bluepngImage;

	/**
	 * Returns the 32x32 blue marker image. A missing resource surfaces as an
	 * IllegalArgumentException from ImageIO.read, not as the wrapped RuntimeException.
	 */
	public static Image getD32x32Mapmarker_marker_outside_bluepngImage() {
		if (d32x32Mapmarker_marker_outside_bluepngImage == null) {
			// lazy load image
			try {
				d32x32Mapmarker_marker_outside_bluepngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/32x32/MapMarker_Marker_Outside_Blue.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return d32x32Mapmarker_marker_outside_bluepngImage;
	}

	private static ImageIcon d32x32Mapmarker_marker_outside_bluepngImageIcon;

	/**
	 * Returns the 32x32 blue marker icon. Once built, it is kept even if its load status reports
	 * an error.
	 */
	public static ImageIcon getD32x32Mapmarker_marker_outside_bluepngImageIcon() {
		if (d32x32Mapmarker_marker_outside_bluepngImageIcon == null) {
			d32x32Mapmarker_marker_outside_bluepngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/32x32/MapMarker_Marker_Outside_Blue.png"));
		}
		return d32x32Mapmarker_marker_outside_bluepngImageIcon;
	}

	private static Image d48x48Mapmarker_marker_inside_redpngImage;

	/**
	 * Returns the 48x48 red marker image, read and cached with the same null-guarded steps as
	 * every other Image getter in the class.
	 */
	public static Image getD48x48Mapmarker_marker_inside_redpngImage() {
		if (d48x48Mapmarker_marker_inside_redpngImage == null) {
			// lazy load image
			try {
				d48x48Mapmarker_marker_inside_redpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/48x48/MapMarker_Marker_Inside_Red.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return d48x48Mapmarker_marker_inside_redpngImage;
	}

	private static ImageIcon d48x48Mapmarker_marker_inside_redpngImageIcon;

	/**
	 * Returns the 48x48 red marker icon. The path string is repeated from the Image getter above,
	 * so a change to the file name must be made in both.
	 */
	public static ImageIcon getD48x48Mapmarker_marker_inside_redpngImageIcon() {
		if (d48x48Mapmarker_marker_inside_redpngImageIcon == null) {
			d48x48Mapmarker_marker_inside_redpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/48x48/MapMarker_Marker_Inside_Red.png"));
		}
		return d48x48Mapmarker_marker_inside_redpngImageIcon;
	}

	private static Image d48x48Mapmarker_marker_outside_bluepngImage;

	/**
	 * Returns the 48x48 blue marker image. While ImageIO finds no reader for the data, the getter
	 * returns null and reads again on each call.
	 */
	public static Image getD48x48Mapmarker_marker_outside_bluepngImage() {
		if (d48x48Mapmarker_marker_outside_bluepngImage == null) {
			// lazy load image
			try {
				d48x48Mapmarker_marker_outside_bluepngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/48x48/MapMarker_Marker_Outside_Blue.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return d48x48Mapmarker_marker_outside_bluepngImage;
	}

	private static ImageIcon d48x48Mapmarker_marker_outside_bluepngImageIcon;

	/**
	 * Returns the 48x48 blue marker icon, built once from the resource URL and returned unchanged
	 * afterwards.
	 */
	public static ImageIcon getD48x48Mapmarker_marker_outside_bluepngImageIcon() {
		if (d48x48Mapmarker_marker_outside_bluepngImageIcon == null) {
			d48x48Mapmarker_marker_outside_bluepngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/48x48/MapMarker_Marker_Outside_Blue.png"));
		}
		return d48x48Mapmarker_marker_outside_bluepngImageIcon;
	}

	private static Image d64x64Mapmarker_marker_inside_redpngImage;

	/**
	 * Returns the 64x64 folder's red marker image, decoded on the first call and then served from
	 * the field.
	 */
	public static Image getD64x64Mapmarker_marker_inside_redpngImage() {
		if (d64x64Mapmarker_marker_inside_redpngImage == null) {
			// lazy load image
			try {
				d64x64Mapmarker_marker_inside_redpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/64x64/MapMarker_Marker_Inside_Red.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return d64x64Mapmarker_marker_inside_redpngImage;
	}

	private static ImageIcon d64x64Mapmarker_marker_inside_redpngImageIcon;

	/**
	 * Returns the 64x64 red marker icon. The constructor blocks until the toolkit has finished
	 * loading the image data.
	 */
	public static ImageIcon getD64x64Mapmarker_marker_inside_redpngImageIcon() {
		if (d64x64Mapmarker_marker_inside_redpngImageIcon == null) {
			d64x64Mapmarker_marker_inside_redpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/64x64/MapMarker_Marker_Inside_Red.png"));
		}
		return d64x64Mapmarker_marker_inside_redpngImageIcon;
	}

	private static Image d64x64Mapmarker_marker_outside_bluepngImage;

	/**
	 * Returns the 64x64 blue marker image. This is the last of the ten marker Image getters, which
	 * differ only in size folder and colour file.
	 */
	public static Image getD64x64Mapmarker_marker_outside_bluepngImage() {
		if (d64x64Mapmarker_marker_outside_bluepngImage == null) {
			// lazy load image
			try {
				d64x64Mapmarker_marker_outside_bluepngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/64x64/MapMarker_Marker_Outside_Blue.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return d64x64Mapmarker_marker_outside_bluepngImage;
	}

	private static ImageIcon d64x64Mapmarker_marker_outside_bluepngImageIcon;

	/**
	 * Returns the 64x64 blue marker icon. As with every icon getter, a null URL from a wrong path
	 * fails inside the constructor.
	 */
	public static ImageIcon getD64x64Mapmarker_marker_outside_bluepngImageIcon() {
		if (d64x64Mapmarker_marker_outside_bluepngImageIcon == null) {
			d64x64Mapmarker_marker_outside_bluepngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/64x64/MapMarker_Marker_Outside_Blue.png"));
		}
		return d64x64Mapmarker_marker_outside_bluepngImageIcon;
	}

	private static Image close_box_redpngImage;

	/**
	 * Reads Close_Box_Red.png directly from /images. A file with the same name under
	 * /images/pinpane has its own getters, fields and decode.
	 */
	public static Image getClose_box_redpngImage() {
		if (close_box_redpngImage == null) {
			// lazy load image
			try {
				close_box_redpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/Close_Box_Red.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return close_box_redpngImage;
	}

	private static ImageIcon close_box_redpngImageIcon;

	/**
	 * Returns the icon for the top-level Close_Box_Red.png. It is a different object from the
	 * pinpane copy's icon, even if the two files hold the same bytes.
	 */
	public static ImageIcon getClose_box_redpngImageIcon() {
		if (close_box_redpngImageIcon == null) {
			close_box_redpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/Close_Box_Red.png"));
		}
		return close_box_redpngImageIcon;
	}

	private static Image logo_bsjpgImage;

	/**
	 * Decodes the JPEG logo. JPEG has no alpha channel, so the returned BufferedImage is opaque.
	 * The upper-case name LOGO_BS.jpg must match the stored entry.
	 */
	public static Image getLogo_bsjpgImage() {
		if (logo_bsjpgImage == null) {
			// lazy load image
			try {
				logo_bsjpgImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/LOGO_BS.jpg"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return logo_bsjpgImage;
	}

	private static ImageIcon logo_bsjpgImageIcon;

	/**
	 * Returns the logo icon, loaded from the same JPEG URL. A decoding failure is reported only
	 * through the icon's load status, not as an exception.
	 */
	public static ImageIcon getLogo_bsjpgImageIcon() {
		if (logo_bsjpgImageIcon == null) {
			logo_bsjpgImageIcon = new ImageIcon(Images.class
					.getResource("/images/LOGO_BS.jpg"));
		}
		return logo_bsjpgImageIcon;
	}

	private static Image pin_window_iconpngImage;

	/**
	 * Reads PIN_Window_Icon.png. The getter name lower-cases the file name, so search by path
	 * rather than by getter name when tracing a file.
	 */
	public static Image getPin_window_iconpngImage() {
		if (pin_window_iconpngImage == null) {
			// lazy load image
			try {
				pin_window_iconpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/PIN_Window_Icon.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return pin_window_iconpngImage;
	}

	private static ImageIcon pin_window_iconpngImageIcon;

	/**
	 * Returns the icon built from PIN_Window_Icon.png's URL, kept for every later call.
	 */
	public static ImageIcon getPin_window_iconpngImageIcon() {
		if (pin_window_iconpngImageIcon == null) {
			pin_window_iconpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/PIN_Window_Icon.png"));
		}
		return pin_window_iconpngImageIcon;
	}

	private static Image plus_box_bluepngImage;

	/**
	 * Returns the top-level Plus_Box_Blue.png image. The pinpane folder has a file with the same
	 * name, with separate getters and its own cache.
	 */
	public static Image getPlus_box_bluepngImage() {
		if (plus_box_bluepngImage == null) {
			// lazy load image
			try {
				plus_box_bluepngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/Plus_Box_Blue.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return plus_box_bluepngImage;
	}

	private static ImageIcon plus_box_bluepngImageIcon;

	/**
	 * Returns the icon for the top-level Plus_Box_Blue.png, a different object from the pinpane
	 * file's icon.
	 */
	public static ImageIcon getPlus_box_bluepngImageIcon() {
		if (plus_box_bluepngImageIcon == null) {
			plus_box_bluepngImageIcon = new ImageIcon(Images.class
					.getResource("/images/Plus_Box_Blue.png"));
		}
		return plus_box_bluepngImageIcon;
	}

	private static Image areainfopngImage;

	/**
	 * Reads areainfo.png once ImageIO yields a result, wrapping any IOException in an unchecked
	 * RuntimeException.
	 */
	public static Image getAreainfopngImage() {
		if (areainfopngImage == null) {
			// lazy load image
			try {
				areainfopngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/areainfo.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return areainfopngImage;
	}

	private static ImageIcon areainfopngImageIcon;

	/**
	 * Returns the areainfo.png icon, created on the first call. Its description is the URL string
	 * that ImageIcon(URL) sets.
	 */
	public static ImageIcon getAreainfopngImageIcon() {
		if (areainfopngImageIcon == null) {
			areainfopngImageIcon = new ImageIcon(Images.class
					.getResource("/images/areainfo.png"));
		}
		return areainfopngImageIcon;
	}

	private static Image autospngImage;

	/**
	 * Returns the autos.png image. The first call opens the stream and decodes it; later calls
	 * return the stored BufferedImage.
	 */
	public static Image getAutospngImage() {
		if (autospngImage == null) {
			// lazy load image
			try {
				autospngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/autos.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return autospngImage;
	}

	private static ImageIcon autospngImageIcon;

	/**
	 * Returns the autos.png icon, loaded synchronously by the constructor and cached even if the
	 * load status is an error.
	 */
	public static ImageIcon getAutospngImageIcon() {
		if (autospngImageIcon == null) {
			autospngImageIcon = new ImageIcon(Images.class
					.getResource("/images/autos.png"));
		}
		return autospngImageIcon;
	}

	private static Image breakpngImage;

	/**
	 * Returns the break.png image. break_green.png and break_red.png are separate files, each read
	 * by its own getter below.
	 */
	public static Image getBreakpngImage() {
		if (breakpngImage == null) {
			// lazy load image
			try {
				breakpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/break.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return breakpngImage;
	}

	private static ImageIcon breakpngImageIcon;

	/**
	 * Returns the icon for break.png, built from its resource URL on the first call.
	 */
	public static ImageIcon getBreakpngImageIcon() {
		if (breakpngImageIcon == null) {
			breakpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/break.png"));
		}
		return breakpngImageIcon;
	}

	private static Image break_greenpngImage;

	/**
	 * Returns the break_green.png image, read through ImageIO and held for reuse.
	 */
	public static Image getBreak_greenpngImage() {
		if (break_greenpngImage == null) {
			// lazy load image
			try {
				break_greenpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/break_green.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return break_greenpngImage;
	}

	private static ImageIcon break_greenpngImageIcon;

	/**
	 * Returns the break_green.png icon. A missing file gives a null URL, which makes the ImageIcon
	 * constructor throw a NullPointerException.
	 */
	public static ImageIcon getBreak_greenpngImageIcon() {
		if (break_greenpngImageIcon == null) {
			break_greenpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/break_green.png"));
		}
		return break_greenpngImageIcon;
	}

	private static Image break_redpngImage;

	/**
	 * Returns the break_red.png image. A file that cannot be decoded raises an IIOException, which
	 * the catch wraps like any other IOException.
	 */
	public static Image getBreak_redpngImage() {
		if (break_redpngImage == null) {
			// lazy load image
			try {
				break_redpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/break_red.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return break_redpngImage;
	}

	private static ImageIcon break_redpngImageIcon;

	/**
	 * Returns the break_red.png icon, kept in its own field after the first build.
	 */
	public static ImageIcon getBreak_redpngImageIcon() {
		if (break_redpngImageIcon == null) {
			break_redpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/break_red.png"));
		}
		return break_redpngImageIcon;
	}

	private static Image clock_blackpngImage;

	/**
	 * Reads clock-black.png. The hyphen in the file name becomes an underscore in the getter name,
	 * but the path keeps the hyphen.
	 */
	public static Image getClock_blackpngImage() {
		if (clock_blackpngImage == null) {
			// lazy load image
			try {
				clock_blackpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/clock-black.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return clock_blackpngImage;
	}

	private static ImageIcon clock_blackpngImageIcon;

	/**
	 * Returns the clock-black.png icon. The path string is repeated from the Image getter, so a
	 * rename means changing both.
	 */
	public static ImageIcon getClock_blackpngImageIcon() {
		if (clock_blackpngImageIcon == null) {
			clock_blackpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/clock-black.png"));
		}
		return clock_blackpngImageIcon;
	}

	private static Image clock_redpngImage;

	/**
	 * Returns the clock-red.png image, cached after the first non-null decode.
	 */
	public static Image getClock_redpngImage() {
		if (clock_redpngImage == null) {
			// lazy load image
			try {
				clock_redpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/clock-red.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return clock_redpngImage;
	}

	private static ImageIcon clock_redpngImageIcon;

	/**
	 * Returns the clock-red.png icon, loaded through the toolkit rather than ImageIO, so it shares
	 * nothing with the Image getter's result.
	 */
	public static ImageIcon getClock_redpngImageIcon() {
		if (clock_redpngImageIcon == null) {
			clock_redpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/clock-red.png"));
		}
		return clock_redpngImageIcon;
	}

	private static Image eyegifImage;

	/**
	 * Reads eye.gif with ImageIO, which returns a single BufferedImage. If the GIF is animated,
	 * the result holds only its first frame.
	 */
	public static Image getEyegifImage() {
		if (eyegifImage == null) {
			// lazy load image
			try {
				eyegifImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/eye.gif"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return eyegifImage;
	}

	private static ImageIcon eyegifImageIcon;

	/**
	 * Returns the eye.gif icon. An ImageIcon loaded through the toolkit can play a GIF's animation
	 * frames when painted, unlike the ImageIO image above.
	 */
	public static ImageIcon getEyegifImageIcon() {
		if (eyegifImageIcon == null) {
			eyegifImageIcon = new ImageIcon(Images.class
					.getResource("/images/eye.gif"));
		}
		return eyegifImageIcon;
	}

	private static Image fallbackgifImage;

	/**
	 * Returns the fallback.gif image. ImageIO.read takes only the first frame of a GIF, so any
	 * animation is lost here.
	 */
	public static Image getFallbackgifImage() {
		if (fallbackgifImage == null) {
			// lazy load image
			try {
				fallbackgifImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/fallback.gif"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return fallbackgifImage;
	}

	private static ImageIcon fallbackgifImageIcon;

	/**
	 * Returns the fallback.gif icon built from the resource URL. A GIF loaded this way can animate
	 * when painted with an image observer.
	 */
	public static ImageIcon getFallbackgifImageIcon() {
		if (fallbackgifImageIcon == null) {
			fallbackgifImageIcon = new ImageIcon(Images.class
					.getResource("/images/fallback.gif"));
		}
		return fallbackgifImageIcon;
	}

	private static Image iconsBlankpngImage;

	/**
	 * Reads icons/blank.png. Everything under /images/icons resolves from the classpath root, like
	 * the other paths in the class.
	 */
	public static Image getIconsBlankpngImage() {
		if (iconsBlankpngImage == null) {
			// lazy load image
			try {
				iconsBlankpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/blank.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsBlankpngImage;
	}

	private static ImageIcon iconsBlankpngImageIcon;

	/**
	 * Returns the icons/blank.png icon, created on demand and then reused.
	 */
	public static ImageIcon getIconsBlankpngImageIcon() {
		if (iconsBlankpngImageIcon == null) {
			iconsBlankpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/blank.png"));
		}
		return iconsBlankpngImageIcon;
	}

	private static Image iconsBuoy_redpngImage;

	/**
	 * Reads icons/buoy-red.png. The hyphen stays in the path, though the getter name uses an
	 * underscore.
	 */
	public static Image getIconsBuoy_redpngImage() {
		if (iconsBuoy_redpngImage == null) {
			// lazy load image
			try {
				iconsBuoy_redpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/buoy-red.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsBuoy_redpngImage;
	}

	private static ImageIcon iconsBuoy_redpngImageIcon;

	/**
	 * Returns the buoy-red.png icon. If the entry is absent, the constructor fails and the field
	 * stays null for the next attempt.
	 */
	public static ImageIcon getIconsBuoy_redpngImageIcon() {
		if (iconsBuoy_redpngImageIcon == null) {
			iconsBuoy_redpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/buoy-red.png"));
		}
		return iconsBuoy_redpngImageIcon;
	}

	private static Image iconsCalendar_iconpngImage;

	/**
	 * Returns the calendar-icon.png image, stored after the first decode that returns non-null.
	 */
	public static Image getIconsCalendar_iconpngImage() {
		if (iconsCalendar_iconpngImage == null) {
			// lazy load image
			try {
				iconsCalendar_iconpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/calendar-icon.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsCalendar_iconpngImage;
	}

	private static ImageIcon iconsCalendar_iconpngImageIcon;

	/**
	 * Returns the calendar-icon.png icon. The first call blocks while the toolkit loads the file.
	 */
	public static ImageIcon getIconsCalendar_iconpngImageIcon() {
		if (iconsCalendar_iconpngImageIcon == null) {
			iconsCalendar_iconpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/calendar-icon.png"));
		}
		return iconsCalendar_iconpngImageIcon;
	}

	private static Image iconsCross_redpngImage;

	/**
	 * Returns the cross-red.png image from the icons folder, with the usual wrap of IOException
	 * into RuntimeException.
	 */
	public static Image getIconsCross_redpngImage() {
		if (iconsCross_redpngImage == null) {
			// lazy load image
			try {
				iconsCross_redpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/cross-red.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsCross_redpngImage;
	}

	private static ImageIcon iconsCross_redpngImageIcon;

	/**
	 * Returns the cross-red.png icon. It is cached even when the image data fails to load.
	 */
	public static ImageIcon getIconsCross_redpngImageIcon() {
		if (iconsCross_redpngImageIcon == null) {
			iconsCross_redpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/cross-red.png"));
		}
		return iconsCross_redpngImageIcon;
	}

	private static Image iconsDoublenortharrowpngImage;

	/**
	 * Returns the doublenortharrow.png image. Each direction arrow below has its own file and
	 * getter pair; none is derived by rotating another.
	 */
	public static Image getIconsDoublenortharrowpngImage() {
		if (iconsDoublenortharrowpngImage == null) {
			// lazy load image
			try {
				iconsDoublenortharrowpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/doublenortharrow.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsDoublenortharrowpngImage;
	}

	private static ImageIcon iconsDoublenortharrowpngImageIcon;

	/**
	 * Returns the doublenortharrow.png icon, built once from the URL.
	 */
	public static ImageIcon getIconsDoublenortharrowpngImageIcon() {
		if (iconsDoublenortharrowpngImageIcon == null) {
			iconsDoublenortharrowpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/doublenortharrow.png"));
		}
		return iconsDoublenortharrowpngImageIcon;
	}

	private static Image iconsDoublesoutharrowpngImage;

	/**
	 * Returns the doublesoutharrow.png image, decoded on the first call and returned from the
	 * field afterwards.
	 */
	public static Image getIconsDoublesoutharrowpngImage() {
		if (iconsDoublesoutharrowpngImage == null) {
			// lazy load image
			try {
				iconsDoublesoutharrowpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/doublesoutharrow.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsDoublesoutharrowpngImage;
	}

	private static ImageIcon iconsDoublesoutharrowpngImageIcon;

	/**
	 * Returns the doublesoutharrow.png icon. Its description holds the resource URL text.
	 */
	public static ImageIcon getIconsDoublesoutharrowpngImageIcon() {
		if (iconsDoublesoutharrowpngImageIcon == null) {
			iconsDoublesoutharrowpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/doublesoutharrow.png"));
		}
		return iconsDoublesoutharrowpngImageIcon;
	}

	private static Image iconsEastarrowpngImage;

	/**
	 * Returns the eastarrow.png image. A null result from ImageIO is returned as-is and causes
	 * another read on the next call.
	 */
	public static Image getIconsEastarrowpngImage() {
		if (iconsEastarrowpngImage == null) {
			// lazy load image
			try {
				iconsEastarrowpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/eastarrow.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsEastarrowpngImage;
	}

	private static ImageIcon iconsEastarrowpngImageIcon;

	/**
	 * Returns the eastarrow.png icon, loaded and cached on the first call.
	 */
	public static ImageIcon getIconsEastarrowpngImageIcon() {
		if (iconsEastarrowpngImageIcon == null) {
			iconsEastarrowpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/eastarrow.png"));
		}
		return iconsEastarrowpngImageIcon;
	}

	private static Image iconsLeft_arrowpngImage;

	/**
	 * Reads icons/left-arrow.png, whose file name keeps its hyphen while the getter name uses an
	 * underscore.
	 */
	public static Image getIconsLeft_arrowpngImage() {
		if (iconsLeft_arrowpngImage == null) {
			// lazy load image
			try {
				iconsLeft_arrowpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/left-arrow.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsLeft_arrowpngImage;
	}

	private static ImageIcon iconsLeft_arrowpngImageIcon;

	/**
	 * Returns the left-arrow.png icon, held in its own field apart from the Image getter's field.
	 */
	public static ImageIcon getIconsLeft_arrowpngImageIcon() {
		if (iconsLeft_arrowpngImageIcon == null) {
			iconsLeft_arrowpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/left-arrow.png"));
		}
		return iconsLeft_arrowpngImageIcon;
	}

	private static Image iconsLeft_doublepngImage;

	/**
	 * Returns the left-double.png image, read through ImageIO on the first call.
	 */
	public static Image getIconsLeft_doublepngImage() {
		if (iconsLeft_doublepngImage == null) {
			// lazy load image
			try {
				iconsLeft_doublepngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/left-double.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsLeft_doublepngImage;
	}

	private static ImageIcon iconsLeft_doublepngImageIcon;

	/**
	 * Returns the left-double.png icon. A wrong path leaves the URL null and the constructor
	 * throws a NullPointerException.
	 */
	public static ImageIcon getIconsLeft_doublepngImageIcon() {
		if (iconsLeft_doublepngImageIcon == null) {
			iconsLeft_doublepngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/left-double.png"));
		}
		return iconsLeft_doublepngImageIcon;
	}

	private static Image iconsMailpngImage;

	/**
	 * Returns the mail.png image from the icons folder, cached once decoded.
	 */
	public static Image getIconsMailpngImage() {
		if (iconsMailpngImage == null) {
			// lazy load image
			try {
				iconsMailpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/mail.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsMailpngImage;
	}

	private static ImageIcon iconsMailpngImageIcon;

	/**
	 * Returns the mail.png icon. The constructor waits for the load, so the first call includes
	 * the file read.
	 */
	public static ImageIcon getIconsMailpngImageIcon() {
		if (iconsMailpngImageIcon == null) {
			iconsMailpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/mail.png"));
		}
		return iconsMailpngImageIcon;
	}

	private static Image iconsNortharrowpngImage;

	/**
	 * Returns the northarrow.png image, a separate file from doublenortharrow.png above.
	 */
	public static Image getIconsNortharrowpngImage() {
		if (iconsNortharrowpngImage == null) {
			// lazy load image
			try {
				iconsNortharrowpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/northarrow.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsNortharrowpngImage;
	}

	private static ImageIcon iconsNortharrowpngImageIcon;

	/**
	 * Returns the northarrow.png icon, built on the first call and reused afterwards.
	 */
	public static ImageIcon getIconsNortharrowpngImageIcon() {
		if (iconsNortharrowpngImageIcon == null) {
			iconsNortharrowpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/northarrow.png"));
		}
		return iconsNortharrowpngImageIcon;
	}

	private static Image iconsPin_redpngImage;

	/**
	 * Returns the pin-red.png image. An IOException is rethrown as a RuntimeException with the
	 * original as its cause.
	 */
	public static Image getIconsPin_redpngImage() {
		if (iconsPin_redpngImage == null) {
			// lazy load image
			try {
				iconsPin_redpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/pin-red.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsPin_redpngImage;
	}

	private static ImageIcon iconsPin_redpngImageIcon;

	/**
	 * Returns the pin-red.png icon, kept even if its load status is an error.
	 */
	public static ImageIcon getIconsPin_redpngImageIcon() {
		if (iconsPin_redpngImageIcon == null) {
			iconsPin_redpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/pin-red.png"));
		}
		return iconsPin_redpngImageIcon;
	}

	private static Image iconsPoint_greenpngImage;

	/**
	 * Returns the point-green.png image. The three point files differ only in their colour suffix
	 * and are each read separately.
	 */
	public static Image getIconsPoint_greenpngImage() {
		if (iconsPoint_greenpngImage == null) {
			// lazy load image
			try {
				iconsPoint_greenpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/point-green.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsPoint_greenpngImage;
	}

	private static ImageIcon iconsPoint_greenpngImageIcon;

	/**
	 * Returns the point-green.png icon, created once from its URL.
	 */
	public static ImageIcon getIconsPoint_greenpngImageIcon() {
		if (iconsPoint_greenpngImageIcon == null) {
			iconsPoint_greenpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/point-green.png"));
		}
		return iconsPoint_greenpngImageIcon;
	}

	private static Image iconsPoint_redpngImage;

	/**
	 * Returns the point-red.png image, cached after the first non-null decode.
	 */
	public static Image getIconsPoint_redpngImage() {
		if (iconsPoint_redpngImage == null) {
			// lazy load image
			try {
				iconsPoint_redpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/point-red.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsPoint_redpngImage;
	}

	private static ImageIcon iconsPoint_redpngImageIcon;

	/**
	 * Returns the point-red.png icon. Its description is the resource URL's external form.
	 */
	public static ImageIcon getIconsPoint_redpngImageIcon() {
		if (iconsPoint_redpngImageIcon == null) {
			iconsPoint_redpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/point-red.png"));
		}
		return iconsPoint_redpngImageIcon;
	}

	private static Image iconsPoint_yellowpngImage;

	/**
	 * Returns the point-yellow.png image, decoded with ImageIO on the first call.
	 */
	public static Image getIconsPoint_yellowpngImage() {
		if (iconsPoint_yellowpngImage == null) {
			// lazy load image
			try {
				iconsPoint_yellowpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/point-yellow.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsPoint_yellowpngImage;
	}

	private static ImageIcon iconsPoint_yellowpngImageIcon;

	/**
	 * Returns the point-yellow.png icon, loaded synchronously and then reused.
	 */
	public static ImageIcon getIconsPoint_yellowpngImageIcon() {
		if (iconsPoint_yellowpngImageIcon == null) {
			iconsPoint_yellowpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/point-yellow.png"));
		}
		return iconsPoint_yellowpngImageIcon;
	}

	private static Image iconsRectangle_cyanpngImage;

	/**
	 * Returns the rectangle-cyan.png image. If the resource is missing, ImageIO.read throws an
	 * IllegalArgumentException, which passes the catch unwrapped.
	 */
	public static Image getIconsRectangle_cyanpngImage() {
		if (iconsRectangle_cyanpngImage == null) {
			// lazy load image
			try {
				iconsRectangle_cyanpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/icons/rectangle-cyan.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsRectangle_cyanpngImage;
	}

	private static ImageIcon iconsRectangle_cyanpngImageIcon;

	/**
	 * Returns the rectangle-cyan.png icon, built once and held in its field.
	 */
	public static ImageIcon getIconsRectangle_cyanpngImageIcon() {
		if (iconsRectangle_cyanpngImageIcon == null) {
			iconsRectangle_cyanpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/icons/rectangle-cyan.png"));
		}
		return iconsRectangle_cyanpngImageIcon;
	}

	private static Image iconsRectangle_whitepngImage;

	/**
	 * Returns the rectangle-white.png image, a separate file and cache from the cyan rectangle.
	 */
	public static Image getIconsRectangle_whitepngImage() {
		if (iconsRectangle_whitepngImage == null) {
			// lazy load image
			try {
				iconsRectangle_whitepngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/icons/rectangle-white.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsRectangle_whitepngImage;
	}

	private static ImageIcon iconsRectangle_whitepngImageIcon;

	/**
	 * Returns the rectangle-white.png icon. A load failure shows only in getImageLoadStatus, not
	 * as an exception.
	 */
	public static ImageIcon getIconsRectangle_whitepngImageIcon() {
		if (iconsRectangle_whitepngImageIcon == null) {
			iconsRectangle_whitepngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/icons/rectangle-white.png"));
		}
		return iconsRectangle_whitepngImageIcon;
	}

	private static Image iconsRight_arrowpngImage;

	/**
	 * Returns the right-arrow.png image, read on the first call and stored once non-null.
	 */
	public static Image getIconsRight_arrowpngImage() {
		if (iconsRight_arrowpngImage == null) {
			// lazy load image
			try {
				iconsRight_arrowpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/right-arrow.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsRight_arrowpngImage;
	}

	private static ImageIcon iconsRight_arrowpngImageIcon;

	/**
	 * Returns the right-arrow.png icon, cached after the constructor has loaded it.
	 */
	public static ImageIcon getIconsRight_arrowpngImageIcon() {
		if (iconsRight_arrowpngImageIcon == null) {
			iconsRight_arrowpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/right-arrow.png"));
		}
		return iconsRight_arrowpngImageIcon;
	}

	private static Image iconsRight_doublepngImage;

	/**
	 * Returns the right-double.png image, the mirror-named counterpart of left-double.png with its
	 * own file.
	 */
	public static Image getIconsRight_doublepngImage() {
		if (iconsRight_doublepngImage == null) {
			// lazy load image
			try {
				iconsRight_doublepngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/right-double.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsRight_doublepngImage;
	}

	private static ImageIcon iconsRight_doublepngImageIcon;

	/**
	 * Returns the right-double.png icon, built from its URL on the first call.
	 */
	public static ImageIcon getIconsRight_doublepngImageIcon() {
		if (iconsRight_doublepngImageIcon == null) {
			iconsRight_doublepngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/right-double.png"));
		}
		return iconsRight_doublepngImageIcon;
	}

	private static Image iconsSearch_iconpngImage;

	/**
	 * Returns the search-icon.png image. The hyphen stays in the path but not in the getter name.
	 */
	public static Image getIconsSearch_iconpngImage() {
		if (iconsSearch_iconpngImage == null) {
			// lazy load image
			try {
				iconsSearch_iconpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/search-icon.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsSearch_iconpngImage;
	}

	private static ImageIcon iconsSearch_iconpngImageIcon;

	/**
	 * Returns the search-icon.png icon, returned unchanged on every call after the first.
	 */
	public static ImageIcon getIconsSearch_iconpngImageIcon() {
		if (iconsSearch_iconpngImageIcon == null) {
			iconsSearch_iconpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/search-icon.png"));
		}
		return iconsSearch_iconpngImageIcon;
	}

	private static Image iconsSoutharrowpngImage;

	/**
	 * Returns the southarrow.png image, distinct from doublesoutharrow.png above.
	 */
	public static Image getIconsSoutharrowpngImage() {
		if (iconsSoutharrowpngImage == null) {
			// lazy load image
			try {
				iconsSoutharrowpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/icons/southarrow.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsSoutharrowpngImage;
	}

	private static ImageIcon iconsSoutharrowpngImageIcon;

	/**
	 * Returns the southarrow.png icon, loaded once through the toolkit.
	 */
	public static ImageIcon getIconsSoutharrowpngImageIcon() {
		if (iconsSoutharrowpngImageIcon == null) {
			iconsSoutharrowpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/southarrow.png"));
		}
		return iconsSoutharrowpngImageIcon;
	}

	private static Image iconsSwap_iconpngImage;

	/**
	 * Returns the swap-icon.png image. Until ImageIO returns non-null, every call reads the
	 * resource again.
	 */
	public static Image getIconsSwap_iconpngImage() {
		if (iconsSwap_iconpngImage == null) {
			// lazy load image
			try {
				iconsSwap_iconpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/swap-icon.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsSwap_iconpngImage;
	}

	private static ImageIcon iconsSwap_iconpngImageIcon;

	/**
	 * Returns the swap-icon.png icon, kept in its field after creation.
	 */
	public static ImageIcon getIconsSwap_iconpngImageIcon() {
		if (iconsSwap_iconpngImageIcon == null) {
			iconsSwap_iconpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/swap-icon.png"));
		}
		return iconsSwap_iconpngImageIcon;
	}

	private static Image iconsWestarrowpngImage;

	/**
	 * Returns the westarrow.png image, the last of the icons folder's arrow files.
	 */
	public static Image getIconsWestarrowpngImage() {
		if (iconsWestarrowpngImage == null) {
			// lazy load image
			try {
				iconsWestarrowpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/icons/westarrow.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return iconsWestarrowpngImage;
	}

	private static ImageIcon iconsWestarrowpngImageIcon;

	/**
	 * Returns the westarrow.png icon, created on the first call from the resource URL.
	 */
	public static ImageIcon getIconsWestarrowpngImageIcon() {
		if (iconsWestarrowpngImageIcon == null) {
			iconsWestarrowpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/icons/westarrow.png"));
		}
		return iconsWestarrowpngImageIcon;
	}

	private static Image m_bluepngImage;

	/**
	 * Reads m-blue.png directly from /images. The hyphen becomes an underscore only in the getter
	 * name.
	 */
	public static Image getM_bluepngImage() {
		if (m_bluepngImage == null) {
			// lazy load image
			try {
				m_bluepngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/m-blue.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return m_bluepngImage;
	}

	private static ImageIcon m_bluepngImageIcon;

	/**
	 * Returns the m-blue.png icon. A missing entry makes the constructor throw, and the field
	 * stays null.
	 */
	public static ImageIcon getM_bluepngImageIcon() {
		if (m_bluepngImageIcon == null) {
			m_bluepngImageIcon = new ImageIcon(Images.class
					.getResource("/images/m-blue.png"));
		}
		return m_bluepngImageIcon;
	}

	private static Image menuAboverwaltungpngImage;

	/**
	 * Reads menu/Aboverwaltung.png. Aboverwaltung_Blau.png and Aboverwaltung_s.png are separate
	 * files, each with its own getter pair below.
	 */
	public static Image getMenuAboverwaltungpngImage() {
		if (menuAboverwaltungpngImage == null) {
			// lazy load image
			try {
				menuAboverwaltungpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Aboverwaltung.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuAboverwaltungpngImage;
	}

	private static ImageIcon menuAboverwaltungpngImageIcon;

	/**
	 * Returns the Aboverwaltung.png icon, built once from the menu folder URL.
	 */
	public static ImageIcon getMenuAboverwaltungpngImageIcon() {
		if (menuAboverwaltungpngImageIcon == null) {
			menuAboverwaltungpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Aboverwaltung.png"));
		}
		return menuAboverwaltungpngImageIcon;
	}

	private static Image menuAboverwaltung_blaupngImage;

	/**
	 * Returns the Aboverwaltung_Blau.png image. The mixed-case file name must match the entry
	 * exactly inside a jar.
	 */
	public static Image getMenuAboverwaltung_blaupngImage() {
		if (menuAboverwaltung_blaupngImage == null) {
			// lazy load image
			try {
				menuAboverwaltung_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Aboverwaltung_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuAboverwaltung_blaupngImage;
	}

	private static ImageIcon menuAboverwaltung_blaupngImageIcon;

	/**
	 * Returns the Aboverwaltung_Blau.png icon, loaded and cached on the first call.
	 */
	public static ImageIcon getMenuAboverwaltung_blaupngImageIcon() {
		if (menuAboverwaltung_blaupngImageIcon == null) {
			menuAboverwaltung_blaupngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Aboverwaltung_Blau.png"));
		}
		return menuAboverwaltung_blaupngImageIcon;
	}

	private static Image menuAboverwaltung_spngImage;

	/**
	 * Returns the Aboverwaltung_s.png image. The getter name keeps the lower-case s suffix from
	 * the file name.
	 */
	public static Image getMenuAboverwaltung_spngImage() {
		if (menuAboverwaltung_spngImage == null) {
			// lazy load image
			try {
				menuAboverwaltung_spngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Aboverwaltung_s.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuAboverwaltung_spngImage;
	}

	private static ImageIcon menuAboverwaltung_spngImageIcon;

	/**
	 * Returns the Aboverwaltung_s.png icon, kept after the first build even if loading failed.
	 */
	public static ImageIcon getMenuAboverwaltung_spngImageIcon() {
		if (menuAboverwaltung_spngImageIcon == null) {
			menuAboverwaltung_spngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Aboverwaltung_s.png"));
		}
		return menuAboverwaltung_spngImageIcon;
	}

	private static Image menuAuftraegepngImage;

	/**
	 * Returns the Auftraege.png image from the menu folder, decoded on the first call.
	 */
	public static Image getMenuAuftraegepngImage() {
		if (menuAuftraegepngImage == null) {
			// lazy load image
			try {
				menuAuftraegepngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Auftraege.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuAuftraegepngImage;
	}

	private static ImageIcon menuAuftraegepngImageIcon;

	/**
	 * Returns the Auftraege.png icon. The first call waits while the toolkit loads the file.
	 */
	public static ImageIcon getMenuAuftraegepngImageIcon() {
		if (menuAuftraegepngImageIcon == null) {
			menuAuftraegepngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Auftraege.png"));
		}
		return menuAuftraegepngImageIcon;
	}

	private static Image menuAuftraege_blaupngImage;

	/**
	 * Returns the Auftraege_Blau.png image, stored once ImageIO returns a result.
	 */
	public static Image getMenuAuftraege_blaupngImage() {
		if (menuAuftraege_blaupngImage == null) {
			// lazy load image
			try {
				menuAuftraege_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Auftraege_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuAuftraege_blaupngImage;
	}

	private static ImageIcon menuAuftraege_blaupngImageIcon;

	/**
	 * Returns the Auftraege_Blau.png icon, built from its URL and reused afterwards.
	 */
	public static ImageIcon getMenuAuftraege_blaupngImageIcon() {
		if (menuAuftraege_blaupngImageIcon == null) {
			menuAuftraege_blaupngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Auftraege_Blau.png"));
		}
		return menuAuftraege_blaupngImageIcon;
	}

	private static Image menuAuftraege_spngImage;

	/**
	 * Returns the Auftraege_s.png image, a separate file from Auftraege.png with its own cache.
	 */
	public static Image getMenuAuftraege_spngImage() {
		if (menuAuftraege_spngImage == null) {
			// lazy load image
			try {
				menuAuftraege_spngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Auftraege_s.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuAuftraege_spngImage;
	}

	private static ImageIcon menuAuftraege_spngImageIcon;

	/**
	 * Returns the Auftraege_s.png icon, cached in its own field.
	 */
	public static ImageIcon getMenuAuftraege_spngImageIcon() {
		if (menuAuftraege_spngImageIcon == null) {
			menuAuftraege_spngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Auftraege_s.png"));
		}
		return menuAuftraege_spngImageIcon;
	}

	private static Image menuBriefverwaltungpngImage;

	/**
	 * Returns the Briefverwaltung.png image. The three Briefverwaltung files are read
	 * independently.
	 */
	public static Image getMenuBriefverwaltungpngImage() {
		if (menuBriefverwaltungpngImage == null) {
			// lazy load image
			try {
				menuBriefverwaltungpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Briefverwaltung.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuBriefverwaltungpngImage;
	}

	private static ImageIcon menuBriefverwaltungpngImageIcon;

	/**
	 * Returns the Briefverwaltung.png icon, created on the first call.
	 */
	public static ImageIcon getMenuBriefverwaltungpngImageIcon() {
		if (menuBriefverwaltungpngImageIcon == null) {
			menuBriefverwaltungpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Briefverwaltung.png"));
		}
		return menuBriefverwaltungpngImageIcon;
	}

	private static Image menuBriefverwaltung_blaupngImage;

	/**
	 * Returns the Briefverwaltung_Blau.png image. An IOException from decoding becomes a
	 * RuntimeException, and the field stays null.
	 */
	public static Image getMenuBriefverwaltung_blaupngImage() {
		if (menuBriefverwaltung_blaupngImage == null) {
			// lazy load image
			try {
				menuBriefverwaltung_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Briefverwaltung_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuBriefverwaltung_blaupngImage;
	}

	private static ImageIcon menuBriefverwaltung_blaupngImageIcon;

	/**
	 * Returns the Briefverwaltung_Blau.png icon, loaded synchronously by the constructor.
	 */
	public static ImageIcon getMenuBriefverwaltung_blaupngImageIcon() {
		if (menuBriefverwaltung_blaupngImageIcon == null) {
			menuBriefverwaltung_blaupngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Briefverwaltung_Blau.png"));
		}
		return menuBriefverwaltung_blaupngImageIcon;
	}

	private static Image menuBriefverwaltung_spngImage;

	/**
	 * Returns the Briefverwaltung_s.png image, decoded once and then served from the field.
	 */
	public static Image getMenuBriefverwaltung_spngImage() {
		if (menuBriefverwaltung_spngImage == null) {
			// lazy load image
			try {
				menuBriefverwaltung_spngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Briefverwaltung_s.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuBriefverwaltung_spngImage;
	}

	private static ImageIcon menuBriefverwaltung_spngImageIcon;

	/**
	 * Returns the Briefverwaltung_s.png icon, held after the first build.
	 */
	public static ImageIcon getMenuBriefverwaltung_spngImageIcon() {
		if (menuBriefverwaltung_spngImageIcon == null) {
			menuBriefverwaltung_spngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Briefverwaltung_s.png"));
		}
		return menuBriefverwaltung_spngImageIcon;
	}

	private static Image menuBroadcastpngImage;

	/**
	 * Returns the Broadcast.png image from the menu folder, with the usual null-guarded lazy read.
	 */
	public static Image getMenuBroadcastpngImage() {
		if (menuBroadcastpngImage == null) {
			// lazy load image
			try {
				menuBroadcastpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Broadcast.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuBroadcastpngImage;
	}

	private static ImageIcon menuBroadcastpngImageIcon;

	/**
	 * Returns the Broadcast.png icon. Its description is the URL text that ImageIcon sets.
	 */
	public static ImageIcon getMenuBroadcastpngImageIcon() {
		if (menuBroadcastpngImageIcon == null) {
			menuBroadcastpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Broadcast.png"));
		}
		return menuBroadcastpngImageIcon;
	}

	private static Image menuCrmpngImage;

	/**
	 * Reads menu/CRM.png. The file name is upper case while the getter name writes Crm, so a
	 * case-sensitive jar lookup depends on the path string, not the getter name.
	 */
	public static Image getMenuCrmpngImage() {
		if (menuCrmpngImage == null) {
			// lazy load image
			try {
				menuCrmpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/CRM.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuCrmpngImage;
	}

	private static ImageIcon menuCrmpngImageIcon;

	/**
	 * Returns the CRM.png icon, built once from the upper-case path.
	 */
	public static ImageIcon getMenuCrmpngImageIcon() {
		if (menuCrmpngImageIcon == null) {
			menuCrmpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/CRM.png"));
		}
		return menuCrmpngImageIcon;
	}

	private static Image menuCrm_blaupngImage;

	/**
	 * Returns the CRM_Blau.png image, a separate file from CRM.png with its own cache.
	 */
	public static Image getMenuCrm_blaupngImage() {
		if (menuCrm_blaupngImage == null) {
			// lazy load image
			try {
				menuCrm_blaupngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/CRM_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuCrm_blaupngImage;
	}

	private static ImageIcon menuCrm_blaupngImageIcon;

	/**
	 * Returns the CRM_Blau.png icon, loaded through the toolkit and kept.
	 */
	public static ImageIcon getMenuCrm_blaupngImageIcon() {
		if (menuCrm_blaupngImageIcon == null) {
			menuCrm_blaupngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/CRM_Blau.png"));
		}
		return menuCrm_blaupngImageIcon;
	}

	private static Image menuDashboard_blaupngImage;

	/**
	 * Reads menu/Dashboard_Blau.png. Only this variant of the Dashboard name is read by this
	 * class.
	 */
	public static Image getMenuDashboard_blaupngImage() {
		if (menuDashboard_blaupngImage == null) {
			// lazy load image
			try {
				menuDashboard_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Dashboard_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuDashboard_blaupngImage;
	}

	private static ImageIcon menuDashboard_blaupngImageIcon;

	/**
	 * Returns the Dashboard_Blau.png icon, created on the first call.
	 */
	public static ImageIcon getMenuDashboard_blaupngImageIcon() {
		if (menuDashboard_blaupngImageIcon == null) {
			menuDashboard_blaupngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Dashboard_Blau.png"));
		}
		return menuDashboard_blaupngImageIcon;
	}

	private static Image menuDatenpngImage;

	/**
	 * Returns the Daten.png image, a different file from Datenverwaltung.png below.
	 */
	public static Image getMenuDatenpngImage() {
		if (menuDatenpngImage == null) {
			// lazy load image
			try {
				menuDatenpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Daten.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuDatenpngImage;
	}

	private static ImageIcon menuDatenpngImageIcon;

	/**
	 * Returns the Daten.png icon, cached after the constructor loads it.
	 */
	public static ImageIcon getMenuDatenpngImageIcon() {
		if (menuDatenpngImageIcon == null) {
			menuDatenpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Daten.png"));
		}
		return menuDatenpngImageIcon;
	}

	private static Image menuDatenverwaltungpngImage;

	/**
	 * Returns the Datenverwaltung.png image, read lazily through ImageIO.
	 */
	public static Image getMenuDatenverwaltungpngImage() {
		if (menuDatenverwaltungpngImage == null) {
			// lazy load image
			try {
				menuDatenverwaltungpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Datenverwaltung.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuDatenverwaltungpngImage;
	}

	private static ImageIcon menuDatenverwaltungpngImageIcon;

	/**
	 * Returns the Datenverwaltung.png icon, built once and reused.
	 */
	public static ImageIcon getMenuDatenverwaltungpngImageIcon() {
		if (menuDatenverwaltungpngImageIcon == null) {
			menuDatenverwaltungpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Datenverwaltung.png"));
		}
		return menuDatenverwaltungpngImageIcon;
	}

	private static Image menuDatenverwaltung_blaupngImage;

	/**
	 * Returns the Datenverwaltung_Blau.png image. A missing resource reaches the caller as an
	 * IllegalArgumentException from ImageIO.read.
	 */
	public static Image getMenuDatenverwaltung_blaupngImage() {
		if (menuDatenverwaltung_blaupngImage == null) {
			// lazy load image
			try {
				menuDatenverwaltung_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Datenverwaltung_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuDatenverwaltung_blaupngImage;
	}

	private static ImageIcon menuDatenverwaltung_blaupngImageIcon;

	/**
	 * Returns the Datenverwaltung_Blau.png icon, held in its own field.
	 */
	public static ImageIcon getMenuDatenverwaltung_blaupngImageIcon() {
		if (menuDatenverwaltung_blaupngImageIcon == null) {
			menuDatenverwaltung_blaupngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Datenverwaltung_Blau.png"));
		}
		return menuDatenverwaltung_blaupngImageIcon;
	}

	private static Image menuGearpngImage;

	/**
	 * Returns the Gear.png image from the menu folder, decoded on the first call.
	 */
	public static Image getMenuGearpngImage() {
		if (menuGearpngImage == null) {
			// lazy load image
			try {
				menuGearpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Gear.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuGearpngImage;
	}

	private static ImageIcon menuGearpngImageIcon;

	/**
	 * Returns the Gear.png icon. The first call blocks until the image data is loaded.
	 */
	public static ImageIcon getMenuGearpngImageIcon() {
		if (menuGearpngImageIcon == null) {
			menuGearpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Gear.png"));
		}
		return menuGearpngImageIcon;
	}

	private static Image menuGebietsverwaltungpngImage;

	/**
	 * Returns the Gearbietsverwaltung.png image. Its _Blau and _s variants are separate files read
	 * below.
	 */
	public static Image getMenuGebietsverwaltungpngImage() {
		if (menuGebietsverwaltungpngImage == null) {
			// lazy load image
			try {
				menuGebietsverwaltungpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Gebietsverwaltung.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuGebietsverwaltungpngImage;
	}

	private static ImageIcon menuGebietsverwaltungpngImageIcon;

	/**
	 * Returns the Gebietsverwaltung.png icon, created once from the URL.
	 */
	public static ImageIcon getMenuGebietsverwaltungpngImageIcon() {
		if (menuGebietsverwaltungpngImageIcon == null) {
			menuGebietsverwaltungpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Gebietsverwaltung.png"));
		}
		return menuGebietsverwaltungpngImageIcon;
	}

	private static Image menuGebietsverwaltung_blaupngImage;

	/**
	 * Returns the Gebietsverwaltung_Blau.png image, stored after the first non-null decode.
	 */
	public static Image getMenuGebietsverwaltung_blaupngImage() {
		if (menuGebietsverwaltung_blaupngImage == null) {
			// lazy load image
			try {
				menuGebietsverwaltung_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Gebietsverwaltung_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuGebietsverwaltung_blaupngImage;
	}

	private static ImageIcon menuGebietsverwaltung_blaupngImageIcon;

	/**
	 * Returns the Gebietsverwaltung_Blau.png icon, cached even when the load status is an error.
	 */
	public static ImageIcon getMenuGebietsverwaltung_blaupngImageIcon() {
		if (menuGebietsverwaltung_blaupngImageIcon == null) {
			menuGebietsverwaltung_blaupngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Gebietsverwaltung_Blau.png"));
		}
		return menuGebietsverwaltung_blaupngImageIcon;
	}

	private static Image menuGebietsverwaltung_spngImage;

	/**
	 * Returns the Gebietsverwaltung_s.png image, read through ImageIO on the first call.
	 */
	public static Image getMenuGebietsverwaltung_spngImage() {
		if (menuGebietsverwaltung_spngImage == null) {
			// lazy load image
			try {
				menuGebietsverwaltung_spngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Gebietsverwaltung_s.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuGebietsverwaltung_spngImage;
	}

	private static ImageIcon menuGebietsverwaltung_spngImageIcon;

	/**
	 * Returns the Gebietsverwaltung_s.png icon, built and kept in its field.
	 */
	public static ImageIcon getMenuGebietsverwaltung_spngImageIcon() {
		if (menuGebietsverwaltung_spngImageIcon == null) {
			menuGebietsverwaltung_spngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Gebietsverwaltung_s.png"));
		}
		return menuGebietsverwaltung_spngImageIcon;
	}

	private static Image menuKonfigurationpngImage;

	/**
	 * Returns the Konfiguration.png image, decoded lazily with the IOException wrapped.
	 */
	public static Image getMenuKonfigurationpngImage() {
		if (menuKonfigurationpngImage == null) {
			// lazy load image
			try {
				menuKonfigurationpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Konfiguration.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuKonfigurationpngImage;
	}

	private static ImageIcon menuKonfigurationpngImageIcon;

	/**
	 * Returns the Konfiguration.png icon, loaded once through the toolkit.
	 */
	public static ImageIcon getMenuKonfigurationpngImageIcon() {
		if (menuKonfigurationpngImageIcon == null) {
			menuKonfigurationpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Konfiguration.png"));
		}
		return menuKonfigurationpngImageIcon;
	}

	private static Image menuKonfiguration_blaupngImage;

	/**
	 * Returns the Konfiguration_Blau.png image, a separate file with its own cache.
	 */
	public static Image getMenuKonfiguration_blaupngImage() {
		if (menuKonfiguration_blaupngImage == null) {
			// lazy load image
			try {
				menuKonfiguration_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Konfiguration_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuKonfiguration_blaupngImage;
	}

	private static ImageIcon menuKonfiguration_blaupngImageIcon;

	/**
	 * Returns the Konfiguration_Blau.png icon, created on the first call and returned unchanged
	 * afterwards.
	 */
	public static ImageIcon getMenuKonfiguration_blaupngImageIcon() {
		if (menuKonfiguration_blaupngImageIcon == null) {
			menuKonfiguration_blaupngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Konfiguration_Blau.png"));
		}
		return menuKonfiguration_blaupngImageIcon;
	}

	private static Image menuKundenpngImage;

	/**
	 * Returns the Kunden.png image, a different file from Kundenverwaltung.png below.
	 */
	public static Image getMenuKundenpngImage() {
		if (menuKundenpngImage == null) {
			// lazy load image
			try {
				menuKundenpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Kunden.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuKundenpngImage;
	}

	private static ImageIcon menuKundenpngImageIcon;

	/**
	 * Returns the Kunden.png icon, built from the menu folder URL.
	 */
	public static ImageIcon getMenuKundenpngImageIcon() {
		if (menuKundenpngImageIcon == null) {
			menuKundenpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Kunden.png"));
		}
		return menuKundenpngImageIcon;
	}

	private static Image menuKundenverwaltungpngImage;

	/**
	 * Returns the Kundenverwaltung.png image, decoded on the first call and cached.
	 */
	public static Image getMenuKundenverwaltungpngImage() {
		if (menuKundenverwaltungpngImage == null) {
			// lazy load image
			try {
				menuKundenverwaltungpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Kundenverwaltung.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuKundenverwaltungpngImage;
	}

	private static ImageIcon menuKundenverwaltungpngImageIcon;

	/**
	 * Returns the Kundenverwaltung.png icon. A wrong path makes the constructor throw a
	 * NullPointerException.
	 */
	public static ImageIcon getMenuKundenverwaltungpngImageIcon() {
		if (menuKundenverwaltungpngImageIcon == null) {
			menuKundenverwaltungpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Kundenverwaltung.png"));
		}
		return menuKundenverwaltungpngImageIcon;
	}

	private static Image menuKundenverwaltung_blaupngImage;

	/**
	 * Returns the Kundenverwaltung_Blau.png image, read independently of the plain
	 * Kundenverwaltung file.
	 */
	public static Image getMenuKundenverwaltung_blaupngImage() {
		if (menuKundenverwaltung_blaupngImage == null) {
			// lazy load image
			try {
				menuKundenverwaltung_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Kundenverwaltung_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuKundenverwaltung_blaupngImage;
	}

	private static ImageIcon menuKundenverwaltung_blaupngImageIcon;

	/**
	 * Returns the Kundenverwaltung_Blau.png icon, kept after creation.
	 */
	public static ImageIcon getMenuKundenverwaltung_blaupngImageIcon() {
		if (menuKundenverwaltung_blaupngImageIcon == null) {
			menuKundenverwaltung_blaupngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Kundenverwaltung_Blau.png"));
		}
		return menuKundenverwaltung_blaupngImageIcon;
	}

	private static Image menuLmpngImage;

	/**
	 * Reads menu/LM.png. The upper-case file name differs in case from the getter name, so only
	 * the path string governs the lookup.
	 */
	public static Image getMenuLmpngImage() {
		if (menuLmpngImage == null) {
			// lazy load image
			try {
				menuLmpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/LM.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLmpngImage;
	}

	private static ImageIcon menuLmpngImageIcon;

	/**
	 * Returns the LM.png icon, built once from its URL.
	 */
	public static ImageIcon getMenuLmpngImageIcon() {
		if (menuLmpngImageIcon == null) {
			menuLmpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/LM.png"));
		}
		return menuLmpngImageIcon;
	}

	private static Image menuLogistik1pngImage;

	/**
	 * Reads "Logistik 1.png", whose file name contains a space that the getter name drops. The
	 * Logistik1_Blau and Logistik1_d files have no space.
	 */
	public static Image getMenuLogistik1pngImage() {
		if (menuLogistik1pngImage == null) {
			// lazy load image
			try {
				menuLogistik1pngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Logistik 1.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLogistik1pngImage;
	}

	private static ImageIcon menuLogistik1pngImageIcon;

	/**
	 * Returns the icon for "Logistik 1.png". The space is part of the resource name and must stay
	 * in the path string.
	 */
	public static ImageIcon getMenuLogistik1pngImageIcon() {
		if (menuLogistik1pngImageIcon == null) {
			menuLogistik1pngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Logistik 1.png"));
		}
		return menuLogistik1pngImageIcon;
	}

	private static Image menuLogistik2pngImage;

	/**
	 * Reads "Logistik 2.png", again with a space in the file name, unlike the Logistik2_Blau and
	 * Logistik2_d files.
	 */
	public static Image getMenuLogistik2pngImage() {
		if (menuLogistik2pngImage == null) {
			// lazy load image
			try {
				menuLogistik2pngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Logistik 2.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLogistik2pngImage;
	}

	private static ImageIcon menuLogistik2pngImageIcon;

	/**
	 * Returns the icon for "Logistik 2.png", built from a path that contains a space.
	 */
	public static ImageIcon getMenuLogistik2pngImageIcon() {
		if (menuLogistik2pngImageIcon == null) {
			menuLogistik2pngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Logistik 2.png"));
		}
		return menuLogistik2pngImageIcon;
	}

	private static Image menuLogistik1_blaupngImage;

	/**
	 * Returns the Logistik1_Blau.png image. There is no space in this name, unlike "Logistik
	 * 1.png".
	 */
	public static Image getMenuLogistik1_blaupngImage() {
		if (menuLogistik1_blaupngImage == null) {
			// lazy load image
			try {
				menuLogistik1_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Logistik1_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLogistik1_blaupngImage;
	}

	private static ImageIcon menuLogistik1_blaupngImageIcon;

	/**
	 * Returns the Logistik1_Blau.png icon, loaded once and cached.
	 */
	public static ImageIcon getMenuLogistik1_blaupngImageIcon() {
		if (menuLogistik1_blaupngImageIcon == null) {
			menuLogistik1_blaupngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Logistik1_Blau.png"));
		}
		return menuLogistik1_blaupngImageIcon;
	}

	private static Image menuLogistik1_dpngImage;

	/**
	 * Returns the Logistik1_d.png image, decoded on the first call.
	 */
	public static Image getMenuLogistik1_dpngImage() {
		if (menuLogistik1_dpngImage == null) {
			// lazy load image
			try {
				menuLogistik1_dpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Logistik1_d.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLogistik1_dpngImage;
	}

	private static ImageIcon menuLogistik1_dpngImageIcon;

	/**
	 * Returns the Logistik1_d.png icon, held in its own field.
	 */
	public static ImageIcon getMenuLogistik1_dpngImageIcon() {
		if (menuLogistik1_dpngImageIcon == null) {
			menuLogistik1_dpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Logistik1_d.png"));
		}
		return menuLogistik1_dpngImageIcon;
	}

	private static Image menuLogistik2_blaupngImage;

	/**
	 * Returns the Logistik2_Blau.png image, read lazily through ImageIO.
	 */
	public static Image getMenuLogistik2_blaupngImage() {
		if (menuLogistik2_blaupngImage == null) {
			// lazy load image
			try {
				menuLogistik2_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Logistik2_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLogistik2_blaupngImage;
	}

	private static ImageIcon menuLogistik2_blaupngImageIcon;

	/**
	 * Returns the Logistik2_Blau.png icon, created on the first call.
	 */
	public static ImageIcon getMenuLogistik2_blaupngImageIcon() {
		if (menuLogistik2_blaupngImageIcon == null) {
			menuLogistik2_blaupngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Logistik2_Blau.png"));
		}
		return menuLogistik2_blaupngImageIcon;
	}

	private static Image menuLogistik2_dpngImage;

	/**
	 * Returns the Logistik2_d.png image, stored once ImageIO returns non-null.
	 */
	public static Image getMenuLogistik2_dpngImage() {
		if (menuLogistik2_dpngImage == null) {
			// lazy load image
			try {
				menuLogistik2_dpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Logistik2_d.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLogistik2_dpngImage;
	}

	private static ImageIcon menuLogistik2_dpngImageIcon;

	/**
	 * Returns the Logistik2_d.png icon, built from its URL and reused.
	 */
	public static ImageIcon getMenuLogistik2_dpngImageIcon() {
		if (menuLogistik2_dpngImageIcon == null) {
			menuLogistik2_dpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Logistik2_d.png"));
		}
		return menuLogistik2_dpngImageIcon;
	}

	private static Image menuLogistikmanagerpngImage;

	/**
	 * Returns the Logistikmanager.png image, decoded on demand.
	 */
	public static Image getMenuLogistikmanagerpngImage() {
		if (menuLogistikmanagerpngImage == null) {
			// lazy load image
			try {
				menuLogistikmanagerpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Logistikmanager.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLogistikmanagerpngImage;
	}

	private static ImageIcon menuLogistikmanagerpngImageIcon;

	/**
	 * Returns the Logistikmanager.png icon, loaded synchronously on the first call.
	 */
	public static ImageIcon getMenuLogistikmanagerpngImageIcon() {
		if (menuLogistikmanagerpngImageIcon == null) {
			menuLogistikmanagerpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Logistikmanager.png"));
		}
		return menuLogistikmanagerpngImageIcon;
	}

	private static Image menuLogistikmanager_blaupngImage;

	/**
	 * Returns the Logistikmanager_Blau.png image, a separate file with its own field.
	 */
	public static Image getMenuLogistikmanager_blaupngImage() {
		if (menuLogistikmanager_blaupngImage == null) {
			// lazy load image
			try {
				menuLogistikmanager_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Logistikmanager_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLogistikmanager_blaupngImage;
	}

	private static ImageIcon menuLogistikmanager_blaupngImageIcon;

	/**
	 * Returns the Logistikmanager_Blau.png icon, cached after creation.
	 */
	public static ImageIcon getMenuLogistikmanager_blaupngImageIcon() {
		if (menuLogistikmanager_blaupngImageIcon == null) {
			menuLogistikmanager_blaupngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Logistikmanager_Blau.png"));
		}
		return menuLogistikmanager_blaupngImageIcon;
	}

	private static Image menuLogo_novo_box_rgbpngImage;

	/**
	 * Reads menu/Logo_novo_box_RGB.png. The getter name lower-cases RGB, but the path keeps the
	 * file's exact case.
	 */
	public static Image getMenuLogo_novo_box_rgbpngImage() {
		if (menuLogo_novo_box_rgbpngImage == null) {
			// lazy load image
			try {
				menuLogo_novo_box_rgbpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Logo_novo_box_RGB.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLogo_novo_box_rgbpngImage;
	}

	private static ImageIcon menuLogo_novo_box_rgbpngImageIcon;

	/**
	 * Returns the Logo_novo_box_RGB.png icon, built once and returned afterwards.
	 */
	public static ImageIcon getMenuLogo_novo_box_rgbpngImageIcon() {
		if (menuLogo_novo_box_rgbpngImageIcon == null) {
			menuLogo_novo_box_rgbpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Logo_novo_box_RGB.png"));
		}
		return menuLogo_novo_box_rgbpngImageIcon;
	}

	private static Image menuLohndeltapngImage;

	/**
	 * Reads "Lohn Delta.png", with a space and a capital D. The Lohndelta_Blau and Lohndelta_d
	 * files below are written as one lower-case word.
	 */
	public static Image getMenuLohndeltapngImage() {
		if (menuLohndeltapngImage == null) {
			// lazy load image
			try {
				menuLohndeltapngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Lohn Delta.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLohndeltapngImage;
	}

	private static ImageIcon menuLohndeltapngImageIcon;

	/**
	 * Returns the icon for "Lohn Delta.png". The space and capital D in the path must match the
	 * stored entry.
	 */
	public static ImageIcon getMenuLohndeltapngImageIcon() {
		if (menuLohndeltapngImageIcon == null) {
			menuLohndeltapngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Lohn Delta.png"));
		}
		return menuLohndeltapngImageIcon;
	}

	private static Image menuLohndelta_blaupngImage;

	/**
	 * Reads Lohndelta_Blau.png, spelled without the space used by "Lohn Delta.png".
	 */
	public static Image getMenuLohndelta_blaupngImage() {
		if (menuLohndelta_blaupngImage == null) {
			// lazy load image
			try {
				menuLohndelta_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Lohndelta_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLohndelta_blaupngImage;
	}

	private static ImageIcon menuLohndelta_blaupngImageIcon;

	/**
	 * Returns the Lohndelta_Blau.png icon, created on the first call.
	 */
	public static ImageIcon getMenuLohndelta_blaupngImageIcon() {
		if (menuLohndelta_blaupngImageIcon == null) {
			menuLohndelta_blaupngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Lohndelta_Blau.png"));
		}
		return menuLohndelta_blaupngImageIcon;
	}

	private static Image menuLohndelta_dpngImage;

	/**
	 * Returns the Lohndelta_d.png image, decoded once and cached.
	 */
	public static Image getMenuLohndelta_dpngImage() {
		if (menuLohndelta_dpngImage == null) {
			// lazy load image
			try {
				menuLohndelta_dpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Lohndelta_d.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuLohndelta_dpngImage;
	}

	private static ImageIcon menuLohndelta_dpngImageIcon;

	/**
	 * Returns the Lohndelta_d.png icon, kept even if its load reported an error.
	 */
	public static ImageIcon getMenuLohndelta_dpngImageIcon() {
		if (menuLohndelta_dpngImageIcon == null) {
			menuLohndelta_dpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Lohndelta_d.png"));
		}
		return menuLohndelta_dpngImageIcon;
	}

	private static Image menuMarketpngImage;

	/**
	 * Returns the Market.png image from the menu folder, read lazily.
	 */
	public static Image getMenuMarketpngImage() {
		if (menuMarketpngImage == null) {
			// lazy load image
			try {
				menuMarketpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Market.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuMarketpngImage;
	}

	private static ImageIcon menuMarketpngImageIcon;

	/**
	 * Returns the Market.png icon, built from its URL on the first call.
	 */
	public static ImageIcon getMenuMarketpngImageIcon() {
		if (menuMarketpngImageIcon == null) {
			menuMarketpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Market.png"));
		}
		return menuMarketpngImageIcon;
	}

	private static Image menuMarket_blaupngImage;

	/**
	 * Returns the Market_Blau.png image, a separate file with its own cache.
	 */
	public static Image getMenuMarket_blaupngImage() {
		if (menuMarket_blaupngImage == null) {
			// lazy load image
			try {
				menuMarket_blaupngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Market_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuMarket_blaupngImage;
	}

	private static ImageIcon menuMarket_blaupngImageIcon;

	/**
	 * Returns the Market_Blau.png icon, loaded once through the toolkit.
	 */
	public static ImageIcon getMenuMarket_blaupngImageIcon() {
		if (menuMarket_blaupngImageIcon == null) {
			menuMarket_blaupngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Market_Blau.png"));
		}
		return menuMarket_blaupngImageIcon;
	}

	private static Image menuMarket_spngImage;

	/**
	 * Returns the Market_s.png image, decoded on the first call.
	 */
	public static Image getMenuMarket_spngImage() {
		if (menuMarket_spngImage == null) {
			// lazy load image
			try {
				menuMarket_spngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Market_s.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuMarket_spngImage;
	}

	private static ImageIcon menuMarket_spngImageIcon;

	/**
	 * Returns the Market_s.png icon, held in its field after creation.
	 */
	public static ImageIcon getMenuMarket_spngImageIcon() {
		if (menuMarket_spngImageIcon == null) {
			menuMarket_spngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Market_s.png"));
		}
		return menuMarket_spngImageIcon;
	}

	private static Image menuMultitourenpngImage;

	/**
	 * Reads MultiTouren.png. The getter name lower-cases the inner T, but the path keeps the
	 * capital letter.
	 */
	public static Image getMenuMultitourenpngImage() {
		if (menuMultitourenpngImage == null) {
			// lazy load image
			try {
				menuMultitourenpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/MultiTouren.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuMultitourenpngImage;
	}

	private static ImageIcon menuMultitourenpngImageIcon;

	/**
	 * Returns the MultiTouren.png icon, built once from the case-exact path.
	 */
	public static ImageIcon getMenuMultitourenpngImageIcon() {
		if (menuMultitourenpngImageIcon == null) {
			menuMultitourenpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/MultiTouren.png"));
		}
		return menuMultitourenpngImageIcon;
	}

	private static Image menuPersonapngImage;

	/**
	 * Returns the Persona.png image, a different file from Personalverwaltung.png below.
	 */
	public static Image getMenuPersonapngImage() {
		if (menuPersonapngImage == null) {
			// lazy load image
			try {
				menuPersonapngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Persona.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuPersonapngImage;
	}

	private static ImageIcon menuPersonapngImageIcon;

	/**
	 * Returns the Persona.png icon, created on the first call.
	 */
	public static ImageIcon getMenuPersonapngImageIcon() {
		if (menuPersonapngImageIcon == null) {
			menuPersonapngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Persona.png"));
		}
		return menuPersonapngImageIcon;
	}

	private static Image menuPersonalverwaltungpngImage;

	/**
	 * Returns the Personalverwaltung.png image, decoded lazily with the IOException wrapped.
	 */
	public static Image getMenuPersonalverwaltungpngImage() {
		if (menuPersonalverwaltungpngImage == null) {
			// lazy load image
			try {
				menuPersonalverwaltungpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Personalverwaltung.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuPersonalverwaltungpngImage;
	}

	private static ImageIcon menuPersonalverwaltungpngImageIcon;

	/**
	 * Returns the Personalverwaltung.png icon, cached after loading.
	 */
	public static ImageIcon getMenuPersonalverwaltungpngImageIcon() {
		if (menuPersonalverwaltungpngImageIcon == null) {
			menuPersonalverwaltungpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Personalverwaltung.png"));
		}
		return menuPersonalverwaltungpngImageIcon;
	}

	private static Image menuPersonalverwaltung_blaupngImage;

	/**
	 * Returns the Personalverwaltung_Blau.png image, read separately from the plain file.
	 */
	public static Image getMenuPersonalverwaltung_blaupngImage() {
		if (menuPersonalverwaltung_blaupngImage == null) {
			// lazy load image
			try {
				menuPersonalverwaltung_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Personalverwaltung_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuPersonalverwaltung_blaupngImage;
	}

	private static ImageIcon menuPersonalverwaltung_blaupngImageIcon;

	/**
	 * Returns the Personalverwaltung_Blau.png icon, built once.
	 */
	public static ImageIcon getMenuPersonalverwaltung_blaupngImageIcon() {
		if (menuPersonalverwaltung_blaupngImageIcon == null) {
			menuPersonalverwaltung_blaupngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Personalverwaltung_Blau.png"));
		}
		return menuPersonalverwaltung_blaupngImageIcon;
	}

	private static Image menuReklapngImage;

	/**
	 * Reads menu/Rekla.png, one of three distinct files, together with Reklamation_Blau.png and
	 * Reklamationen.png.
	 */
	public static Image getMenuReklapngImage() {
		if (menuReklapngImage == null) {
			// lazy load image
			try {
				menuReklapngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Rekla.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuReklapngImage;
	}

	private static ImageIcon menuReklapngImageIcon;

	/**
	 * Returns the Rekla.png icon, loaded on the first call.
	 */
	public static ImageIcon getMenuReklapngImageIcon() {
		if (menuReklapngImageIcon == null) {
			menuReklapngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Rekla.png"));
		}
		return menuReklapngImageIcon;
	}

	private static Image menuReklamation_blaupngImage;

	/**
	 * Reads Reklamation_Blau.png, whose stem Reklamation matches neither Rekla.png nor
	 * Reklamationen.png.
	 */
	public static Image getMenuReklamation_blaupngImage() {
		if (menuReklamation_blaupngImage == null) {
			// lazy load image
			try {
				menuReklamation_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Reklamation_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuReklamation_blaupngImage;
	}

	private static ImageIcon menuReklamation_blaupngImageIcon;

	/**
	 * Returns the Reklamation_Blau.png icon, created once and reused.
	 */
	public static ImageIcon getMenuReklamation_blaupngImageIcon() {
		if (menuReklamation_blaupngImageIcon == null) {
			menuReklamation_blaupngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Reklamation_Blau.png"));
		}
		return menuReklamation_blaupngImageIcon;
	}

	private static Image menuReklamationenpngImage;

	/**
	 * Returns the Reklamationen.png image, decoded on the first call and cached.
	 */
	public static Image getMenuReklamationenpngImage() {
		if (menuReklamationenpngImage == null) {
			// lazy load image
			try {
				menuReklamationenpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Reklamationen.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuReklamationenpngImage;
	}

	private static ImageIcon menuReklamationenpngImageIcon;

	/**
	 * Returns the Reklamationen.png icon, held in its own field.
	 */
	public static ImageIcon getMenuReklamationenpngImageIcon() {
		if (menuReklamationenpngImageIcon == null) {
			menuReklamationenpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Reklamationen.png"));
		}
		return menuReklamationenpngImageIcon;
	}

	private static Image menuStatistiktmppngImage;

	/**
	 * Reads StatistikTmp.png. StatistikTmpA.png below differs by one letter and is a separate file
	 * and cache.
	 */
	public static Image getMenuStatistiktmppngImage() {
		if (menuStatistiktmppngImage == null) {
			// lazy load image
			try {
				menuStatistiktmppngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/StatistikTmp.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuStatistiktmppngImage;
	}

	private static ImageIcon menuStatistiktmppngImageIcon;

	/**
	 * Returns the StatistikTmp.png icon, built from its URL once.
	 */
	public static ImageIcon getMenuStatistiktmppngImageIcon() {
		if (menuStatistiktmppngImageIcon == null) {
			menuStatistiktmppngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/StatistikTmp.png"));
		}
		return menuStatistiktmppngImageIcon;
	}

	private static Image menuStatistiktmpapngImage;

	/**
	 * Returns the StatistikTmpA.png image. The trailing A is part of the file name and of this
	 * getter's name.
	 */
	public static Image getMenuStatistiktmpapngImage() {
		if (menuStatistiktmpapngImage == null) {
			// lazy load image
			try {
				menuStatistiktmpapngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/StatistikTmpA.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuStatistiktmpapngImage;
	}

	private static ImageIcon menuStatistiktmpapngImageIcon;

	/**
	 * Returns the StatistikTmpA.png icon, loaded once through the toolkit.
	 */
	public static ImageIcon getMenuStatistiktmpapngImageIcon() {
		if (menuStatistiktmpapngImageIcon == null) {
			menuStatistiktmpapngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/StatistikTmpA.png"));
		}
		return menuStatistiktmpapngImageIcon;
	}

	private static Image menuStatistikenpngImage;

	/**
	 * Returns the Statistiken.png image, decoded lazily through ImageIO.
	 */
	public static Image getMenuStatistikenpngImage() {
		if (menuStatistikenpngImage == null) {
			// lazy load image
			try {
				menuStatistikenpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Statistiken.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuStatistikenpngImage;
	}

	private static ImageIcon menuStatistikenpngImageIcon;

	/**
	 * Returns the Statistiken.png icon, created on the first call.
	 */
	public static ImageIcon getMenuStatistikenpngImageIcon() {
		if (menuStatistikenpngImageIcon == null) {
			menuStatistikenpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Statistiken.png"));
		}
		return menuStatistikenpngImageIcon;
	}

	private static Image menuStatistiken_blaupngImage;

	/**
	 * Returns the Statistiken_Blau.png image, a separate file with its own field.
	 */
	public static Image getMenuStatistiken_blaupngImage() {
		if (menuStatistiken_blaupngImage == null) {
			// lazy load image
			try {
				menuStatistiken_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Statistiken_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuStatistiken_blaupngImage;
	}

	private static ImageIcon menuStatistiken_blaupngImageIcon;

	/**
	 * Returns the Statistiken_Blau.png icon, cached after creation.
	 */
	public static ImageIcon getMenuStatistiken_blaupngImageIcon() {
		if (menuStatistiken_blaupngImageIcon == null) {
			menuStatistiken_blaupngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Statistiken_Blau.png"));
		}
		return menuStatistiken_blaupngImageIcon;
	}

	private static Image menuVerteilauftraegepngImage;

	/**
	 * Reads Verteilauftraege.png. Verteilsauftraege.png, with an extra s, is a different file read
	 * by the next pair.
	 */
	public static Image getMenuVerteilauftraegepngImage() {
		if (menuVerteilauftraegepngImage == null) {
			// lazy load image
			try {
				menuVerteilauftraegepngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Verteilauftraege.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuVerteilauftraegepngImage;
	}

	private static ImageIcon menuVerteilauftraegepngImageIcon;

	/**
	 * Returns the Verteilauftraege.png icon, built from the path without the extra s.
	 */
	public static ImageIcon getMenuVerteilauftraegepngImageIcon() {
		if (menuVerteilauftraegepngImageIcon == null) {
			menuVerteilauftraegepngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Verteilauftraege.png"));
		}
		return menuVerteilauftraegepngImageIcon;
	}

	private static Image menuVerteilsauftraegepngImage;

	/**
	 * Reads Verteilsauftraege.png, the spelling with an s, which has its own getters apart from
	 * Verteilauftraege.png.
	 */
	public static Image getMenuVerteilsauftraegepngImage() {
		if (menuVerteilsauftraegepngImage == null) {
			// lazy load image
			try {
				menuVerteilsauftraegepngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Verteilsauftraege.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuVerteilsauftraegepngImage;
	}

	private static ImageIcon menuVerteilsauftraegepngImageIcon;

	/**
	 * Returns the Verteilsauftraege.png icon, loaded once and kept.
	 */
	public static ImageIcon getMenuVerteilsauftraegepngImageIcon() {
		if (menuVerteilsauftraegepngImageIcon == null) {
			menuVerteilsauftraegepngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Verteilsauftraege.png"));
		}
		return menuVerteilsauftraegepngImageIcon;
	}

	private static Image menuVerteilsauftraege_blaupngImage;

	/**
	 * Returns the Verteilsauftraege_Blau.png image. Only this spelling has a _Blau variant among
	 * the getters here.
	 */
	public static Image getMenuVerteilsauftraege_blaupngImage() {
		if (menuVerteilsauftraege_blaupngImage == null) {
			// lazy load image
			try {
				menuVerteilsauftraege_blaupngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/menu/Verteilsauftraege_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuVerteilsauftraege_blaupngImage;
	}

	private static ImageIcon menuVerteilsauftraege_blaupngImageIcon;

	/**
	 * Returns the Verteilsauftraege_Blau.png icon, created on the first call.
	 */
	public static ImageIcon getMenuVerteilsauftraege_blaupngImageIcon() {
		if (menuVerteilsauftraege_blaupngImageIcon == null) {
			menuVerteilsauftraege_blaupngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/menu/Verteilsauftraege_Blau.png"));
		}
		return menuVerteilsauftraege_blaupngImageIcon;
	}

	private static Image menuWerkzeugepngImage;

	/**
	 * Returns the Werkzeuge.png image from the menu folder, decoded on demand.
	 */
	public static Image getMenuWerkzeugepngImage() {
		if (menuWerkzeugepngImage == null) {
			// lazy load image
			try {
				menuWerkzeugepngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Werkzeuge.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuWerkzeugepngImage;
	}

	private static ImageIcon menuWerkzeugepngImageIcon;

	/**
	 * Returns the Werkzeuge.png icon, built once from its URL.
	 */
	public static ImageIcon getMenuWerkzeugepngImageIcon() {
		if (menuWerkzeugepngImageIcon == null) {
			menuWerkzeugepngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Werkzeuge.png"));
		}
		return menuWerkzeugepngImageIcon;
	}

	private static Image menuWerkzeuge_blaupngImage;

	/**
	 * Returns the Werkzeuge_Blau.png image, a separate file with its own cache.
	 */
	public static Image getMenuWerkzeuge_blaupngImage() {
		if (menuWerkzeuge_blaupngImage == null) {
			// lazy load image
			try {
				menuWerkzeuge_blaupngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/Werkzeuge_Blau.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuWerkzeuge_blaupngImage;
	}

	private static ImageIcon menuWerkzeuge_blaupngImageIcon;

	/**
	 * Returns the Werkzeuge_Blau.png icon, loaded synchronously and reused.
	 */
	public static ImageIcon getMenuWerkzeuge_blaupngImageIcon() {
		if (menuWerkzeuge_blaupngImageIcon == null) {
			menuWerkzeuge_blaupngImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/Werkzeuge_Blau.png"));
		}
		return menuWerkzeuge_blaupngImageIcon;
	}

	private static Image menuToolsjpgImage;

	/**
	 * Decodes menu/tools.jpg. As a JPEG it has no alpha channel, so the BufferedImage is opaque.
	 */
	public static Image getMenuToolsjpgImage() {
		if (menuToolsjpgImage == null) {
			// lazy load image
			try {
				menuToolsjpgImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/menu/tools.jpg"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return menuToolsjpgImage;
	}

	private static ImageIcon menuToolsjpgImageIcon;

	/**
	 * Returns the tools.jpg icon. Decoding problems appear only in its load status.
	 */
	public static ImageIcon getMenuToolsjpgImageIcon() {
		if (menuToolsjpgImageIcon == null) {
			menuToolsjpgImageIcon = new ImageIcon(Images.class
					.getResource("/images/menu/tools.jpg"));
		}
		return menuToolsjpgImageIcon;
	}

	private static Image pinpaneClose_box_redpngImage;

	/**
	 * Reads pinpane/Close_Box_Red.png, which is decoded separately from the top-level
	 * /images/Close_Box_Red.png getter.
	 */
	public static Image getPinpaneClose_box_redpngImage() {
		if (pinpaneClose_box_redpngImage == null) {
			// lazy load image
			try {
				pinpaneClose_box_redpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/pinpane/Close_Box_Red.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return pinpaneClose_box_redpngImage;
	}

	private static ImageIcon pinpaneClose_box_redpngImageIcon;

	/**
	 * Returns the pinpane Close_Box_Red.png icon, a different object from the top-level icon with
	 * the same file name.
	 */
	public static ImageIcon getPinpaneClose_box_redpngImageIcon() {
		if (pinpaneClose_box_redpngImageIcon == null) {
			pinpaneClose_box_redpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/pinpane/Close_Box_Red.png"));
		}
		return pinpaneClose_box_redpngImageIcon;
	}

	private static Image pinpanePlus_box_bluepngImage;

	/**
	 * Reads pinpane/Plus_Box_Blue.png, which is independent of the top-level Plus_Box_Blue.png
	 * getters.
	 */
	public static Image getPinpanePlus_box_bluepngImage() {
		if (pinpanePlus_box_bluepngImage == null) {
			// lazy load image
			try {
				pinpanePlus_box_bluepngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/pinpane/Plus_Box_Blue.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return pinpanePlus_box_bluepngImage;
	}

	private static ImageIcon pinpanePlus_box_bluepngImageIcon;

	/**
	 * Returns the pinpane Plus_Box_Blue.png icon, cached in its own field.
	 */
	public static ImageIcon getPinpanePlus_box_bluepngImageIcon() {
		if (pinpanePlus_box_bluepngImageIcon == null) {
			pinpanePlus_box_bluepngImageIcon = new ImageIcon(Images.class
					.getResource("/images/pinpane/Plus_Box_Blue.png"));
		}
		return pinpanePlus_box_bluepngImageIcon;
	}

	private static Image poiArea_deliverer_deliverer_locationpngImage;

	/**
	 * Reads poi/AREA_DELIVERER_DELIVERER_LOCATION.png. The getter name lower-cases the upper-case
	 * file name, so a case-sensitive lookup relies on the path string.
	 */
	public static Image getPoiArea_deliverer_deliverer_locationpngImage() {
		if (poiArea_deliverer_deliverer_locationpngImage == null) {
			// lazy load image
			try {
				poiArea_deliverer_deliverer_locationpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/poi/AREA_DELIVERER_DELIVERER_LOCATION.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return poiArea_deliverer_deliverer_locationpngImage;
	}

	private static ImageIcon poiArea_deliverer_deliverer_locationpngImageIcon;

	/**
	 * Returns the icon for AREA_DELIVERER_DELIVERER_LOCATION.png, built once from the poi folder
	 * URL.
	 */
	public static ImageIcon getPoiArea_deliverer_deliverer_locationpngImageIcon() {
		if (poiArea_deliverer_deliverer_locationpngImageIcon == null) {
			poiArea_deliverer_deliverer_locationpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/poi/AREA_DELIVERER_DELIVERER_LOCATION.png"));
		}
		return poiArea_deliverer_deliverer_locationpngImageIcon;
	}

	private static Image poiBranch_deliverer_locationpngImage;

	/**
	 * Returns the BRANCH_DELIVERER_LOCATION.png image, decoded on the first call with the usual
	 * IOException wrap.
	 */
	public static Image getPoiBranch_deliverer_locationpngImage() {
		if (poiBranch_deliverer_locationpngImage == null) {
			// lazy load image
			try {
				poiBranch_deliverer_locationpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/poi/BRANCH_DELIVERER_LOCATION.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return poiBranch_deliverer_locationpngImage;
	}

	private static ImageIcon poiBranch_deliverer_locationpngImageIcon;

	/**
	 * Returns the BRANCH_DELIVERER_LOCATION.png icon, loaded once and cached.
	 */
	public static ImageIcon getPoiBranch_deliverer_locationpngImageIcon() {
		if (poiBranch_deliverer_locationpngImageIcon == null) {
			poiBranch_deliverer_locationpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/poi/BRANCH_DELIVERER_LOCATION.png"));
		}
		return poiBranch_deliverer_locationpngImageIcon;
	}

	private static Image poiCustomerpngImage;

	/**
	 * Returns the CUSTOMER.png image from the poi folder, read lazily.
	 */
	public static Image getPoiCustomerpngImage() {
		if (poiCustomerpngImage == null) {
			// lazy load image
			try {
				poiCustomerpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/poi/CUSTOMER.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return poiCustomerpngImage;
	}

	private static ImageIcon poiCustomerpngImageIcon;

	/**
	 * Returns the CUSTOMER.png icon, created on the first call.
	 */
	public static ImageIcon getPoiCustomerpngImageIcon() {
		if (poiCustomerpngImageIcon == null) {
			poiCustomerpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/poi/CUSTOMER.png"));
		}
		return poiCustomerpngImageIcon;
	}

	private static Image poiDeliverer_deliverer_locationpngImage;

	/**
	 * Returns the DELIVERER_DELIVERER_LOCATION.png image. This is a different file from the
	 * AREA_-prefixed one above.
	 */
	public static Image getPoiDeliverer_deliverer_locationpngImage() {
		if (poiDeliverer_deliverer_locationpngImage == null) {
			// lazy load image
			try {
				poiDeliverer_deliverer_locationpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/poi/DELIVERER_DELIVERER_LOCATION.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return poiDeliverer_deliverer_locationpngImage;
	}

	private static ImageIcon poiDeliverer_deliverer_locationpngImageIcon;

	/**
	 * Returns the DELIVERER_DELIVERER_LOCATION.png icon, held after loading.
	 */
	public static ImageIcon getPoiDeliverer_deliverer_locationpngImageIcon() {
		if (poiDeliverer_deliverer_locationpngImageIcon == null) {
			poiDeliverer_deliverer_locationpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/poi/DELIVERER_DELIVERER_LOCATION.png"));
		}
		return poiDeliverer_deliverer_locationpngImageIcon;
	}

	private static Image poiEnd_pick_point_area_object_locationpngImage;

	/**
	 * Returns the END_PICK_POINT_AREA_OBJECT_LOCATION.png image, the counterpart file to the
	 * START_ one further down.
	 */
	public static Image getPoiEnd_pick_point_area_object_locationpngImage() {
		if (poiEnd_pick_point_area_object_locationpngImage == null) {
			// lazy load image
			try {
				poiEnd_pick_point_area_object_locationpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/poi/END_PICK_POINT_AREA_OBJECT_LOCATION.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return poiEnd_pick_point_area_object_locationpngImage;
	}

	private static ImageIcon poiEnd_pick_point_area_object_locationpngImageIcon;

	/**
	 * Returns the END_PICK_POINT_AREA_OBJECT_LOCATION.png icon, built once.
	 */
	public static ImageIcon getPoiEnd_pick_point_area_object_locationpngImageIcon() {
		if (poiEnd_pick_point_area_object_locationpngImageIcon == null) {
			poiEnd_pick_point_area_object_locationpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/poi/END_PICK_POINT_AREA_OBJECT_LOCATION.png"));
		}
		return poiEnd_pick_point_area_object_locationpngImageIcon;
	}

	private static Image poiInactive_area_object_locationpngImage;

	/**
	 * Returns the INACTIVE_AREA_OBJECT_LOCATION.png image, decoded and stored once non-null.
	 */
	public static Image getPoiInactive_area_object_locationpngImage() {
		if (poiInactive_area_object_locationpngImage == null) {
			// lazy load image
			try {
				poiInactive_area_object_locationpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/poi/INACTIVE_AREA_OBJECT_LOCATION.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return poiInactive_area_object_locationpngImage;
	}

	private static ImageIcon poiInactive_area_object_locationpngImageIcon;

	/**
	 * Returns the INACTIVE_AREA_OBJECT_LOCATION.png icon, cached even on load error.
	 */
	public static ImageIcon getPoiInactive_area_object_locationpngImageIcon() {
		if (poiInactive_area_object_locationpngImageIcon == null) {
			poiInactive_area_object_locationpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/poi/INACTIVE_AREA_OBJECT_LOCATION.png"));
		}
		return poiInactive_area_object_locationpngImageIcon;
	}

	private static Image poiMain_deliverer_locationpngImage;

	/**
	 * Returns the MAIN_DELIVERER_LOCATION.png image, read lazily through ImageIO.
	 */
	public static Image getPoiMain_deliverer_locationpngImage() {
		if (poiMain_deliverer_locationpngImage == null) {
			// lazy load image
			try {
				poiMain_deliverer_locationpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/poi/MAIN_DELIVERER_LOCATION.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return poiMain_deliverer_locationpngImage;
	}

	private static ImageIcon poiMain_deliverer_locationpngImageIcon;

	/**
	 * Returns the MAIN_DELIVERER_LOCATION.png icon, created on the first call.
	 */
	public static ImageIcon getPoiMain_deliverer_locationpngImageIcon() {
		if (poiMain_deliverer_locationpngImageIcon == null) {
			poiMain_deliverer_locationpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/poi/MAIN_DELIVERER_LOCATION.png"));
		}
		return poiMain_deliverer_locationpngImageIcon;
	}

	private static Image poiPick_pointpngImage;

	/**
	 * Returns the PICK_POINT.png image, a separate file from the two PICK_POINT_AREA files.
	 */
	public static Image getPoiPick_pointpngImage() {
		if (poiPick_pointpngImage == null) {
			// lazy load image
			try {
				poiPick_pointpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/poi/PICK_POINT.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return poiPick_pointpngImage;
	}

	private static ImageIcon poiPick_pointpngImageIcon;

	/**
	 * Returns the PICK_POINT.png icon, built from its URL once.
	 */
	public static ImageIcon getPoiPick_pointpngImageIcon() {
		if (poiPick_pointpngImageIcon == null) {
			poiPick_pointpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/poi/PICK_POINT.png"));
		}
		return poiPick_pointpngImageIcon;
	}

	private static Image poiRegular_area_object_locationpngImage;

	/**
	 * Returns the REGULAR_AREA_OBJECT_LOCATION.png image, decoded on demand.
	 */
	public static Image getPoiRegular_area_object_locationpngImage() {
		if (poiRegular_area_object_locationpngImage == null) {
			// lazy load image
			try {
				poiRegular_area_object_locationpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/poi/REGULAR_AREA_OBJECT_LOCATION.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return poiRegular_area_object_locationpngImage;
	}

	private static ImageIcon poiRegular_area_object_locationpngImageIcon;

	/**
	 * Returns the REGULAR_AREA_OBJECT_LOCATION.png icon, loaded once and reused.
	 */
	public static ImageIcon getPoiRegular_area_object_locationpngImageIcon() {
		if (poiRegular_area_object_locationpngImageIcon == null) {
			poiRegular_area_object_locationpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/poi/REGULAR_AREA_OBJECT_LOCATION.png"));
		}
		return poiRegular_area_object_locationpngImageIcon;
	}

	private static Image poiStart_pick_point_area_object_locationpngImage;

	/**
	 * Returns the START_PICK_POINT_AREA_OBJECT_LOCATION.png image, the counterpart file to the
	 * END_ variant above.
	 */
	public static Image getPoiStart_pick_point_area_object_locationpngImage() {
		if (poiStart_pick_point_area_object_locationpngImage == null) {
			// lazy load image
			try {
				poiStart_pick_point_area_object_locationpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/poi/START_PICK_POINT_AREA_OBJECT_LOCATION.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return poiStart_pick_point_area_object_locationpngImage;
	}

	private static ImageIcon poiStart_pick_point_area_object_locationpngImageIcon;

	/**
	 * Returns the START_PICK_POINT_AREA_OBJECT_LOCATION.png icon, held in its own field.
	 */
	public static ImageIcon getPoiStart_pick_point_area_object_locationpngImageIcon() {
		if (poiStart_pick_point_area_object_locationpngImageIcon == null) {
			poiStart_pick_point_area_object_locationpngImageIcon = new ImageIcon(
					Images.class
							.getResource("/images/poi/START_PICK_POINT_AREA_OBJECT_LOCATION.png"));
		}
		return poiStart_pick_point_area_object_locationpngImageIcon;
	}

	private static Image tourCrosshairpngImage;

	/**
	 * Reads tour/crosshair.png, the first of the files under /images/tour.
	 */
	public static Image getTourCrosshairpngImage() {
		if (tourCrosshairpngImage == null) {
			// lazy load image
			try {
				tourCrosshairpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/tour/crosshair.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return tourCrosshairpngImage;
	}

	private static ImageIcon tourCrosshairpngImageIcon;

	/**
	 * Returns the crosshair.png icon, created on the first call.
	 */
	public static ImageIcon getTourCrosshairpngImageIcon() {
		if (tourCrosshairpngImageIcon == null) {
			tourCrosshairpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/tour/crosshair.png"));
		}
		return tourCrosshairpngImageIcon;
	}

	private static Image tourStop_selectionpngImage;

	/**
	 * Returns the stop_selection.png image, decoded lazily with the IOException wrapped.
	 */
	public static Image getTourStop_selectionpngImage() {
		if (tourStop_selectionpngImage == null) {
			// lazy load image
			try {
				tourStop_selectionpngImage = ImageIO
						.read(Images.class
								.getResourceAsStream("/images/tour/stop_selection.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return tourStop_selectionpngImage;
	}

	private static ImageIcon tourStop_selectionpngImageIcon;

	/**
	 * Returns the stop_selection.png icon, built once from its URL.
	 */
	public static ImageIcon getTourStop_selectionpngImageIcon() {
		if (tourStop_selectionpngImageIcon == null) {
			tourStop_selectionpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/tour/stop_selection.png"));
		}
		return tourStop_selectionpngImageIcon;
	}

	private static Image tourTour_endpngImage;

	/**
	 * Returns the tour_end.png image, a separate file from tour_start.png below.
	 */
	public static Image getTourTour_endpngImage() {
		if (tourTour_endpngImage == null) {
			// lazy load image
			try {
				tourTour_endpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/tour/tour_end.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return tourTour_endpngImage;
	}

	private static ImageIcon tourTour_endpngImageIcon;

	/**
	 * Returns the tour_end.png icon, cached after the constructor loads it.
	 */
	public static ImageIcon getTourTour_endpngImageIcon() {
		if (tourTour_endpngImageIcon == null) {
			tourTour_endpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/tour/tour_end.png"));
		}
		return tourTour_endpngImageIcon;
	}

	private static Image tourTour_startpngImage;

	/**
	 * Returns the tour_start.png image, decoded on the first call.
	 */
	public static Image getTourTour_startpngImage() {
		if (tourTour_startpngImage == null) {
			// lazy load image
			try {
				tourTour_startpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/tour/tour_start.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return tourTour_startpngImage;
	}

	private static ImageIcon tourTour_startpngImageIcon;

	/**
	 * Returns the tour_start.png icon, kept for later calls.
	 */
	public static ImageIcon getTourTour_startpngImageIcon() {
		if (tourTour_startpngImageIcon == null) {
			tourTour_startpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/tour/tour_start.png"));
		}
		return tourTour_startpngImageIcon;
	}

	private static Image vehicleBicyclepngImage;

	/**
	 * Reads vehicle/bicycle.png, one of three vehicle files, each with its own pair of getters.
	 */
	public static Image getVehicleBicyclepngImage() {
		if (vehicleBicyclepngImage == null) {
			// lazy load image
			try {
				vehicleBicyclepngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/vehicle/bicycle.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return vehicleBicyclepngImage;
	}

	private static ImageIcon vehicleBicyclepngImageIcon;

	/**
	 * Returns the bicycle.png icon, created once and reused.
	 */
	public static ImageIcon getVehicleBicyclepngImageIcon() {
		if (vehicleBicyclepngImageIcon == null) {
			vehicleBicyclepngImageIcon = new ImageIcon(Images.class
					.getResource("/images/vehicle/bicycle.png"));
		}
		return vehicleBicyclepngImageIcon;
	}

	private static Image vehicleCarpngImage;

	/**
	 * Returns the car.png image from the vehicle folder, read lazily.
	 */
	public static Image getVehicleCarpngImage() {
		if (vehicleCarpngImage == null) {
			// lazy load image
			try {
				vehicleCarpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/vehicle/car.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return vehicleCarpngImage;
	}

	private static ImageIcon vehicleCarpngImageIcon;

	/**
	 * Returns the car.png icon, built from its URL on the first call.
	 */
	public static ImageIcon getVehicleCarpngImageIcon() {
		if (vehicleCarpngImageIcon == null) {
			vehicleCarpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/vehicle/car.png"));
		}
		return vehicleCarpngImageIcon;
	}

	private static Image vehicleWalkerpngImage;

	/**
	 * Returns the walker.png image, decoded once and cached.
	 */
	public static Image getVehicleWalkerpngImage() {
		if (vehicleWalkerpngImage == null) {
			// lazy load image
			try {
				vehicleWalkerpngImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/vehicle/walker.png"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return vehicleWalkerpngImage;
	}

	private static ImageIcon vehicleWalkerpngImageIcon;

	/**
	 * Returns the walker.png icon, loaded synchronously and then reused.
	 */
	public static ImageIcon getVehicleWalkerpngImageIcon() {
		if (vehicleWalkerpngImageIcon == null) {
			vehicleWalkerpngImageIcon = new ImageIcon(Images.class
					.getResource("/images/vehicle/walker.png"));
		}
		return vehicleWalkerpngImageIcon;
	}

	private static Image waitinggifImage;

	/**
	 * Reads waiting.gif with ImageIO. If the GIF is animated, the returned BufferedImage holds
	 * only its first frame.
	 */
	public static Image getWaitinggifImage() {
		if (waitinggifImage == null) {
			// lazy load image
			try {
				waitinggifImage = ImageIO.read(Images.class
						.getResourceAsStream("/images/waiting.gif"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return waitinggifImage;
	}

	private static ImageIcon waitinggifImageIcon;

	/**
	 * Returns the waiting.gif icon. Unlike the Image getter, an icon loaded through the toolkit
	 * can play a GIF's animation when painted with an image observer.
	 */
	public static ImageIcon getWaitinggifImageIcon() {
		if (waitinggifImageIcon == null) {
			waitinggifImageIcon = new ImageIcon(Images.class
					.getResource("/images/waiting.gif"));
		}
		return waitinggifImageIcon;
	}

}
