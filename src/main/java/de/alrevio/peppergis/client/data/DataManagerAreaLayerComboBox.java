/*
 * Combo box that lists area layers, optionally headed by a placeholder item standing for all
 * layers. Layers come either from a given collection or from the area caller, filtered by
 * discriminators, an exclusion list and the user's writable layer ids. A wrapping renderer shows
 * the placeholder text and each layer's display name. A key listener jumps to the first layer
 * whose name starts with the typed letter, and getLayer maps the placeholder back to null.
 */
package de.alrevio.peppergis.client.data;

import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.area.AreaLayerProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class DataManagerAreaLayerComboBox extends JComboBox<Object> 
	implements AreaLayerProvider {

	private static final long serialVersionUID = -1364108468780621071L;
	
	/**
	 * When true, index 0 holds the placeholder String rather than an AreaLayerModel. preselect,
	 * setSelectedItem and getLayer all rely on this.
	 */
	private boolean emptyItem;
	
	public DataManagerAreaLayerComboBox(final ModelEnviroment modelEnviroment, final boolean emptyItem,
			final AreaObjectGenInfoDiscriminator... areaObjectGenInfoDiscriminators) {
		this(modelEnviroment, emptyItem, areaObjectGenInfoDiscriminators, false);
	}
	
	public DataManagerAreaLayerComboBox(final ModelEnviroment modelEnviroment, final boolean emptyItem,
			final AreaObjectGenInfoDiscriminator[] areaObjectGenInfoDiscriminators, 
			final boolean writableOnly) {
		this(fetchAreaLayers(modelEnviroment, areaObjectGenInfoDiscriminators, writableOnly, null), emptyItem);
	}
	
	public DataManagerAreaLayerComboBox(final ModelEnviroment modelEnviroment, final boolean emptyItem,
			final AreaObjectGenInfoDiscriminator[] areaObjectGenInfoDiscriminators, 
			final boolean writableOnly, Collection<AreaLayerModel> exclusions) {
		this(fetchAreaLayers(modelEnviroment, areaObjectGenInfoDiscriminators, writableOnly, exclusions), emptyItem);
	}
	
	/**
	 * With no layers, the box holds only the placeholder, if there is one, until setModels is
	 * called.
	 */
	public DataManagerAreaLayerComboBox(final boolean emptyItem) {
		this(null, emptyItem);
	}
	
	public DataManagerAreaLayerComboBox(final Collection<AreaLayerModel> t, final boolean emptyItem) {
		this.emptyItem = emptyItem;
		// The renderer wraps the look-and-feel default renderer and is set before setModels adds
		// the items.
		setRenderer(new Renderer<>(getRenderer()));
        setModels(t);
        addKeyListener(new KeyAdapter() {

        	        	@Override
        	        	public void keyPressed(KeyEvent e) {
        	        		super.keyPressed(e);
        	        		final char c = e.getKeyChar();
        	        		preselect(c);
        	        	}
        	        });
    }

    /**
     * Always picks the first match, so pressing the same letter again keeps the same layer. With
     * layers "Alpha" and "Apex", pressing 'a' or 'A' selects "Alpha".
     */
    private void preselect(char c) {
		c = Character.toLowerCase(c);
		
		final int count = getItemCount();
		Integer found = null;
		// Starting at 1 skips the placeholder, so the cast below only sees layers.
		for (int i = (emptyItem ? 1 : 0); i < count; ++i) {
			final AreaLayerModel layer = (AreaLayerModel)getItemAt(i);
			final String displayName = layer.getDisplayname().trim().toLowerCase();
			if (displayName.length() > 0) {
				char firstCharacter = displayName.charAt(0);
				if (firstCharacter == c) {
					found = i;
					break;
				}
			}
		}
		
		if (found != null) setSelectedIndex(found);
	}

	/**
	 * Replaces all items. The placeholder text comes from the message resolver and is framed as
	 * ">text<".
	 */
	public void setModels(Iterable<AreaLayerModel> t) {
        removeAllItems();
        if (emptyItem) addItem(">" + 
        		ModelEnviroment.getMessageResolver().resolveMessage("messages.data.layer.all") + "<");
        if (t != null) {
            for (final AreaLayerModel at : t) {
                addItem(at);
            }
        }
    }

	/**
	 * Requires a non-null modelEnviroment. Exclusions are matched with contains, that is by the
	 * layers' equals. A null exclusion collection skips that filter.
	 */
	private static Collection<AreaLayerModel> fetchAreaLayers(final ModelEnviroment modelEnviroment, 
			final AreaObjectGenInfoDiscriminator[] areaObjectGenInfoDiscriminators, 
			final boolean writableOnly, final Collection<AreaLayerModel> exclusions) {
		
		Collection<AreaLayerModel> areaLayersForType = modelEnviroment.getAllCaller().getAreaCaller().
				getAreaLayersForType(areaObjectGenInfoDiscriminators);
		
		if (exclusions != null) {
			final List<AreaLayerModel> filtered = new ArrayList<AreaLayerModel>(areaLayersForType.size());
			
			for (AreaLayerModel areaLayerModel : areaLayersForType) {
				if (!exclusions.contains(areaLayerModel)) {
					filtered.add(areaLayerModel);
				}
			}
			
			areaLayersForType = filtered;
		}
		
		
		if (writableOnly) {
			final UserInformation userInformation = ModelEnviroment.getUserInformation();
			// Keeps only layers whose id is among the user's layer ids for MARKET_1 and
			// AREA_MANAGER. The id set is fetched again for each layer.
			areaLayersForType = areaLayersForType.stream().filter(
					l -> userInformation.getAreaLayerIds(EnumSet.of(PeppergisModule.MARKET_1, 
					PeppergisModule.AREA_MANAGER), true).contains(l.getId())).
					collect(Collectors.toList());
		}
		
		return areaLayersForType;
	}

	private class Renderer<T> implements ListCellRenderer<T> {
    	
    	// Raw, as it also renders the placeholder String and the layers' names in place of T.
    	@SuppressWarnings("rawtypes")
    	private ListCellRenderer parent;

    	public Renderer(final ListCellRenderer<T> parent) {
			this.parent = parent;
		}

		@SuppressWarnings("unchecked")
		@Override
		public Component getListCellRendererComponent(final JList<? extends T> list, 
				final T value, final int index, final boolean isSelected, final boolean cellHasFocus) {

			// The placeholder String is passed through unchanged and layers become their string
			// representation, so the wrapped renderer only ever receives a String or null.
			final String string = value == null ? 
					null : 
						value instanceof String ?
								value.toString() :
								getStringRepresentation((AreaLayerModel)value);
			return parent.getListCellRendererComponent(list, string, index, isSelected, cellHasFocus);
		}

    }


    /**
     * Methode zum Liefern des Strings, der in der Combobox-Liste angezeigt
     * werden soll. Muss ggf. überschrieben werden.
     *
     * Die Default-Implementierung liefert den Anzeigenamen des Layers.
     */
    protected String getStringRepresentation(final AreaLayerModel t) {
        return t.getDisplayname();
    }

	public boolean isEmptyItem() {
		return emptyItem;
	}

	@Override
	public void setSelectedItem(Object anObject) {
		// A null selection selects the placeholder when there is one, instead of clearing the
		// selection.
		if (anObject == null && emptyItem) {
			super.setSelectedIndex(0);
		} else {
			super.setSelectedItem(anObject);
		}
	}

	@Override
	public AreaLayerModel getLayer() {
		// Returns null for the placeholder. With no selection, instanceof is false and the cast of
		// null also yields null.
		return getSelectedItem() instanceof String ? null : (AreaLayerModel)getSelectedItem();
	}
    
}
