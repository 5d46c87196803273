/*
 * Panel that shows the entries of type T in an editable list with an edit form, filled from
 * getElements during construction. buildLayout creates an anonymous
 * AbstractEditableJListWithEditPane whose edit component is an anonymous
 * AbstractSingleSftpConfigurationPane; both forward field access, removal, display text and
 * element creation to this pane's abstract methods, so a subclass defines them once for both
 * levels. close delegates to the list.
 */
package de.alrevio.peppergis.configuration.gui.common.sftp;

import de.alrevio.peppergis.client.gui.common.AbstractEditableJListWithEditPane;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractSftpConfigurationPane<T> extends JPanel {

	private static final long serialVersionUID = 2738589008222938321L;
	private AbstractEditableJListWithEditPane<T> list;
	private ModelEnviroment modelEnviroment;
	
	public AbstractSftpConfigurationPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		// Stored before buildLayout because the list constructor receives it.
		this.modelEnviroment = modelEnviroment;
		buildLayout();
		// Runs after buildLayout, which creates the list it fills; being called from the
		// constructor, a subclass's getElements runs before that subclass's own field
		// initializers.
		fillValues();
	}

	private void fillValues() {
		List<T> elements = getElements();
		list.setElements(elements);
	}

	protected abstract List<T> getElements();

	private void buildLayout() {
		list = new AbstractEditableJListWithEditPane<T>(modelEnviroment, false, true, true, false) {

			private static final long serialVersionUID = -7779361938461664684L;
			
			@Override
			protected EditableSubComponent<T> createEditComponent(
					ModelEnviroment modelEnviroment) {
				// A fresh form is built each time the list asks for an edit component, bound to
				// this pane's accessors.
				return new AbstractSingleSftpConfigurationPane<T>() {

					private static final long serialVersionUID = 6059313044222701931L;

					@Override
					protected String getDirectory(T t) {
						return AbstractSftpConfigurationPane.this.getDirectory(t);
					}

					@Override
					protected String getPassword(T t) {
						return AbstractSftpConfigurationPane.this.getPassword(t);
					}

					@Override
					protected String getUser(T t) {
						return AbstractSftpConfigurationPane.this.getUser(t);
					}

					@Override
					protected Integer getPort(T t) {
						return AbstractSftpConfigurationPane.this.getPort(t);
					}

					@Override
					protected String getHost(T t) {
						return AbstractSftpConfigurationPane.this.getHost(t);
					}

					@Override
					protected String getName(T t) {
						return AbstractSftpConfigurationPane.this.getName(t);
					}

					@Override
					protected void setDirectory(T t, String text) {
						AbstractSftpConfigurationPane.this.setDirectory(t, text);
					}

					@Override
					protected void setPassword(T t, String password) {
						AbstractSftpConfigurationPane.this.setPassword(t, password);
					}

					@Override
					protected void setUser(T t, String text) {
						AbstractSftpConfigurationPane.this.setUser(t, text);
					}

					@Override
					protected void setPort(T t, Integer value) {
						AbstractSftpConfigurationPane.this.setPort(t, value);
					}

					@Override
					protected void setHost(T t, String text) {
						AbstractSftpConfigurationPane.this.setHost(t, text);
					}

					@Override
					protected void setName(T t, String text) {
						AbstractSftpConfigurationPane.this.setName(t, text);
					}
				};
			}


			@Override
			protected void remove(T t) {
				AbstractSftpConfigurationPane.this.remove(t);
			}

			@Override
			protected String getStringRepresentation(T t) {
				return AbstractSftpConfigurationPane.this.getStringRepresentation(t);
			}

			@Override
			protected Tupel<T, Integer> createNewElement() {
				T t = AbstractSftpConfigurationPane.this.createNewElement();
				// The list expects a pair; only the new element is supplied and the Integer part
				// is left null.
				return new Tupel<T, Integer>(t, null);
			}
		};
		
		add(list, BorderLayout.CENTER);
	}

	protected abstract T createNewElement();

	protected abstract String getStringRepresentation(T t);

	protected abstract void remove(T t);

	protected abstract void setName(T t, String text);

	protected abstract void setHost(T t, String text);

	protected abstract void setPort(T t, Integer value);

	protected abstract void setUser(T t, String text);

	protected abstract void setPassword(T t, String password);

	protected abstract void setDirectory(T t, String text);

	protected abstract String getName(T t);

	protected abstract String getHost(T t);

	protected abstract Integer getPort(T t);

	protected abstract String getUser(T t);

	protected abstract String getPassword(T t);

	protected abstract String getDirectory(T t);
	
	/**
	 * Returns the list's own close result unchanged.
	 */
	public boolean close() {
		return list.close();
	}
}
