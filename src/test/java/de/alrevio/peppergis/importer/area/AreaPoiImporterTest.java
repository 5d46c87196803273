/*
 * Checks column guessing for the area POI importer's CSV fields. addCsvFields fills a list of
 * column choice fields, each field is given a German header, and the DELIVERY_INFO field must
 * choose "Zustellinfo". The static environment first gets a German message resolver and the local
 * binding comm type.
 */
package de.alrevio.peppergis.importer.area;

import static org.junit.Assert.assertEquals;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.dto.importer.AreaPoiImportDto;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class AreaPoiImporterTest {

	/**
	 * The delivery info column is guessed from its own header, not from the area number before it.
	 */
	@Test
	public void theDeliveryInfoColumnIsGuessedFromItsOwnHeader() {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("de");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";

		List<CsvColumnChoiceField> fields = new ArrayList<>();
		// The importer is built with a null argument and is used only to produce its field
		// definitions.
		new AreaPoiImporter(null).addCsvFields(fields);
		List<String> header = Arrays.asList("Gebietsnummer", "Lieferrunde", "Zustellinfo");
		for (CsvColumnChoiceField field : fields) {
			// The field's value is read right after this call, so setting the columns must also
			// pick the guessed column.
			field.setColumns(header);
			// The canonical name is compared by reference with the DELIVERY_INFO constant. Every
			// other field is fed the header without any check.
			if (field.getCanonicalName() == AreaPoiImportDto.Columns.DELIVERY_INFO) {
				assertEquals("Zustellinfo", field.getValue());
			}
		}
	}
}
