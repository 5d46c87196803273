/*
 * Area version of the filter pattern relation editor, filling the generic pane's factory hooks
 * with area model types. New relations start with the invisible renderer, and renderer panes are
 * built per renderer type, all sharing one parameter factory and one combo box type. New layer
 * relations are empty area objects wrapped for the generic code. A distribution order checkbox is
 * added above the generic content, loaded from and saved to the attached area setup model; it
 * exists only after getUpperLayerComponent has run, so fillValues, adaptValuesToModel and
 * setEnabled depend on that call coming first.
 */
package de.alrevio.peppergis.simplebasearea.gui.filter.pattern;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractHatchLineRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractHatchQuadRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractInvisibleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractPlainRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractRendererPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternParameterModelImpl;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternRelationModelImpl;
import de.alrevio.peppergis.client.model.area.AreaFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.util.wrapper.area.filter.AreaFilterPatternParameterModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.area.filter.AreaFilterPatternRelationAreaLayerRelationModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.area.filter.AreaFilterPatternRelationModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.simplebasearea.gui.attribute.AreaFilterComboBox;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;
import de.alrevio.util.common.PrimitiveUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class AreaFilterPatternRelationPane
		extends
		AbstractFilterPatternRelationPane<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> {

	private static final long serialVersionUID = -673937107665871405L;
	/**
	 * Created in getUpperLayerComponent and null until then; it mirrors the setup's distribution
	 * order flag.
	 */
	private JCheckBox distributionOrder;

	public AreaFilterPatternRelationPane(
			Window parent,
			ModelEnviroment modelEnviroment,
			ModelFilterPatternSetup<AreaFilterPatternSetupModel, AreaFilterPatternRelationModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		super(parent, modelEnviroment, modelFilterPatternSetup);
	}

	@Override
	protected ModelFilterPatternRelation<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> createModelFilterPatternRelation() {
		AreaFilterPatternRelationModel areaFilterPatternRelationModel = new AreaFilterPatternRelationModelImpl();
		// New relations default to the invisible renderer, which is one of the four types
		// createRendererPane can build.
		areaFilterPatternRelationModel.setRendererType(RendererType.INVISIBLE);
		// The raw model is returned inside its wrapper, the type the generic pane works with.
		return new AreaFilterPatternRelationModelWrapper(areaFilterPatternRelationModel);
	}

	@Override
	protected AbstractRendererPane<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, ?, ?, AreaFilterPatternRelationAreaLayerRelationModel> createRendererPane(
			RendererType rendererType) {
		// Switching on a null type throws NullPointerException, and a type outside the four cases
		// yields null. The cases match the array from getValidRendererTypes one for one.
		switch (rendererType) {
		case INVISIBLE:
			// The four anonymous panes differ only in their base class. Each delegates parameter
			// creation to the outer private factory and builds a new area filter combo box from
			// this pane's model environment whenever it is asked.
			return new AbstractInvisibleRendererPane<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel>() {

				private static final long serialVersionUID = -3201249465130789681L;

				@Override
				protected ModelFilterPatternParameter<AreaFilterPatternParameterModel, AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					// The call is qualified with the outer class because the anonymous class
					// overrides a method of the same name, and an unqualified call would recurse
					// into itself.
					return AreaFilterPatternRelationPane.this.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<AreaFilterModel> createNewFilterComboBox() {
					// A new combo box per call, tied to the outer pane's environment rather than
					// to any state of the renderer pane.
					return new AreaFilterComboBox(AreaFilterPatternRelationPane.this.getModelEnviroment());
				}
			};
		case PLAIN:
			return new AbstractPlainRendererPane<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel>() {

				private static final long serialVersionUID = 816097423004893858L;

				@Override
				protected ModelFilterPatternParameter<AreaFilterPatternParameterModel, AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return AreaFilterPatternRelationPane.this.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<AreaFilterModel> createNewFilterComboBox() {
					return new AreaFilterComboBox(AreaFilterPatternRelationPane.this.getModelEnviroment());
				}
			};
		case HATCH_QUAD:
			return new AbstractHatchQuadRendererPane<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel>() {

				private static final long serialVersionUID = -2703249703262003000L;

				@Override
				protected ModelFilterPatternParameter<AreaFilterPatternParameterModel, AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return AreaFilterPatternRelationPane.this.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<AreaFilterModel> createNewFilterComboBox() {
					return new AreaFilterComboBox(AreaFilterPatternRelationPane.this.getModelEnviroment());
				}
			};
		case HATCH_LINE:
			return new AbstractHatchLineRendererPane<AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterPatternParameterModel, AreaFilterModel, AttributeValueFilterModel, AreaFilterPatternRelationAreaLayerRelationModel>() {

				private static final long serialVersionUID = 5298882777501650054L;

				@Override
				protected ModelFilterPatternParameter<AreaFilterPatternParameterModel, AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return AreaFilterPatternRelationPane.this.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<AreaFilterModel> createNewFilterComboBox() {
					return new AreaFilterComboBox(AreaFilterPatternRelationPane.this.getModelEnviroment());
				}
			};
		default:
			return null;
		}
	}

	@Override
	protected RendererType[] getValidRendererTypes() {
		// Every entry has a matching case in createRendererPane, so none of these types makes it
		// return null; adding a type here needs a case there too.
		return new RendererType[] { RendererType.INVISIBLE, RendererType.PLAIN, RendererType.HATCH_QUAD, RendererType.HATCH_LINE };
	}

	private ModelFilterPatternParameter<AreaFilterPatternParameterModel, AreaFilterPatternRelationModel, AreaFilterPatternSetupModel, AreaFilterModel, AreaFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
		// Each parameter starts as a fresh, empty area parameter model, shared by all four
		// renderer panes through their overrides.
		AreaFilterPatternParameterModel areaFilterPatternParameterModel = new AreaFilterPatternParameterModelImpl();
		return new AreaFilterPatternParameterModelWrapper(areaFilterPatternParameterModel);
	}

	@Override
	protected SetupLayerRelation<AreaFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> createSetupLayerRelation() {
		// Each call returns a fresh, unfilled layer relation, wrapped so the generic pane sees it
		// as a SetupLayerRelation over area layers.
		return new AreaFilterPatternRelationAreaLayerRelationModelWrapper(new AreaFilterPatternRelationAreaLayerRelationModelImpl());
	}

	@Override
	protected Component getUpperLayerComponent() {
		// The checkbox sits at the west edge of a BorderLayout panel, so it keeps its preferred
		// width instead of stretching across the row.
		final JPanel panel = new JPanel(new BorderLayout());
		// Assigning the field here is what lets the later fill, adapt and enable calls work.
		// Calling this method again replaces the field with a new checkbox, and the older one is
		// no longer updated.
		this.distributionOrder = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder"));
		panel.add(this.distributionOrder, BorderLayout.WEST);
		return panel;
	}

	@Override
	protected void fillValues() {
		// The generic values are filled first, then the checkbox reads the flag from the setup
		// model attached to the wrapper.
		super.fillValues();
		AreaFilterPatternSetupModel areaFilterPatternSetupModel = this.getModelFilterPatternSetup().getAttachedObject();
		// The stored flag may be null, so it goes through PrimitiveUtil.nullToFalse before
		// reaching setSelected, which takes a primitive boolean.
		this.distributionOrder.setSelected(PrimitiveUtil.nullToFalse(areaFilterPatternSetupModel.getDistributionOrderActive()));
	}

	@Override
	public void adaptValuesToModel() {
		// Writes back to the same attached setup object that fillValues read, so an unchanged
		// checkbox stores the value it showed. After this call the flag is always set from the
		// checkbox's boolean.
		super.adaptValuesToModel();
		AreaFilterPatternSetupModel areaFilterPatternSetupModel = this.getModelFilterPatternSetup().getAttachedObject();
		areaFilterPatternSetupModel.setDistributionOrderActive(this.distributionOrder.isSelected());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The checkbox lies outside the generic content, so it is enabled and disabled here
		// alongside the superclass call.
		this.distributionOrder.setEnabled(enabled);
	}
}
