/*
 * Lets the user pick a default renderer type from a fixed subset and edit that type's parameters,
 * then saves both as properties. A combo box holds the subset, and a card layout holds one
 * settings pane per type, keyed by the type's name. Selecting in the combo flips the visible card.
 * loadValues selects the stored type and fills its pane. createProperties writes out only the
 * selected type and its parameters. Subclasses choose the subset and the fallback type, and both
 * hooks are already called from this constructor.
 */
package de.alrevio.peppergis.configuration.gui.renderer;

import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.type.RendererType;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JPanel;

import org.apache.commons.lang.ArrayUtils;

public abstract class AbstractDefaultRendererChooserPane extends JPanel
{
	private static final long serialVersionUID = -3023919084882170456L;

	/**
	 * Lists exactly the types returned by getRendererTypes, so a selection is always one that has
	 * a settings pane in rendererPanes.
	 */
	private EnumComboBox<RendererType> rendererTypes;
	/**
	 * Each card is registered under RendererType.name(), which is the string cardLayout.show uses
	 * to switch cards.
	 */
	private JPanel card;
	private CardLayout cardLayout;
	/**
	 * Holds the same panes as the card panel, so a type can be looked up without going through the
	 * layout.
	 */
	private Map<RendererType, AbstractDefaultRendererSettingsPane> rendererPanes;
	
	private ModelEnviroment modelEnviroment;
		
	public AbstractDefaultRendererChooserPane(final ModelEnviroment modelEnviroment)
	{
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}
		
	/**
	 * Enables or disables each card, not only the visible one, so switching types later keeps the
	 * state consistent.
	 */
	@Override
	public void setEnabled(final boolean b)
	{
		super.setEnabled(b);
		this.rendererTypes.setEnabled(b);
		for(int i = 0; i < this.card.getComponentCount(); i++)
			this.card.getComponent(i).setEnabled(b);
	}
	
	/**
	 * Lookup order for the type is tempProps, then the global properties, then the subclass
	 * default. For example, if tempProps is null and the global value is "HATCH_QUAD", an area
	 * chooser selects HATCH_QUAD. If the value is "CIRCLE", which is outside the area subset, it
	 * falls back to PLAIN.
	 */
	public void loadValues(final String key, final Properties tempProps)
	{
		Properties properties = ModelEnviroment.getProperties();
		
		String rendererTypeString = tempProps == null ? null : tempProps.getProperty(key);

		if (rendererTypeString == null)
			rendererTypeString = properties.getProperty(key);
		
		// A missing key gives valueOf(null), and an unknown name also fails; both throw, and the
		// catch turns either case into the default type.
		RendererType rendererType = null;
		try
			{
			rendererType = RendererType.valueOf(rendererTypeString);	
			}
		catch (Exception ex)
			{
			rendererType = getDefaultRendererType();
			}

		// A valid enum name that this chooser does not offer would find no pane in rendererPanes,
		// so it is also replaced by the default.
		if (!ArrayUtils.contains(getRendererTypes(), rendererType))
			rendererType = getDefaultRendererType();
		
		this.rendererTypes.setSelectedValue(rendererType);
		
		AbstractDefaultRendererSettingsPane rendererSettingsPane = rendererPanes.get(rendererType);
		// Parameter keys are nested under the type key. For example, key "x" gives keys such as
		// "x.parameter.COLOR".
		rendererSettingsPane.loadValues(key + ".parameter.", tempProps);
		cardLayout.show(card, rendererType.name());
	}

	/**
	 * Runs from the constructor, so getRendererTypes and the pane factory run before any subclass
	 * field initializers.
	 */
	private void buildLayout()
	{
		RendererType[] rendererTypes = getRendererTypes();
		this.rendererTypes = new EnumComboBox<RendererType>(RendererType.class, false, rendererTypes);
		this.rendererTypes.addActionListener(new RenderTypeActionListener());
		add(this.rendererTypes, BorderLayout.NORTH);

		cardLayout = new CardLayout();
		card = new JPanel(cardLayout);
		rendererPanes = new HashMap<RendererType, AbstractDefaultRendererSettingsPane>();
		
		add(card, BorderLayout.CENTER);
		// Creates one settings pane per offered type, in the order the subclass lists them.
		for(RendererType rendererType : rendererTypes)
			{
			AbstractDefaultRendererSettingsPane rendererSettingsPane = createRendererSettingsPane(rendererType);
			card.add(rendererSettingsPane, rendererType.name());
			rendererPanes.put(rendererType, rendererSettingsPane);
			}
	}
	
	/**
	 * Maps each renderer type to its own settings pane. Only ICON_POINT receives the model
	 * environment. An enum value not listed here throws.
	 */
	private AbstractDefaultRendererSettingsPane createRendererSettingsPane(RendererType rendererType)
	{
		switch (rendererType)
			{
			case CIRCLE:
				return new CircleDefaultRendererSettingsPane();
			case DASH_LINE:
				return new DashLineDefaultRendererSettingsPane();
			case HATCH_QUAD:
				return new HatchQuadDefaultRendererSettingsPane();
			case ICON_POINT:
				return new IconPointDefaultRendererSettingsPane(modelEnviroment);
			case INVISIBLE:
				return null;
			case ISOSCELES_TRIANGLE:
				return new IsoscelesTriangleDefaultRendererSettingsPane();
			case PLAIN:
				return new PlainDefaultRendererSettingsPane();
			case RECTANGLE:
				return new RectangleDefaultRendererSettingsPane();
			case SOLID_LINE:
				return new SolidLineDefaultRendererSettingsPane();
			case RANDOM_AREA:
				return new RandomAreaDefaultRendererSettingsPane();
			case HATCH_LINE:
				return new HatchLineDefaultRendererSettingsPane();
			default:
				throw new RuntimeException();
			}
	}	
	
	protected abstract RendererType[] getRendererTypes();
	protected abstract RendererType getDefaultRendererType();
	
	/**
	 * Only switches the visible card. The pane's values are left as they were, so edits survive
	 * switching back and forth.
	 */
	private class RenderTypeActionListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent e)
			{
			RendererType rendererType = rendererTypes.getSelectedValue();
			cardLayout.show(card, rendererType.name());
			}
	}

	/**
	 * Writes prefixKey mapped to the selected type's name, plus that pane's parameters under
	 * prefixKey + ".parameter.". Panes for types that are not selected contribute nothing.
	 */
	public Properties createProperties(final String prefixKey)
	{
		Properties properties = new Properties();
		RendererType rendererType = rendererTypes.getSelectedValue();
		properties.setProperty(prefixKey, rendererType.name());
		AbstractDefaultRendererSettingsPane rendererSettingsPane = rendererPanes.get(rendererType);
		rendererSettingsPane.addProperties(properties, prefixKey + ".parameter.");
		return properties;
	}
}
