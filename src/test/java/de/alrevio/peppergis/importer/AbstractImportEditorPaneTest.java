/*
 * Seeds the server-side store with two parcels, one imported location, and two locations on parcel
 * 9001. It then asks getImportedLocation about each parcel, fetched through the client's street
 * net caller. Only the second location on parcel 9001 links to the imported location, so the first
 * must be skipped. Parcel 9005 has no locations and must give null. Setup installs a German
 * resolver and the local binding comm type, which the fetches below depend on to reach the stored
 * data.
 */
package de.alrevio.peppergis.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ImportedLocationModel;
import de.alrevio.peppergis.communication.PeppergisLocalBindingCommType;
import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.ImportedLocationFullDto;
import de.alrevio.peppergis.dto.base.ImportedLocationProxyDto;
import de.alrevio.peppergis.dto.base.LocationFullDto;
import de.alrevio.peppergis.dto.map.ParcelFullDto;
import de.alrevio.peppergis.dto.map.ParcelProxyDto;
import de.alrevio.peppergis.server.simplews.AbstractSimpleWsBinding;
import de.alrevio.peppergis.type.ImportedLocationStatus;
import de.alrevio.util.message.MessageResolverImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Test;
import org.springframework.core.io.ClassPathResource;

public class AbstractImportEditorPaneTest {

	/**
	 * Holds what an import left on the server: parcels and the locations pointing at them.
	 */
	private static class ImportedData extends AbstractSimpleWsBinding {
		/**
		 * Hands the DTOs, with an empty second list, to the store inherited from
		 * AbstractSimpleWsBinding.
		 */
		static void save(AbstractSpecificDto... dtos) {
			store(Arrays.asList(dtos), List.of());
		}
	}

	/**
	 * The stop and POI import checks find an imported address through the locations on the
	 * object's parcel: the first one that carries an imported location, none for a bare parcel.
	 */
	@Test
	public void theImportedAddressIsTheOneOfTheFirstLocationOnTheParcelThatHasOne() {
		MessageResolverImpl resolver = new MessageResolverImpl();
		resolver.setLocale("de");
		resolver.setResource(new ClassPathResource("/de/alrevio/peppergis/i18n/messages/"));
		resolver.setPrefixes(Arrays.asList("messages", "gui", "enums", "job"));
		ModelEnviroment.setMessageResolver(resolver);
		Properties properties = new Properties();
		properties.setProperty("commtype", PeppergisLocalBindingCommType.class.getName());
		ModelEnviroment.setProperties(properties);
		ModelEnviroment.MASTER_URL = "";

		// The imported address that should be found, in status NOTCHECKED.
		ImportedLocationFullDto imported = new ImportedLocationFullDto(9002L, null);
		imported.setStreet("Hauptstraße");
		imported.setHousenumber("3");
		imported.setStatus(ImportedLocationStatus.NOTCHECKED);
		// A location on parcel 9001 with no imported location. The lookup has to pass over it.
		LocationFullDto withoutImport = new LocationFullDto(9003L, null);
		withoutImport.setParcel(new ParcelProxyDto(9001L, 1L));
		LocationFullDto withImport = new LocationFullDto(9004L, null);
		// The proxies refer to the saved parcel 9001 and the imported location 9002 by id.
		withImport.setParcel(new ParcelProxyDto(9001L, 1L));
		withImport.setImportedLocation(new ImportedLocationProxyDto(9002L, 1L));
		// Parcel 9005 is saved without any location.
		ImportedData.save(new ParcelFullDto(9001L, null), new ParcelFullDto(9005L, null), imported, withoutImport, withImport);

		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		// The parcel is fetched as a model through the client caller before the lookup.
		ImportedLocationModel found = AbstractImportEditorPane.getImportedLocation(modelEnviroment,
				modelEnviroment.getAllCaller().getStreetNetCaller().fetchParcelById(9001L));
		assertEquals("Hauptstraße", found.getStreet());
		assertEquals(ImportedLocationStatus.NOTCHECKED, found.getStatus());
		// A parcel with no locations gives null.
		assertNull(AbstractImportEditorPane.getImportedLocation(modelEnviroment,
				modelEnviroment.getAllCaller().getStreetNetCaller().fetchParcelById(9005L)));
	}
}
