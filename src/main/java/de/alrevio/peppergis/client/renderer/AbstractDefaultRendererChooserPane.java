/*
 * Builds a Swing panel for picking a global default renderer and its parameters: a combo box of
 * renderer types sits on top, and a card panel below holds one settings pane per type. Picking a
 * type in the combo shows that type's card. Subclasses decide which types are offered and which
 * one is the fallback. loadValues resolves the stored type, selects it and has its pane load the
 * parameters from keys under prefix + ".parameter.". createProperties writes the same layout back,
 * so its result can later be passed to loadValues as tempProps.
 */
package de.alrevio.peppergis.client.renderer;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JPanel;

import org.apache.commons.lang.ArrayUtils;

/**
 * This Pane is used to choose the Renderer and Parameters as global default
 * 
 */
public abstract class AbstractDefaultRendererChooserPane extends JPanel {

	private static final long serialVersionUID = -3023919084882170456L;

	/**
	 * Offers only the types from getRendererTypes; its selection decides which card is shown and
	 * which pane createProperties reads.
	 */
	private EnumComboBox<RendererType> rendererTypes;

	/**
	 * Each card is registered under its RendererType.name(), and cardLayout.show switches cards by
	 * that name.
	 */
	private JPanel card;

	private CardLayout cardLayout;

	/**
	 * Filled in the same loop that adds the cards, so its keys are exactly the card names;
	 * loadValues and createProperties get the active pane from here.
	 */
	private Map<RendererType, AbstractDefaultRendererSettingsPane> rendererPanes;

	// use the static methods to get centralized properties (not for project
	// files)
	private ModelEnviroment modelEnviroment;

	/**
	 * Create the panel.
	 */
	public AbstractDefaultRendererChooserPane(ModelEnviroment modelEnviroment,
			WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2,
			WidthUnifier componentWidthUnifier2) {
		super(new BorderLayout());

		// Must be assigned before buildLayout, because createRendererSettingsPane hands it to the
		// icon point pane while the layout is built.
		this.modelEnviroment = modelEnviroment;
		buildLayout(labelWidthUnifier1, componentWidthUnifier1,
				labelWidthUnifier2, componentWidthUnifier2);

	}

	/**
	 * Forwards the flag to the combo and to every card, including the hidden ones, so switching
	 * type later does not reveal an editable pane.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		rendererTypes.setEnabled(enabled);
		for (int i = 0; i < card.getComponentCount(); i++) {
			card.getComponent(i).setEnabled(enabled);
		}
	}

	/**
	 * Loads the selected renderer and its parameters into this Pane.
	 * 
	 * @param prefix
	 */
	public void loadValues(String prefix, Properties tempProps) {
		// loads properties either from tempProps or, if missing there, from
		// the global default properties
		Properties properties = ModelEnviroment.getProperties();

		// A null tempProps counts as "no entry", so the lookup falls through to the global
		// properties.
		String rendererTypeString = tempProps == null ? null : tempProps
				.getProperty(prefix);
		if (rendererTypeString == null) {
			rendererTypeString = properties.getProperty(prefix);
		}
		RendererType rendererType = null;
		try {
			// valueOf throws when the name is null (absent in both sources) or unknown; either way
			// the subclass default is used.
			rendererType = RendererType.valueOf(rendererTypeString);
		} catch (Exception ex) {
			rendererType = getDefaultRendererType();
		}
		// A valid name that this subclass does not offer also falls back, so a stored "CIRCLE"
		// shown in the area chooser becomes PLAIN.
		if (!ArrayUtils.contains(getRendererTypes(), rendererType)) {
			rendererType = getDefaultRendererType();
		}
		rendererTypes.setSelectedValue(rendererType);
		AbstractDefaultRendererSettingsPane rendererSettingsPane = rendererPanes
				.get(rendererType);
		// Parameters live under a sub-prefix, so with prefix "area" the pane reads keys such as
		// "area.parameter.COLOR".
		rendererSettingsPane.loadValues(prefix + ".parameter.", tempProps);
		// Shows the resolved card explicitly, so the visible pane matches the combo even without
		// relying on its listener.
		cardLayout.show(card, rendererType.name());

	}

	/**
	 * Runs from the constructor, so the abstract getRendererTypes is called before any subclass
	 * constructor body has run.
	 */
	private void buildLayout(WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2,
			WidthUnifier componentWidthUnifier2) {
		RendererType[] rendererTypes = getRendererTypes();
		this.rendererTypes = new EnumComboBox<RendererType>(RendererType.class,
				false, rendererTypes);
		this.rendererTypes.addActionListener(new RenderTypeActionListener());
		JPanel rendererTypePanel = new JPanel(new BorderLayout());
		rendererTypePanel.add(this.rendererTypes, BorderLayout.WEST);
		this.add(rendererTypePanel, BorderLayout.NORTH);

		// card parts
		this.cardLayout = new CardLayout();
		card = new JPanel(cardLayout);
		rendererPanes = new HashMap<RendererType, AbstractDefaultRendererSettingsPane>();

		this.add(card, BorderLayout.CENTER);

		// Iterates the local array, which shadows the combo field of the same name; the card and
		// map order follows the order the subclass returns.
		for (RendererType rendererType : rendererTypes) {
			// The same four unifiers are handed to every pane, so all cards share them.
			AbstractDefaultRendererSettingsPane rendererSettingsPane = createRendererSettingsPane(
					rendererType, labelWidthUnifier1, componentWidthUnifier1,
					labelWidthUnifier2, componentWidthUnifier2);
			card.add(rendererSettingsPane, rendererType.name());
			rendererPanes.put(rendererType, rendererSettingsPane);
		}
	}

	/**
	 * Maps each type to its concrete settings pane. The icon point pane gets the model environment
	 * and only the first label/component unifier pair. A type with no case throws.
	 */
	private AbstractDefaultRendererSettingsPane createRendererSettingsPane(
			RendererType rendererType, WidthUnifier labelWidthUnifier1,
			WidthUnifier componentWidthUnifier1,
			WidthUnifier labelWidthUnifier2, WidthUnifier componentWidthUnifier2) {
		// switch - to match all RendererTypes in ui with type creation

		switch (rendererType) {
		case CIRCLE:
			return new CircleDefaultRendererSettingsPane(labelWidthUnifier1,
					componentWidthUnifier1, labelWidthUnifier2,
					componentWidthUnifier2);
		case DASH_LINE:
			return new DashLineDefaultRendererSettingsPane(labelWidthUnifier1,
					componentWidthUnifier1, labelWidthUnifier2,
					componentWidthUnifier2);
		case HATCH_QUAD:
			return new HatchQuadDefaultRendererSettingsPane(labelWidthUnifier1,
					componentWidthUnifier1, labelWidthUnifier2,
					componentWidthUnifier2);
		case ICON_POINT:
			return new IconPointDefaultRendererSettingsPane(this.modelEnviroment, labelWidthUnifier1,
					componentWidthUnifier1);
		case INVISIBLE:
			return null;
		case ISOSCELES_TRIANGLE:
			return new IsoscelesTriangleDefaultRendererSettingsPane(
					labelWidthUnifier1, componentWidthUnifier1,
					labelWidthUnifier2, componentWidthUnifier2);
		case PLAIN:
			return new PlainDefaultRendererSettingsPane(labelWidthUnifier1,
					componentWidthUnifier1, labelWidthUnifier2,
					componentWidthUnifier2);
		case RECTANGLE:
			return new RectangleDefaultRendererSettingsPane(labelWidthUnifier1,
					componentWidthUnifier1, labelWidthUnifier2,
					componentWidthUnifier2);
		case SOLID_LINE:
			return new SolidLineDefaultRendererSettingsPane(labelWidthUnifier1,
					componentWidthUnifier1, labelWidthUnifier2,
					componentWidthUnifier2);
		case RANDOM_AREA:
			return new RandomAreaDefaultRendererSettingsPane(
					labelWidthUnifier1, componentWidthUnifier1,
					labelWidthUnifier2, componentWidthUnifier2);
		case HATCH_LINE:
			return new HatchLineDefaultRendererSettingsPane(labelWidthUnifier1,
					componentWidthUnifier1, labelWidthUnifier2,
					componentWidthUnifier2);
		default:
			throw new RuntimeException();

		}

	}

	/**
	 * Implementations run during super construction, so they must not read subclass instance
	 * fields, which are not yet initialised at that point.
	 */
	protected abstract RendererType[] getRendererTypes();

	/**
	 * Must be one of getRendererTypes, since loadValues looks up its pane in rendererPanes and its
	 * card by name.
	 */
	protected abstract RendererType getDefaultRendererType();

	/**
	 * Keeps the visible card in step with the combo selection whenever the user picks another
	 * type.
	 */
	private class RenderTypeActionListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			RendererType rendererType = rendererTypes.getSelectedValue();
			cardLayout.show(card, rendererType.name());

		}

	}

	/**
	 * Create properties from this Pane (for saving externalyl) a MUST!
	 * 
	 * @param prefix
	 */
	public Properties createProperties(String prefix) {
		// Builds a fresh Properties holding only this pane's keys: the type name under prefix,
		// then each parameter under prefix + ".parameter." + constant name.
		Properties properties = new Properties();
		RendererType rendererType = rendererTypes.getSelectedValue();
		properties.setProperty(prefix, rendererType.name());
		AbstractDefaultRendererSettingsPane rendererSettingsPane = rendererPanes
				.get(rendererType);
		rendererSettingsPane.addProperties(properties, prefix + ".parameter.");
		return properties;
	}

}
