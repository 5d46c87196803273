/*
 * Builds map renderers from a RendererType and a list of string key/value parameters, and loads
 * the images that icon renderers draw. The public createRenderer overloads all reach the widest
 * one, which switches on the type and calls one private builder per type. Each builder reads the
 * first value of each key it knows, can fill gaps with defaults, caps alpha values at maxAlpha
 * where the builder supports it, and then returns a configured renderer, an empty area renderer,
 * or null. Icon images come from a caller-supplied cache, the model environment's base caller,
 * configured properties, or a bundled GIF, tried in that order. The poi image and the fallback
 * image are loaded on first use and kept in instance fields, so later calls reuse them.
 */
package de.alrevio.peppergis.client.util.filter;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.CirclePointRenderer;
import de.alrevio.util.geo.swing.renderer.DashLineRenderer;
import de.alrevio.util.geo.swing.renderer.EmptyAreaRenderer;
import de.alrevio.util.geo.swing.renderer.HatchLineAreaRenderer;
import de.alrevio.util.geo.swing.renderer.HatchQuadAreaRenderer;
import de.alrevio.util.geo.swing.renderer.IconPointRenderer;
import de.alrevio.util.geo.swing.renderer.IsoscelesTrianglePointRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PlainAreaRenderer;
import de.alrevio.util.geo.swing.renderer.RandomAreaRenderer;
import de.alrevio.util.geo.swing.renderer.RectanglePointRenderer;
import de.alrevio.util.geo.swing.renderer.Renderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;
import de.alrevio.util.geo.swing.renderer.SolidLineRenderer;

import java.awt.Color;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton; code outside this class obtains it only through getInstance, because the constructor
 * is private.
 */
public class RendererFactory {

	private final static Logger LOGGER = LoggerFactory.getLogger(RendererFactory.class);

	/**
	 * Created when the class is loaded, so getInstance needs no lazy setup.
	 */
	private static final RendererFactory INSTANCE = new RendererFactory();

	/**
	 * Null until getDefaultPoiImage first loads an image. After that the same image is returned
	 * without reading the property again.
	 */
	private Image poiImage;
	/**
	 * Null until getFallbackImage first loads the bundled GIF.
	 */
	private Image fallbackImage;

	private RendererFactory() {
		super();
	}

	public static RendererFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * Uses no default values, no alpha cap and no emphasize renderer. A parameter that is missing
	 * therefore usually gives null for point and line types, and gives an EmptyAreaRenderer for
	 * area types.
	 */
	@SuppressWarnings("unchecked")
	public <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createRenderer(RendererType rendererType,
			List<Tupel<String, String>> parameters, ModelEnviroment modelEnviroment, Map<Long, Image> imageCache) {
		return (Renderer<T, S, U>) createRenderer(rendererType, parameters, modelEnviroment, imageCache, false, null);
	}

	/**
	 * Passes a null emphasize renderer, so area renderers built through this overload wrap
	 * nothing.
	 */
	@SuppressWarnings("unchecked")
	public <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createRenderer(RendererType rendererType,
			List<Tupel<String, String>> parameters, ModelEnviroment modelEnviroment, Map<Long, Image> imageCache,
			boolean withFallBackValues, Integer maxAlpha) {
		return (Renderer<T, S, U>) createRenderer(rendererType, parameters, modelEnviroment, imageCache, withFallBackValues, maxAlpha,
				null);
	}

	/**
	 * The casts to Renderer<T, S, U> are unchecked because of erasure. If the caller picks type
	 * arguments that do not fit the built renderer, the error appears only later, at use.
	 * withFallBackValues lets each builder fill missing parameters. maxAlpha is applied only by
	 * the hatch line, hatch quad and plain builders.
	 */
	@SuppressWarnings("unchecked")
	public <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createRenderer(RendererType rendererType,
			List<Tupel<String, String>> parameters, ModelEnviroment modelEnviroment, Map<Long, Image> imageCache,
			boolean withFallBackValues, Integer maxAlpha, AreaRenderer<? extends RendererProperties, U> empAreaRenderer) {
		switch (rendererType) {
		case INVISIBLE:
			// INVISIBLE means no renderer at all, so callers must accept null here.
			return null;
		case CIRCLE:
			return (Renderer<T, S, U>) createCircleRenderer(parameters, withFallBackValues);
		case RECTANGLE:
			return (Renderer<T, S, U>) createRectangleRenderer(parameters, withFallBackValues);
		case ISOSCELES_TRIANGLE:
			return (Renderer<T, S, U>) createIsoscelesTriangleRenderer(parameters, withFallBackValues);
		case HATCH_QUAD:
			return (Renderer<T, S, U>) createHatchQuadRenderer(parameters, withFallBackValues, maxAlpha, empAreaRenderer);
		case PLAIN:
			return (Renderer<T, S, U>) createAreaPlainRenderer(parameters, withFallBackValues, maxAlpha, empAreaRenderer);
		case ICON_POINT:
			return (Renderer<T, S, U>) createIconPointRenderer(parameters, modelEnviroment, imageCache, withFallBackValues);
		case SOLID_LINE:
			return (Renderer<T, S, U>) createSolidLineRenderer(parameters, withFallBackValues);
		case DASH_LINE:
			return (Renderer<T, S, U>) createDashLineRenderer(parameters, withFallBackValues);
		case RANDOM_AREA:
			return (Renderer<T, S, U>) createRandomAreaRenderer(parameters, modelEnviroment, withFallBackValues, maxAlpha,
					empAreaRenderer);
		case HATCH_LINE:
			return (Renderer<T, S, U>) createHatchLineAreaRenderer(parameters, withFallBackValues, maxAlpha, empAreaRenderer);
		default:
			// Thrown with no message for any RendererType constant that has no case above.
			throw new RuntimeException();
		}
	}

	/**
	 * Keys are compared with the names of HatchLineAreaRenderer.Parameters. Unknown keys are
	 * ignored. A value that cannot be parsed raises NumberFormatException or
	 * IllegalArgumentException from valueOf.
	 */
	private <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createHatchLineAreaRenderer(
			List<Tupel<String, String>> parameters, boolean withFallBackValues, Integer maxAlpha,
			AreaRenderer<? extends RendererProperties, U> emphasizeRenderer) {
		Color color1 = null;
		Color color2 = null;
		Integer alpha1 = null;
		Integer alpha2 = null;
		Double width = null;
		HatchLineAreaRenderer.DirectionType directionType = null;
		// Each branch runs only while its variable is still null. So the first entry that sets a
		// value wins, and later duplicates of that key are skipped.
		for (Tupel<String, String> tupel : parameters) {
			String key = tupel.getElement1();
			String value = tupel.getElement2();
			if (color1 == null && key.equals(HatchLineAreaRenderer.Parameters.COLOR_1.name())) {
				color1 = PaintUtil.extractColor(0, value);
			} else if (color2 == null && key.equals(HatchLineAreaRenderer.Parameters.COLOR_2.name())) {
				color2 = PaintUtil.extractColor(0, value);
			} else if (alpha1 == null && key.equals(HatchLineAreaRenderer.Parameters.ALPHA_1.name())) {
				alpha1 = Integer.valueOf(value);
			} else if (alpha2 == null && key.equals(HatchLineAreaRenderer.Parameters.ALPHA_2.name())) {
				alpha2 = Integer.valueOf(value);
			} else if (width == null && key.equals(HatchLineAreaRenderer.Parameters.WIDTH.name())) {
				width = Double.valueOf(value);
			} else if (directionType == null && key.equals(HatchLineAreaRenderer.Parameters.DIRECTION_TYPE.name())) {
				directionType = HatchLineAreaRenderer.DirectionType.valueOf(value);
			}
		}
		if (withFallBackValues) {
			// With no colors given, blue and orange are used. With one color given, the other
			// becomes its RGB complement. For example, color2 (200, 30, 0) gives color1 (55, 225,
			// 255).
			if (color1 == null && color2 == null) {
				color1 = Color.BLUE;
				color2 = Color.ORANGE;
			} else if (color1 == null) {
				color1 = new Color(255 - color2.getRed(), 255 - color2.getGreen(), 255 - color2.getBlue());
			} else if (color2 == null) {
				color2 = new Color(255 - color1.getRed(), 255 - color1.getGreen(), 255 - color1.getBlue());
			}

			// A single given alpha is copied to the other. For example, only ALPHA_2 = 50 gives
			// alpha1 = 50. With neither given, both become 80.
			if (alpha1 == null && alpha2 == null) {
				alpha1 = 80;
				alpha2 = 80;
			} else if (alpha1 == null) {
				alpha1 = alpha2;
			} else if (alpha2 == null) {
				alpha2 = alpha1;
			}

			if (width == null) {
				width = 10d;
			}

			if (directionType == null) {
				directionType = HatchLineAreaRenderer.DirectionType.HORIZONTAL;
			}
		}

		// This runs after the defaults, so default values are capped as well. For example, alpha1
		// 120 with maxAlpha 60 becomes 60, while alpha2 40 stays 40.
		if (maxAlpha != null) {
			if (alpha1 != null) {
				alpha1 = Math.min(alpha1, maxAlpha);
			}
			if (alpha2 != null) {
				alpha2 = Math.min(alpha2, maxAlpha);
			}
		}

		AreaRenderer<?, U> areaRenderer;
		// A hatch is built only if every value is present, the width is positive, and at least one
		// alpha is above zero. Otherwise an EmptyAreaRenderer still carries the emphasize
		// renderer, so this builder never returns null.
		if (color1 != null && color2 != null && alpha1 != null && alpha2 != null && width != null && width > 0
				&& (alpha1 > 0 || alpha2 > 0) && directionType != null) {
			areaRenderer = new HatchLineAreaRenderer<>(color1, alpha1, color2, alpha2, width, directionType, emphasizeRenderer);
		} else {
			areaRenderer = new EmptyAreaRenderer<>(emphasizeRenderer);
		}
		// The cast goes through the raw Renderer type so that the compiler accepts converting the
		// wildcard AreaRenderer. It is unchecked at runtime.
		return (Renderer<T, S, U>) (Renderer) areaRenderer;
	}

	/**
	 * Reads COLOR and WIDTH. With fallback values, these default to black and 5.
	 */
	private <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createDashLineRenderer(
			List<Tupel<String, String>> parameters, boolean withFallBackValues) {
		LineRenderer<?, U> lineRenderer;
		Color color = null;
		Double width = null;
		for (Tupel<String, String> tupel : parameters) {
			String key = tupel.getElement1();
			String value = tupel.getElement2();
			if (color == null && key.equals(DashLineRenderer.Parameters.COLOR.name())) {
				color = PaintUtil.extractColor(0, value);
			} else if (width == null && key.equals(DashLineRenderer.Parameters.WIDTH.name())) {
				width = Double.valueOf(value);
			}
		}

		if (withFallBackValues) {
			if (color == null) {
				color = Color.BLACK;
			}
			if (width == null) {
				width = 5d;
			}

		}

		// A missing color produces no renderer, and the caller receives null.
		if (color == null) {
			lineRenderer = null;
		} else {
			lineRenderer = new DashLineRenderer<>(color, width);
		}
		return (Renderer<T, S, U>) (Renderer) lineRenderer;
	}

	/**
	 * Same parsing as the dash builder. Here, however, both color and width must be present, or
	 * the result is null.
	 */
	private <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createSolidLineRenderer(
			List<Tupel<String, String>> parameters, boolean withFallBackValues) {
		LineRenderer<?, U> lineRenderer;
		Color color = null;
		Double width = null;
		for (Tupel<String, String> tupel : parameters) {
			String key = tupel.getElement1();
			String value = tupel.getElement2();
			if (color == null && key.equals(SolidLineRenderer.Parameters.COLOR.name())) {
				color = PaintUtil.extractColor(0, value);
			} else if (width == null && key.equals(SolidLineRenderer.Parameters.WIDTH.name())) {
				width = Double.valueOf(value);
			}
		}

		if (withFallBackValues) {
			if (color == null) {
				color = Color.BLACK;
			}
			if (width == null) {
				width = 5d;
			}
		}

		if (color == null || width == null) {
			lineRenderer = null;
		} else {
			lineRenderer = new SolidLineRenderer<>(color, width);
		}
		return (Renderer<T, S, U>) (Renderer) lineRenderer;
	}

	/**
	 * A null URL or a read failure falls back to the bundled fallback image. Null is returned only
	 * if that image also comes back null.
	 */
	public <U> IconPointRenderer<U> createIconPointRenderer(URL imageResource) {
		Image image = null;
		if (imageResource != null) {
			try {
				image = ImageIO.read(imageResource);
			} catch (IOException ex) {
				// The read error is dropped on purpose. The image stays null, so the fallback
				// below takes over.
				;
			}
		}

		if (image == null) {
			image = getFallbackImage();
		}

		if (image == null) {
			return null;
		}

		return new IconPointRenderer<>(image);

	}

	/**
	 * IMAGE_ID is parsed as a long, and a non-numeric value throws NumberFormatException. Blank
	 * values are skipped. A null imageCache turns off caching, and every lookup then goes to
	 * fetchImage.
	 */
	private <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createIconPointRenderer(
			List<Tupel<String, String>> parameters, ModelEnviroment modelEnviroment, Map<Long, Image> imageCache,
			boolean withFallBackValues) {
		Image image = null;
		for (Tupel<String, String> tupel : parameters) {
			String key = tupel.getElement1();
			String value = tupel.getElement2();
			if (image == null && key.equals(IconPointRenderer.Parameters.IMAGE_ID.name()) && !StringUtil.isBlank(value)) {
				Long id = Long.parseLong(value);
				if (imageCache != null) {
					image = imageCache.get(id);
				}
				if (image == null) {
					// fetchImage returns a default image when the id cannot be loaded. That
					// default is cached under the id, so later calls with the same id get the
					// default without asking the base caller again.
					image = fetchImage(modelEnviroment, id);
					if (imageCache != null) {
						imageCache.put(id, image);
					}
				}
			}
		}

		// Only when no IMAGE_ID gave an image. fetchImage already handles ids that fail to load.
		if (withFallBackValues && image == null) {
			image = getDefaultIconPointImage(modelEnviroment);
		}

		// Null only when withFallBackValues is false and no IMAGE_ID entry exists, or when every
		// fallback source also gave null.
		return image == null ? null : (Renderer<T, S, U>) (Renderer) new IconPointRenderer<U>(image);
	}

	/**
	 * Looks up the image by id through the base caller and decodes its bytes with ImageIO. A
	 * missing model, a decode error, or undecodable data all lead to the default icon image.
	 */
	private Image fetchImage(ModelEnviroment modelEnviroment, Long id) {
		Image image = null;
		ImageModel imageModel = modelEnviroment.getAllCaller().getBaseCaller().getImageById(id);

		if (imageModel != null) {
			try {
				image = ImageIO.read(new ByteArrayInputStream(imageModel.getData()));
			} catch (IOException ex) {
				;
			}
		}

		if (image == null) {
			image = getDefaultIconPointImage(modelEnviroment);
		}
		return image;
	}

	/**
	 * Tries three sources in order, each only if the one before gave null: a file path in the
	 * property icon.image.default, then the default image bytes from the base caller, then the
	 * bundled fallback image. Nothing is cached here, so each call repeats the lookups.
	 */
	private Image getDefaultIconPointImage(ModelEnviroment modelEnviroment) {
		Image image = null;
		String imageFile = ModelEnviroment.getProperties().getProperty("icon.image.default");
		if (!StringUtil.isBlank(imageFile)) {
			try {
				image = ImageIO.read(new File(imageFile));
			} catch (IOException ex) {
				;
			}
		}
		if (image == null) {
			byte[] data = modelEnviroment.getAllCaller().getBaseCaller().getDefaultImage();
			if (data != null) {
				try {
					image = ImageIO.read(new ByteArrayInputStream(data));
				} catch (IOException ex) {
					;
				}
			}
		}

		if (image == null) {
			image = getFallbackImage();
		}
		return image;
	}

	/**
	 * The poi.image property picks its source by the first character, in either case. 'r' loads an
	 * image by name through the base caller. 'u' reads from a URL. The rest of the string is the
	 * name or the URL. For example, "Rpin" looks up the name "pin". Any other first character
	 * skips to the fallback image.
	 */
	public Image getDefaultPoiImage(ModelEnviroment modelEnviroment) {
		if (poiImage == null) {

			String poiImageProp = ModelEnviroment.getProperties().getProperty("poi.image");

			// A blank or missing property goes straight to the fallback image.
			if (!StringUtil.isBlank(poiImageProp)) {
				char d = Character.toLowerCase(poiImageProp.charAt(0));
				String value = poiImageProp.substring(1);

				switch (d) {
				case 'r':
					ImageModel imageModel = modelEnviroment.getAllCaller().getBaseCaller().getImageByName(value);
					if (imageModel != null) {
						try {
							byte[] data = imageModel.getData();
							poiImage = ImageIO.read(new ByteArrayInputStream(data));
						} catch (IOException ex) {
							// Load failures are only logged, so the fallback below still yields an
							// image.
							LOGGER.warn("Could not load poi image with name: " + value, ex);
						}
					} else {
						LOGGER.warn("Could not load poi image with name: " + value);
					}
					break;
				case 'u':
					try {
						poiImage = ImageIO.read(new URL(value));
					} catch (MalformedURLException e) {
						LOGGER.warn("Could not load poi image from url: " + value, e);
					} catch (IOException ex) {
						LOGGER.warn("Could not load poi image from url: " + value, ex);
					}
					break;
				}
			}

			// Covers a failed load, an unknown prefix and a missing property. If the fallback is
			// also null, the field stays null and the next call tries again.
			if (poiImage == null) {
				poiImage = getFallbackImage();
			}
		}
		return poiImage;
	}

	/**
	 * Reads /images/fallback.gif from the classpath once. An IOException is rethrown unchecked,
	 * because the other image chains depend on this last resort.
	 */
	public Image getFallbackImage() {
		if (fallbackImage == null) {
			try {
				fallbackImage = ImageIO.read(getClass().getResourceAsStream("/images/fallback.gif"));
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		}
		return fallbackImage;
	}

	private <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createIsoscelesTriangleRenderer(
			List<Tupel<String, String>> parameters, boolean withFallBackValues) {
		Color color = null;
		Integer baseLineLength = null;
		Integer height = null;
		Integer alpha = null;
		for (Tupel<String, String> tupel : parameters) {
			String key = tupel.getElement1();
			String value = tupel.getElement2();
			if (color == null && key.equals(IsoscelesTrianglePointRenderer.Parameters.COLOR.name())) {
				color = PaintUtil.extractColor(0, value);
			} else if (baseLineLength == null && key.equals(IsoscelesTrianglePointRenderer.Parameters.BASE_LINE_LENGTH.name())) {
				baseLineLength = Integer.valueOf(value);
			} else if (height == null && key.equals(IsoscelesTrianglePointRenderer.Parameters.HEIGHT.name())) {
				height = Integer.valueOf(value);
			} else if (alpha == null && key.equals(IsoscelesTrianglePointRenderer.Parameters.ALPHA.name())) {
				alpha = Integer.valueOf(value);
			}
		}

		if (withFallBackValues) {
			if (color == null) {
				color = Color.WHITE;
			}
			if (baseLineLength == null) {
				baseLineLength = 10;
			}
			if (height == null) {
				height = 10;
			}
			if (alpha == null) {
				alpha = 100;
			}
		}

		if (color == null || baseLineLength == null || height == null || alpha == null) {
			return null;
		}
		return (Renderer<T, S, U>) (Renderer) new IsoscelesTrianglePointRenderer<U>(color, alpha, baseLineLength, height);
	}

	/**
	 * Color, height and width are required, or the result is null. Note that the constructor
	 * receives height before width. Defaults are white, 10 by 10, alpha 100.
	 */
	private <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createRectangleRenderer(
			List<Tupel<String, String>> parameters, boolean withFallBackValues) {
		Color color = null;
		Integer height = null;
		Integer width = null;
		Integer alpha = null;
		for (Tupel<String, String> tupel : parameters) {
			String key = tupel.getElement1();
			String value = tupel.getElement2();
			if (color == null && key.equals(RectanglePointRenderer.Parameters.COLOR.name())) {
				color = PaintUtil.extractColor(0, value);
			} else if (height == null && key.equals(RectanglePointRenderer.Parameters.HEIGHT.name())) {
				height = Integer.valueOf(value);
			} else if (width == null && key.equals(RectanglePointRenderer.Parameters.WIDTH.name())) {
				width = Integer.valueOf(value);
			} else if (alpha == null && key.equals(RectanglePointRenderer.Parameters.ALPHA.name())) {
				alpha = Integer.valueOf(value);
			}
		}

		if (withFallBackValues) {
			if (color == null) {
				color = Color.WHITE;
			}
			if (width == null) {
				width = 10;
			}
			if (height == null) {
				height = 10;
			}
			if (alpha == null) {
				alpha = 100;
			}
		}

		if (color == null || height == null || width == null) {
			return null;
		}
		return (Renderer<T, S, U>) (Renderer) new RectanglePointRenderer<U>(color, alpha, height, width);
	}

	/**
	 * Color, radius and alpha are all required, or the result is null. Defaults are white, radius
	 * 10, alpha 100.
	 */
	private <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createCircleRenderer(
			List<Tupel<String, String>> parameters, boolean withFallBackValues) {
		Color color = null;
		Integer radius = null;
		Integer alpha = null;
		for (Tupel<String, String> tupel : parameters) {
			String key = tupel.getElement1();
			String value = tupel.getElement2();
			if (color == null && key.equals(CirclePointRenderer.Parameters.COLOR.name())) {
				color = PaintUtil.extractColor(0, value);
			} else if (radius == null && key.equals(CirclePointRenderer.Parameters.RADIUS.name())) {
				radius = Integer.valueOf(value);
			} else if (alpha == null && key.equals(CirclePointRenderer.Parameters.ALPHA.name())) {
				alpha = Integer.valueOf(value);
			}
		}

		if (withFallBackValues) {
			if (color == null) {
				color = Color.WHITE;
			}
			if (radius == null) {
				radius = 10;
			}
			if (alpha == null) {
				alpha = 100;
			}
		}

		if (color == null || radius == null || alpha == null) {
			return null;
		}
		return (Renderer<T, S, U>) (Renderer) new CirclePointRenderer<U>(color, alpha, radius);
	}

	/**
	 * Uses the same defaulting rules as the hatch line builder: blue/orange or complementary
	 * colors, shared alpha or 80, and a QUAD_SIZE of 10. It also caps alpha the same way. Invalid
	 * input gives an EmptyAreaRenderer, never null.
	 */
	private <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createHatchQuadRenderer(
			List<Tupel<String, String>> parameters, boolean withFallBackValues, Integer maxAlpha,
			AreaRenderer<? extends RendererProperties, U> emphasizeRenderer) {
		Color color1 = null;
		Color color2 = null;
		Integer alpha1 = null;
		Integer alpha2 = null;
		Double size = null;
		for (Tupel<String, String> tupel : parameters) {
			String key = tupel.getElement1();
			String value = tupel.getElement2();
			if (color1 == null && key.equals(HatchQuadAreaRenderer.Parameters.COLOR_1.name())) {
				color1 = PaintUtil.extractColor(0, value);
			} else if (color2 == null && key.equals(HatchQuadAreaRenderer.Parameters.COLOR_2.name())) {
				color2 = PaintUtil.extractColor(0, value);
			} else if (alpha1 == null && key.equals(HatchQuadAreaRenderer.Parameters.ALPHA_1.name())) {
				alpha1 = Integer.valueOf(value);
			} else if (alpha2 == null && key.equals(HatchQuadAreaRenderer.Parameters.ALPHA_2.name())) {
				alpha2 = Integer.valueOf(value);
			} else if (size == null && key.equals(HatchQuadAreaRenderer.Parameters.QUAD_SIZE.name())) {
				size = Double.valueOf(value);
			}
		}
		if (withFallBackValues) {
			if (color1 == null && color2 == null) {
				color1 = Color.BLUE;
				color2 = Color.ORANGE;
			} else if (color1 == null) {
				color1 = new Color(255 - color2.getRed(), 255 - color2.getGreen(), 255 - color2.getBlue());
			} else if (color2 == null) {
				color2 = new Color(255 - color1.getRed(), 255 - color1.getGreen(), 255 - color1.getBlue());
			}

			if (alpha1 == null && alpha2 == null) {
				alpha1 = 80;
				alpha2 = 80;
			} else if (alpha1 == null) {
				alpha1 = alpha2;
			} else if (alpha2 == null) {
				alpha2 = alpha1;
			}

			if (size == null) {
				size = 10d;
			}
		}

		if (maxAlpha != null) {
			if (alpha1 != null) {
				alpha1 = Math.min(alpha1, maxAlpha);
			}
			if (alpha2 != null) {
				alpha2 = Math.min(alpha2, maxAlpha);
			}
		}

		AreaRenderer<?, U> areaRenderer;
		if (color1 != null && color2 != null && alpha1 != null && alpha2 != null && size != null && size > 0
				&& (alpha1 > 0 || alpha2 > 0)) {
			areaRenderer = new HatchQuadAreaRenderer<>(color1, alpha1, color2, alpha2, size, emphasizeRenderer);
		} else {
			areaRenderer = new EmptyAreaRenderer<>(emphasizeRenderer);
		}
		return (Renderer<T, S, U>) (Renderer) areaRenderer;
	}

	/**
	 * With fallback values, the defaults are blue and alpha 80. After the cap, an alpha of zero or
	 * below chooses EmptyAreaRenderer. For example, ALPHA 0 draws no fill, but the emphasize
	 * renderer is still kept.
	 */
	private <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createAreaPlainRenderer(
			List<Tupel<String, String>> parameters, boolean withFallBackValues, Integer maxAlpha,
			AreaRenderer<? extends RendererProperties, U> emphasizeRenderer) {
		Color color = null;
		Integer alpha = null;
		for (Tupel<String, String> tupel : parameters) {
			String key = tupel.getElement1();
			String value = tupel.getElement2();
			if (color == null && key.equals(PlainAreaRenderer.Parameters.COLOR.name())) {
				color = PaintUtil.extractColor(0, value);
			} else if (alpha == null && key.equals(PlainAreaRenderer.Parameters.ALPHA.name())) {
				alpha = Integer.valueOf(value);
			}
		}
		if (withFallBackValues) {
			if (color == null) {
				color = Color.BLUE;
			}
			if (alpha == null) {
				alpha = 80;
			}
		}

		if (maxAlpha != null && alpha != null) {
			alpha = Math.min(alpha, maxAlpha);
		}

		AreaRenderer<?, U> areaRenderer;
		if (color == null || alpha == null || alpha <= 0) {
			areaRenderer = new EmptyAreaRenderer<>(emphasizeRenderer);
		} else {
			areaRenderer = new PlainAreaRenderer<>(color, alpha, emphasizeRenderer);
		}
		return (Renderer<T, S, U>) (Renderer) areaRenderer;
	}

	/**
	 * Builds one PlainAreaRenderer per entry of PaintUtil.RANDOM_COLORS, all with the same alpha.
	 * The inner renderers get a null emphasize renderer, so only the RandomAreaRenderer wrapper
	 * carries it.
	 */
	private <T extends RendererProperties, S extends ImmutableGeoObject, U> Renderer<T, S, U> createRandomAreaRenderer(
			List<Tupel<String, String>> parameters, ModelEnviroment modelEnviroment, boolean withFallBackValues, Integer maxAlpha,
			AreaRenderer<? extends RendererProperties, U> emphasizeRenderer) {
		List<AreaRenderer<RendererProperties, U>> renderers = new LinkedList<>();
		Integer alphaV = null;
		for (Tupel<String, String> tupel : parameters) {
			String key = tupel.getElement1();
			String value = tupel.getElement2();
			if (alphaV == null && key.equals(RandomAreaRenderer.Parameters.ALPHA.name())) {
				alphaV = Integer.valueOf(value);
			}
		}
		for (Color color : PaintUtil.RANDOM_COLORS) {
			PlainAreaRenderer<U> areaRenderer = new PlainAreaRenderer<>(color, alphaV, null);
			renderers.add(areaRenderer);
		}
		if (withFallBackValues) {
			if (alphaV == null) {
				// Drops the renderers built with a null alpha, so that they can be rebuilt with
				// the default.
				renderers.clear();
				String alphaString = ModelEnviroment.getProperties().getProperty("renderer.randomArea.default.alpha");

				// The default is 80 if the property renderer.randomArea.default.alpha is missing
				// or not an integer. For example, a value of "abc" makes parseInt throw, the
				// exception is caught, and 80 is kept.
				alphaV = 80;
				try {
					alphaV = Integer.parseInt(alphaString);
				} catch (Exception ignore) {
				}

				for (Color color : PaintUtil.RANDOM_COLORS) {
					PlainAreaRenderer<U> areaRenderer = new PlainAreaRenderer<>(color, alphaV, null);
					renderers.add(areaRenderer);
				}
			}
		}
		// The list is empty only when PaintUtil.RANDOM_COLORS has no colors, because each loop
		// adds one renderer per color.
		if (renderers.isEmpty()) {
			return null;
		}
		return (Renderer<T, S, U>) (Renderer) new RandomAreaRenderer<U>(renderers, emphasizeRenderer);
	}

}
