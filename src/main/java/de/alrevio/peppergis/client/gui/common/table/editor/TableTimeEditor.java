/*
 * Edits time values stored as a total number of seconds and shown as colon-separated text.
 * withSeconds decides whether the last field is read as seconds or as minutes.
 */
package de.alrevio.peppergis.client.gui.common.table.editor;

import de.alrevio.util.format.FormUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import org.ralsarix.util.StringUtil;

public class TableTimeEditor extends AbstractTableNumberBasedEditor<Integer> {

	private boolean withSeconds;

	public TableTimeEditor(boolean withSeconds) {
		this.withSeconds=withSeconds;
	}
	
	@Override
	protected String getRenderString(Integer value) {
		return withSeconds ? FormUtil.getSecondTimeString(value) : FormUtil.getMinuteTimeString(value);
	}

	@Override
	protected Integer parseValue(String text) {
		// Blank text counts as 0 seconds.
		if (StringUtil.isBlank(text)) return Integer.valueOf(0);
		
		// StringTokenizer merges consecutive colons, so empty fields are skipped rather than read
		// as zero.
		StringTokenizer st = new StringTokenizer(StringUtil.removeWhiteSpace(text),":");
		
		List<String> parts = new LinkedList<String>();
		while (st.hasMoreTokens()) {
			String part = st.nextToken();
			parts.add(part);
		}
		
		// The list is reversed so the smallest unit comes first. With seconds, "1:02:03" gives 3 +
		// 2*60 + 1*3600 = 3723. Without seconds, "1:30" gives 30*60 + 1*3600 = 5400.
		Collections.reverse(parts);
		Iterator<String> iter = parts.iterator();
		
		int seconds=0;
		int minutes=0;
		int hours=0;

		if (withSeconds&&iter.hasNext()) {
			seconds = Integer.parseInt(iter.next());
		}
		
		if (iter.hasNext()) {
			minutes = Integer.parseInt(iter.next());
		}
		
		if (iter.hasNext()) {
			hours = Integer.parseInt(iter.next());
		}
		
		// A field beyond hours is rejected, so the base editor falls back to the starting value.
		if (iter.hasNext()) {
			throw new RuntimeException();
		}
		
		return seconds+minutes*60+hours*60*60;
	}
}
