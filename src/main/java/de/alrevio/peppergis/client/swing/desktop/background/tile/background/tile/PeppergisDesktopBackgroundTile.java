package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;

import java.awt.Component;
import java.util.Collections;

import org.ralsarix.swing.desktop.AbstractDesktopBackgroundSubTile;
import org.ralsarix.swing.desktop.DefaultDesktopBackgroundTile;

/**
 * The Class PeppergisDesktopBackgroundTile.
 *
 * @param <T>
 *            the generic type
 */
public abstract class PeppergisDesktopBackgroundTile<T extends BackgroundTileParameter> extends
		DefaultDesktopBackgroundTile<PeppergisDesktopBackgroundTileKey<T>> {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 6622543716077745836L;

	/**
	 * Instantiates a new peppergis desktop background tile.
	 *
	 * @param subTiles
	 *            the sub tiles
	 * @param key
	 *            the key
	 */
	public PeppergisDesktopBackgroundTile(AbstractDesktopBackgroundSubTile[][] subTiles, PeppergisDesktopBackgroundTileKey<T> key) {
		super(subTiles, key);
	}

	// model environment with the dashboard flag set
	protected static ModelEnviroment createModelEnviroment(Component parent) {
		// The module set is empty and DASHBOARD is the only flag, so every tile subclass uses this
		// same context.
		return new ModelEnviroment(parent,
				new PeppergisModuleContext(Collections.emptySet(), Collections.singleton(PeppergisModuleContext.Flag.DASHBOARD)));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.ralsarix.swing.desktop.DefaultDesktopBackgroundTile#isAllowed()
	 */
	@Override
	public final boolean isAllowed() {
		// Declared final and always true, so no subclass can hide a tile through this check.
		return true;
	}
}
