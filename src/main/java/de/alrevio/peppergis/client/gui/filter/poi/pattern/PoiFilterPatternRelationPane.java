/*
 * Supplies the POI-specific factories for the generic filter pattern relation pane: new relations,
 * renderer panes, pattern parameters and area-layer relations. Each factory pairs a fresh POI
 * model object with its matching wrapper type, so the generic code only ever sees wrappers.
 * Renderer panes are built per RendererType as anonymous subclasses of the generic renderer panes.
 * These delegate parameter creation back to this pane and build a PoiFilterComboBox bound to this
 * pane's model environment. getValidRendererTypes and the switch in createRendererPane list the
 * same five types and must be kept in step.
 */
package de.alrevio.peppergis.client.gui.filter.poi.pattern;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterComboBox;
import de.alrevio.peppergis.client.gui.filter.pattern.AbstractFilterPatternRelationPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractCircleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractIconPointRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractInvisibleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractIsoscelesTriangleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractRectangleRendererPane;
import de.alrevio.peppergis.client.gui.filter.pattern.renderer.AbstractRendererPane;
import de.alrevio.peppergis.client.gui.filter.poi.PoiFilterComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternParameterModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternParameterModelImpl;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationAreaLayerRelationModelImpl;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationModel;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternRelationModelImpl;
import de.alrevio.peppergis.client.model.base.PoiFilterPatternSetupModel;
import de.alrevio.peppergis.client.model.filter.AttributeValueFilterModel;
import de.alrevio.peppergis.client.model.filter.PoiFilterModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternParameter;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternRelation;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelFilterPatternSetup;
import de.alrevio.peppergis.client.util.wrapper.poi.filter.PoiFilterPatternParameterModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.poi.filter.PoiFilterPatternRelationAreaLayerRelationModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.poi.filter.PoiFilterPatternRelationModelWrapper;
import de.alrevio.peppergis.type.RendererType;
import de.alrevio.peppergis.type.filter.SetupLayerRelation;

import java.awt.Window;

public class PoiFilterPatternRelationPane
		extends
		AbstractFilterPatternRelationPane<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> {

	private static final long serialVersionUID = 6593593043584255175L;

	public PoiFilterPatternRelationPane(
			final Window parent,
			final ModelEnviroment modelEnviroment,
			final ModelFilterPatternSetup<PoiFilterPatternSetupModel, PoiFilterPatternRelationModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> modelFilterPatternSetup) {
		super(parent, modelEnviroment, modelFilterPatternSetup);
	}

	/**
	 * Builds a new empty relation whose renderer type starts as INVISIBLE. This type is handled by
	 * createRendererPane and is also the first entry of getValidRendererTypes.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected ModelFilterPatternRelation<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> createModelFilterPatternRelation() {
		final PoiFilterPatternRelationModel poiFilterPatternRelationModel = new PoiFilterPatternRelationModelImpl();
		poiFilterPatternRelationModel.setRendererType(RendererType.INVISIBLE);
		return new PoiFilterPatternRelationModelWrapper(
				poiFilterPatternRelationModel);
	}

	/**
	 * Picks the renderer pane for the given type. For example, CIRCLE yields an
	 * AbstractCircleRendererPane whose parameters come from createNewFilterPatternParameter below
	 * and whose filter choice is a PoiFilterComboBox. A null type throws NullPointerException at
	 * the switch. Any type without a case falls through to return null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected AbstractRendererPane<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, ?, ?, PoiFilterPatternRelationAreaLayerRelationModel> createRendererPane(
			final RendererType rendererType) {
		switch (rendererType) {
		case INVISIBLE:
			// All five anonymous panes override the same two hooks in the same way. Only the base
			// class and, for ICON_POINT, the constructor argument differ.
			return new AbstractInvisibleRendererPane<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel>() {

				private static final long serialVersionUID = -3201249465130789681L;

				@Override
				protected ModelFilterPatternParameter<PoiFilterPatternParameterModel, PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					// The qualified outer call is needed because the anonymous class overrides a
					// method of the same name, so an unqualified call would recurse into itself.
					return PoiFilterPatternRelationPane.this
							.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<PoiFilterModel> createNewFilterComboBox() {
					// A new combo box is built on each call, always from the outer pane's model
					// environment.
					return new PoiFilterComboBox(
							PoiFilterPatternRelationPane.this.getModelEnviroment());
				}
			};
		case CIRCLE:
			return new AbstractCircleRendererPane<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel>() {

				private static final long serialVersionUID = 816097423004893858L;

				@Override
				protected ModelFilterPatternParameter<PoiFilterPatternParameterModel, PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return PoiFilterPatternRelationPane.this
							.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<PoiFilterModel> createNewFilterComboBox() {
					return new PoiFilterComboBox(
							PoiFilterPatternRelationPane.this.getModelEnviroment());
				}
			};
		case RECTANGLE:
			return new AbstractRectangleRendererPane<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel>() {

				private static final long serialVersionUID = 816097423004893858L;

				@Override
				protected ModelFilterPatternParameter<PoiFilterPatternParameterModel, PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return PoiFilterPatternRelationPane.this
							.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<PoiFilterModel> createNewFilterComboBox() {
					return new PoiFilterComboBox(
							PoiFilterPatternRelationPane.this.getModelEnviroment());
				}
			};
		case ISOSCELES_TRIANGLE:
			return new AbstractIsoscelesTriangleRendererPane<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel>() {

				private static final long serialVersionUID = 816097423004893858L;

				@Override
				protected ModelFilterPatternParameter<PoiFilterPatternParameterModel, PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return PoiFilterPatternRelationPane.this
							.createNewFilterPatternParameter();
				}

				@Override
				protected AbstractFilterComboBox<PoiFilterModel> createNewFilterComboBox() {
					return new PoiFilterComboBox(
							PoiFilterPatternRelationPane.this.getModelEnviroment());
				}
			};
		case ICON_POINT:
			// The icon-point pane is the only variant constructed with the model environment as an
			// argument.
			return new AbstractIconPointRendererPane<PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterPatternParameterModel, PoiFilterModel, AttributeValueFilterModel, PoiFilterPatternRelationAreaLayerRelationModel>(
					getModelEnviroment()) {

				private static final long serialVersionUID = 4088929675804044826L;

				@Override
				protected AbstractFilterComboBox<PoiFilterModel> createNewFilterComboBox() {
					return new PoiFilterComboBox(
							PoiFilterPatternRelationPane.this.getModelEnviroment());
				}

				@Override
				protected ModelFilterPatternParameter<PoiFilterPatternParameterModel, PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
					return PoiFilterPatternRelationPane.this
							.createNewFilterPatternParameter();
				}
			};
		}
		// Reached only for a RendererType not covered above. Callers that restrict themselves to
		// getValidRendererTypes never hit it.
		return null;
	}

	/**
	 * Each call wraps a fresh PoiFilterPatternParameterModelImpl, so no two parameters share a
	 * model object.
	 */
	private ModelFilterPatternParameter<PoiFilterPatternParameterModel, PoiFilterPatternRelationModel, PoiFilterPatternSetupModel, PoiFilterModel, PoiFilterPatternRelationAreaLayerRelationModel> createNewFilterPatternParameter() {
		return new PoiFilterPatternParameterModelWrapper(
				new PoiFilterPatternParameterModelImpl());
	}

	/**
	 * A new array is returned on each call, so callers may modify it. Adding a type here without a
	 * matching case in createRendererPane makes that method return null for it.
	 */
	@Override
	protected RendererType[] getValidRendererTypes() {
		return new RendererType[] { RendererType.INVISIBLE,
				RendererType.CIRCLE, RendererType.RECTANGLE,
				RendererType.ISOSCELES_TRIANGLE, RendererType.ICON_POINT };
	}

	/**
	 * Creates an unfilled area-layer relation for the setup, wrapped so it can be handled as a
	 * SetupLayerRelation against AreaLayerModel.
	 */
	@Override
	protected SetupLayerRelation<PoiFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> createSetupLayerRelation() {
		return new PoiFilterPatternRelationAreaLayerRelationModelWrapper(
				new PoiFilterPatternRelationAreaLayerRelationModelImpl());
	}
}
