/*
 * Shows the number of parcels that could not be geocoded, with a parcel icon, and opens those
 * parcels for editing on click. refreshInternal stores the count from the street-net caller, and
 * getNodes and isClickable read it. mouseClicked fetches the parcels themselves on a background
 * worker and hands them to the data manager view.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.parcel;

import de.alrevio.peppergis.client.data.DataManagerAccess;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.DrawnLineValueTile;
import de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile.PeppergisDesktopBackgroundTileKey;
import de.alrevio.peppergis.client.util.backgroundtile.EmptyBackgroundTileParameter;
import de.alrevio.peppergis.type.user.BackgroundTileType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.swing.blocking.AbstractSwingWorker;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.imageio.ImageIO;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.datatypes.Tupel;

public class ParcelDrawnTile extends DrawnLineValueTile<EmptyBackgroundTileParameter> {

	private static final long serialVersionUID = 4805352509333920354L;

	/**
	 * Loaded once when the class is initialized; a read failure is rethrown unchecked, so the
	 * class cannot be used without the image.
	 */
	private static final Image PARCEL;

	static {
		try {
			PARCEL = ImageIO.read(ParcelDrawnTile.class.getResourceAsStream("/images/desktopbackground/parcel.png"));
		} catch (final IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Null until the first refresh; getNodes then shows an empty value and isClickable returns
	 * false.
	 */
	private Integer count;
	private DesktopClientApplication<? extends InternalFrame> application;

	public ParcelDrawnTile(final DesktopClientApplication<? extends InternalFrame> application) {
		super(
				new PeppergisDesktopBackgroundTileKey<EmptyBackgroundTileParameter>(BackgroundTileType.PARCEL,
						new EmptyBackgroundTileParameter()),
				null, "messages.data", "messages.desktop.background.tile.nonGeocodableParcels");
		this.application = application;
	}

	@Override
	protected List<Tupel<LineText, LineText>> getNodes() {
		final List<Tupel<LineText, LineText>> result = new ArrayList<Tupel<LineText, LineText>>(1);

		Color color = null;
		String value = "";

		// A null count leaves the value blank and uncoloured; any count above zero is painted red,
		// while zero is shown without a colour.
		if (this.count != null) {
			if (this.count > 0) {
				color = Color.RED;
			}
			value = FormUtil.intToString1000Dots(this.count.longValue());
		}

		// The left column holds the icon instead of text, which is why the line-height and offset
		// overrides below exist.
		result.add(new Tupel<LineText, LineText>(new LineText(PARCEL), new LineText(value, color)));
		return result;
	}

	@Override
	protected void mouseClicked() {
		if (this.isClickable()) {
			final AbstractSwingWorker<Void> sw = new AbstractSwingWorker<Void>(
					ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"),
					ModelEnviroment.getDesktopClientApplication()) {

				@Override
				protected Void doBackground() {
					final Collection<ParcelModel> models = ParcelDrawnTile.this.getModelEnviroment().getAllCaller()
							.getStreetNetCaller().fetchNonGeocodedParcels();
					// The parcel list is fetched again on click rather than taken from the
					// refresh, and the view is opened only if it is not empty.
					if (!models.isEmpty()) {
						DataManagerAccess.showModels(application, models);
					}
					return null;
				}

				@Override
				protected void doAfter(final Void t) {
				}
			};
			sw.execute();
		}
	}

	@Override
	protected void refreshInternal() {
		final int nonCount = this.getModelEnviroment().getAllCaller().getStreetNetCaller().countNonGeocodedParcels();

		this.count = nonCount;
	}

	/**
	 * @return 5 minutes
	 */
	@Override
	protected int getRefreshIntervalInSeconds() {
		return 5 * 60;
	}

	@Override
	protected int modifyLineHeightForImage(final int lineHeight) {
		// Halves the line height used for the icon row, e.g. 40 becomes 20.
		return lineHeight / 2;
	}

	@Override
	protected int getRightValueAdd(final int lineHeight) {
		// Shifts the value by half the line height minus 15, e.g. a line height of 40 gives 5 and
		// one of 20 gives -5.
		return lineHeight / 2 - 15;
	}

	@Override
	protected PeppergisModule getModule() {
		return PeppergisModule.DATE_MANAGER;
	}

	@Override
	protected boolean isClickable() {
		// Needs the DATE_MANAGER module and a positive count, so a tile showing zero or nothing
		// does nothing on click.
		return ModelEnviroment.getUserInformation().hasModule(PeppergisModule.DATE_MANAGER, false)
				&& this.count != null && this.count > 0;
	}

}
