/*
 * A modal dialog for editing objection data sources in an editable list with an edit pane. The
 * sources are loaded from the base caller when the main component is built. On close, the dialog
 * refuses to close while two sources share a name after trimming, and shows a warning instead. New
 * sources start with a default localized name. Removing a source deletes it if it was never
 * stored, and otherwise marks it DELETED.
 */
package de.alrevio.peppergis.configuration.gui.objection;

import de.alrevio.peppergis.client.gui.common.AbstractCommonDialog;
import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.quality.ObjectionDataSourceModel;
import de.alrevio.peppergis.client.model.quality.ObjectionDataSourceModelImpl;
import de.alrevio.peppergis.type.DomainStatus;

import java.awt.Component;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class ObjectionDataSourceConfiDialog extends AbstractCommonDialog {

	private static final long serialVersionUID = 5124163717279185229L;
	private PrivatePane pane;
	
	public ObjectionDataSourceConfiDialog(
			ModelEnviroment modelEnviroment, Component parent) {
		super(modelEnviroment, parent, ModelEnviroment.getMessageResolver().resolveMessage("objection.dataSource"), Dialog.ModalityType.APPLICATION_MODAL);
	}

	@Override
	protected Component getMainComponent() {
		// The pane is kept in a field because close() reads it. close therefore expects
		// getMainComponent to have run.
		pane = new PrivatePane();
		pane.setElements(modelEnviroment.getAllCaller().getBaseCaller().getAllObjectionDataSources());
		return pane;
	}

	@Override
	public boolean close() {
		boolean b = pane.close();
		if(b) {
			List<ObjectionDataSourceModel> rs = pane.getElements();
			List<String> errors = new ArrayList<>();
			// Names are trimmed, with null counted as empty, and gathered in a set. "A", "A " and
			// "B" give two distinct names for three elements, so closing is refused.
			Collection<String> ss = rs.stream().map(o->StringUtil.getNotNull(o.getName()).trim()).collect(Collectors.toSet());
			if(ss.size()!=rs.size()) {
				errors.add(ModelEnviroment.getMessageResolver().resolveMessage("objection.dataSource.nameInvalid"));
				b=false;
			}		
			if(!errors.isEmpty()) {
				JOptionPane.showMessageDialog(this, StringUtil.implode(errors, "\n"), "", JOptionPane.WARNING_MESSAGE);
			}
		}
		return b;
	}
	
	
	private class PrivatePane extends AbstractEditableJListWithEditPane<ObjectionDataSourceModel> {
 
		private static final long serialVersionUID = -670305386166105605L;

		public PrivatePane() {
			super(ObjectionDataSourceConfiDialog.this.modelEnviroment, false);
		}

		@Override
		protected ObjectionDataSourcePane createEditComponent(
				ModelEnviroment modelEnviroment) {
			return new ObjectionDataSourcePane();
		}

		@Override
		protected void remove(ObjectionDataSourceModel t) {
			// A source without an id is deleted outright. A stored source is only marked DELETED.
			if (t.getId() == null) {
				t.delete();
			} else {
				t.setStatus(DomainStatus.DELETED);
			}		
		}

		@Override
		protected String getStringRepresentation(ObjectionDataSourceModel t) {
			return t.getName();
		}

		@Override
		protected Tupel<ObjectionDataSourceModel, Integer> createNewElement() {
			ObjectionDataSourceModel o = new ObjectionDataSourceModelImpl();
			o.setName(ModelEnviroment.getMessageResolver().resolveMessage("objection.dataSource"));
			o.setStatus(DomainStatus.ACTIVE);
			// Each new source gets the same localized default name and ACTIVE status. The second
			// tuple value is left null.
			return new Tupel<>(o, null);
		}
	}

}
