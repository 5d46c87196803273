package de.alrevio.peppergis.configuration.gui.admin.user.backgroundtile;

import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class AbstractBackgroundTileConfigurationPane<T extends BackgroundTileParameter> extends JPanel {
	
	private static final long serialVersionUID = 7551101377728297507L;
	
	
	public AbstractBackgroundTileConfigurationPane(LayoutManager layout, final T param, BackgroundTileParameterCache backgroundTileParameterCache) {
		super(layout);
		// buildLayout runs inside this constructor, before subclass field initializers run. A
		// subclass field assigned in buildLayout must have no initializer, or the initializer
		// overwrites it afterwards.
		buildLayout(param, backgroundTileParameterCache);
	}
	
	
	/**
	 * Erzeugt das Layout.
	 * @param param Parameter
	 * @param backgroundTileParameterCache Parameter cache
	 */
	protected abstract void buildLayout(T param, BackgroundTileParameterCache backgroundTileParameterCache);
	
	
	/**
	 * Legt fest, ob Eingaben möglich sind.
	 * @param isEditable Flag
	 */
	public abstract void setEditable(boolean isEditable);
	
	
	/**
	 * Erzeugt ein Parameterobjekt aus den Eingabedaten.
	 * @return Parameterobjekt
	 */
	protected abstract T getParam();
	
}
