/*
 * Builds legend rows for area printing. Objects are sorted by shortcut, and each gets a small
 * transparent image in which its area renderers draw a preview over a framed rectangle. The image
 * is then saved as a temporary file. The rows and the image size go into the caller's data map
 * under fixed keys.
 */
package de.alrevio.peppergis.simplebasearea.print.legend;

import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.geo.ImmutableGeoObjectFactory;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.exception.IllegalPointCountException;
import de.alrevio.util.geo.swing.renderer.AreaRenderer;
import de.alrevio.util.geo.swing.renderer.LineRenderer;
import de.alrevio.util.geo.swing.renderer.PointRenderer;
import de.alrevio.util.geo.swing.renderer.RendererProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public final class AreaPrinterImplLegendUtil {

	private AreaPrinterImplLegendUtil() {
	}

	public static void setLegend(Map<String, Object> dataMap,
			Collection<AreaObjectModel> areaObjectModels,
			AreaLayerRenderer mainAreaLayerRenderer) throws IOException {

		List<AreaObjectModel> areaObjectModelList = new ArrayList<>(
				areaObjectModels);
		// Sorts a copy, so the caller's collection keeps its order; null shortcuts compare as
		// empty strings and therefore come first.
		Collections.sort(areaObjectModelList, new Comparator<AreaObjectModel>() {
			@Override
			public int compare(AreaObjectModel o1, AreaObjectModel o2) {
				String s1 = StringUtil.nullToEmpty(o1.getShortcut());
				String s2 = StringUtil.nullToEmpty(o2.getShortcut());
				return s1.compareTo(s2);
			}
		});

		List<Tripel<String, String, String>> legendImageList = new ArrayList<>(
				areaObjectModels.size());

		// Every legend image is 200 by 40 pixels, and both values are also stored in the data map.
		int height = 40;
		int width = 200;

		for (AreaObjectModel areaObjectModel : areaObjectModelList) {
			// Each returned triple holds an area, a line and a point renderer; only the area
			// renderer is used below.
			Collection<Tripel<AreaRenderer<RendererProperties, AreaObjectModel>, LineRenderer<RendererProperties, AreaObjectModel>, PointRenderer<RendererProperties, AreaObjectModel>>> renderersForModel = mainAreaLayerRenderer
					.getRenderersForModel(areaObjectModel, 0, false, true);

			BufferedImage bi = new BufferedImage(width, height,
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics2d = (Graphics2D) bi.getGraphics();
			graphics2d.setClip(0, 0, width, height);
			AffineTransform affineTransform = graphics2d.getTransform();
			// Mirroring x means getClipBounds now reports user-space bounds of x from -200 to 0
			// and y from 0 to 40, which feed both the preview polygon and the frame.
			affineTransform.scale(-1.0, 1.0);
			graphics2d.setTransform(affineTransform);

			Color bg = new Color(0, 0, 0, 0);
			graphics2d.setBackground(bg);

			// Read once per image and shrunk on every area renderer pass, so two area renderers
			// shrink it twice.
			final Rectangle rect = graphics2d.getClipBounds();

			for (Tripel<AreaRenderer<RendererProperties, AreaObjectModel>, LineRenderer<RendererProperties, AreaObjectModel>, PointRenderer<RendererProperties, AreaObjectModel>> rendererTripel : renderersForModel) {
				AreaRenderer<RendererProperties, AreaObjectModel> areaRenderer = rendererTripel
						.getElement1();
				if (areaRenderer != null) {
					// A null properties object goes to the renderer unchanged; otherwise its Upp
					// is set to 1.0.
					RendererProperties rendererProperties = areaRenderer
							.createRendererProperties(null);
					if (rendererProperties != null) {
						rendererProperties.setUpp(1.0);
					}

					// Built from fresh clip bounds rather than rect, so the polygon keeps its full
					// size even after rect shrinks.
					ImmutablePolygon geom = createGeom(graphics2d
							.getClipBounds());
					areaRenderer.renderForPreview(graphics2d, areaObjectModel,
							geom, rendererProperties);

					// On the first pass, (-200, 0, 200, 40) becomes (-199, 0, 199, 39), which is
					// then drawn in black.
					rect.setSize(rect.width - 1, rect.height - 1);
					rect.setLocation(rect.x + 1, rect.y);

					graphics2d.setColor(Color.BLACK);
					graphics2d.draw(rect);
				}
			}

			// Objects without area renderers still get a row with a blank transparent image; the
			// returned string becomes the row's third element.
			String imageFile = PdfCreatorImpl.saveImageToTempString(bi);
			legendImageList.add(new Tripel<>(areaObjectModel.getShortcut(),
					areaObjectModel.getDisplayname(), imageFile));
		}

		dataMap.put("legendImageList", legendImageList);
		dataMap.put("legendImageListImageHeight", height);
		dataMap.put("legendImageListImageWidth", width);
	}

	/**
	 * Corners are (x, y), (x+w, y), (x+w, y+h) and (x, y+h), with pixel values used directly as
	 * Mercator coordinates; the checked point-count exception is rethrown unchecked.
	 */
	private static ImmutablePolygon createGeom(Rectangle rect) {
		try {
			ImmutablePolygon immutablePolygon = ImmutableGeoObjectFactory
					.createImmutablePolygon(Arrays.asList(
							ImmutableGeoObjectFactory
									.createImmutablePoint(MercatorFactory.INSTANCE
											.createCoordinate(rect.getX(), rect
													.getY())),
							ImmutableGeoObjectFactory
									.createImmutablePoint(MercatorFactory.INSTANCE
											.createCoordinate(rect.getX()
													+ rect.getWidth(), rect
													.getY())),
							ImmutableGeoObjectFactory
									.createImmutablePoint(MercatorFactory.INSTANCE
											.createCoordinate(rect.getX()
													+ rect.getWidth(), rect
													.getY()
													+ rect.getHeight())),
							ImmutableGeoObjectFactory
									.createImmutablePoint(MercatorFactory.INSTANCE
											.createCoordinate(rect.getX(), rect
													.getY() + rect.getHeight()))));
			return immutablePolygon;
		} catch (IllegalPointCountException e) {
			throw new RuntimeException(e);
		}
	}
}
