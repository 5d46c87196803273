/*
 * Contract for one import wizard page: it gives the CSV column-mapping fields, extra fieldsets and
 * leave checks, and refresh accepts a header line.
 */
package de.alrevio.peppergis.importer.stop.tourimport2.page;

import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.callback.CallBack;

import java.awt.Window;
import java.util.Iterator;
import java.util.List;

public interface TourImporter2Page {

	Iterator<CsvColumnChoiceField> getColumnMapFields();

	Iterator<Fieldset> getAdditionalFieldsets();

	List<CallBack<Boolean, Window>> getLeaveActions();

	void refresh(List<String> line);

}
