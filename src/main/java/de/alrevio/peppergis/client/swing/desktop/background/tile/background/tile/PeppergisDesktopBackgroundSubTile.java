/*
 * Base for sub-tiles that share one background image, loaded once from SVG at 225 by 191 pixels
 * and passed to the superclass by every constructor. It also keeps the model environment given at
 * construction, which subclasses read through getModelEnviroment.
 */
package de.alrevio.peppergis.client.swing.desktop.background.tile.background.tile;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.Image;

import javax.swing.ImageIcon;

import org.ralsarix.swing.desktop.AbstractDesktopBackgroundSubTile;

public abstract class PeppergisDesktopBackgroundSubTile extends AbstractDesktopBackgroundSubTile {

	private static final long serialVersionUID = 6097298870352016991L;

	public static final Image BACKGROUND = SvgUtil.getSvgImage("/images/desktopbackground/background.svg", 225, 191);

	/**
	 * Stored as given; the other constructor arguments go only to the superclass.
	 */
	private ModelEnviroment modelEnviroment;

	public PeppergisDesktopBackgroundSubTile(ModelEnviroment modelEnviroment) {
		super(BACKGROUND);
		this.modelEnviroment = modelEnviroment;
	}

	public PeppergisDesktopBackgroundSubTile(ImageIcon icon, String title, ModelEnviroment modelEnviroment) {
		super(BACKGROUND, icon, title);
		this.modelEnviroment = modelEnviroment;
	}

	public PeppergisDesktopBackgroundSubTile(String title, ModelEnviroment modelEnviroment) {
		super(BACKGROUND, title);
		this.modelEnviroment = modelEnviroment;
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}
}
