/*
 * Adds an area-layer choice to the attribute import. The constructor loads the area layers for all
 * discriminator types into a choice field, createRegularPage appends that field to the identifier
 * page, and writeToDto passes the chosen layer on to the DTO.
 */
package de.alrevio.peppergis.importer.attribute;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.attribute.AttributeWithLayerCsvDto;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.Page;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.ralsarix.util.NameGenerator;

public abstract class AbstractAttributeValueWithLayerImporter<T extends Serializable, D extends AttributeWithLayerCsvDto>
		extends AbstractAttributeValueImporter<T, D> {

	private ChoiceField<AreaLayerModel> layerField;

	public AbstractAttributeValueWithLayerImporter() {

		Collection<AreaLayerModel> areaLayers = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED)
				.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());

		// A null entry is labelled with the please-choose text.
		this.layerField = new ChoiceField<AreaLayerModel>(
				ModelEnviroment.getMessageResolver().resolveMessage("messages.import.area.layer"), areaLayers,
				new NameGenerator<AreaLayerModel>() {
					@Override
					public String getName(AreaLayerModel t) {

						return t == null ? ModelEnviroment.getMessageResolver()
								.resolveMessage("messages.default.pleaseChoose") : t.getDisplayname();
					}
				});

	}

	@Override
	protected Page createRegularPage(Iterator<Fieldset> addfieldsets, List<CsvColumnChoiceField> regularGroupList) {
		Page regularPage = super.createRegularPage(addfieldsets, regularGroupList);
		// Added after the inherited fields and fieldsets, so it comes last on the identifier page.
		regularPage.addField(this.layerField);
		return regularPage;
	}

	@Override
	protected void writeToDto(D dto) {
		super.writeToDto(dto);
		AreaLayerModel value = this.layerField.getValue();
		// The layer is sent by its display name; with no choice the DTO gets null.
		dto.setAreaLayer(value == null ? null : value.getDisplayname());
	}

	protected AreaLayerModel getLayer() {
		return this.layerField.getValue();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected D createDto() {
		// Subclasses with their own DTO class override this.
		return (D) new AttributeWithLayerCsvDto();
	}
}
