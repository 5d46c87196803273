/*
 * List model that stores tours in its own list instead of the DefaultListModel storage, overriding
 * the size and element accessors to read that list. Each setSize call keeps the inherited size in
 * step with that list, and the inherited setSize is what fires list events. Each tour is displayed
 * as its name followed by four spaces.
 */
package de.alrevio.peppergis.tourmanager.gui.tour;

import de.alrevio.peppergis.client.model.tour.TourModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListModel;

import org.ralsarix.util.StringUtil;

public class TourListModel extends DefaultListModel{

	private static final long serialVersionUID = 7246958065068867311L;

	private List<TourModel> data = new ArrayList<TourModel>() {

		private static final long serialVersionUID = 8393936004972758871L;
		
		@Override
		public boolean add(TourModel e) {
			if (super.add(e)) {
				Collections.sort(this, new Comparator<TourModel>() {
					
					@Override
					public int compare(TourModel o1, TourModel o2) {
						return StringUtil.getNotNull(o1.getName()).compareTo(StringUtil.getNotNull(o2.getName()));
					}
				});
				return true;
			}
			return false;
		}
	};

	public TourListModel(List<TourModel> data) {
		this.data = data;
		// A null list gives an initial size of 0.
		this.setSize(data == null ? 0 : data.size());
	}

	@Override
	public int getSize() {
		return data.size();
	}

	@Override
	public String getElementAt(int index) {
		// A null entry is shown as an empty string.
		return getObjectAt(index) == null ? "" : getObjectAt(index).getName()+"    ";
	}

	public TourModel getObjectAt(int index) {
		// Maps -1 (no selection) to null.
		return index == -1 ? null : data.get(index);
	}

	public void addElement(TourModel tourModel) {
		// Appends at the end, then brings the inherited size up to date.
		data.add(getSize(), tourModel);
		this.setSize(data.size());
	}
	
	@Override
	public void removeElementAt(int index) {
		data.remove(index);
		this.setSize(data.size());
	}

	/**
	 * @param data the data to set
	 */
	public void setData(List<TourModel> data) {
		// The argument is copied before clearing because it may be this same list, and clearing
		// first would empty the source. Size is reset to 0, then each tour is re-added, so events
		// follow the new contents.
		if (this.data == null)
			this.data = new ArrayList<TourModel>(data);
		else {
			List<TourModel> newData = new ArrayList<TourModel>(data);
			this.data.clear();
			this.setSize(0);
			for(TourModel t:newData)
				addElement(t);
		}
	}

	/**
	 * Removes only the first tour whose temp UUID equals id.
	 */
	public void removeElementWithId(Long id) {
		for (int index = 0; index < data.size(); index ++) {
			if (data.get(index).getTempUUID().equals(id)) {
				removeElementAt(index);
				break;
			}
		}
	}

	/**
	 * @return the data
	 */
	public List<TourModel> getData() {
		return data;
	}


}
