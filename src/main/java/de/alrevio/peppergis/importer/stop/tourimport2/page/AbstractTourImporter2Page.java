/*
 * Base for tour-import wizard pages: no extra fieldsets and an empty, immutable list of leave
 * actions. On refresh, a header line with repeated names removed is handed to every column choice
 * field the subclass returns from getColumnMapFields.
 */
package de.alrevio.peppergis.importer.stop.tourimport2.page;

import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.callback.CallBack;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class AbstractTourImporter2Page implements
		TourImporter2Page {

	@Override
	public Iterator<Fieldset> getAdditionalFieldsets() {
		return Collections.<Fieldset> emptyList().iterator();
	}

	@Override
	public List<CallBack<Boolean, Window>> getLeaveActions() {
		return Collections.emptyList();
	}

	@Override
	public void refresh(List<String> line) {
		// Keeps the first occurrence of each name in its original order, so [A, B, A] becomes [A,
		// B]; every field then receives this same list instance.
		Set<String> set = new HashSet<>();
		//remove sam entries
		int size = line.size();
		List<String> nLine = new ArrayList<>(size);
		
		line.forEach(s->{
			if(!set.contains(s)){
				nLine.add(s);
				set.add(s);
			}
		});
		
		for(Iterator<CsvColumnChoiceField> iter = getColumnMapFields();iter.hasNext();){
			CsvColumnChoiceField csvColumnChoiceField = iter.next();
			csvColumnChoiceField.setColumns(nLine);
		}
	}

}
