/*
 * Builds an import wizard whose first page holds a file field plus any fieldsets a subclass adds,
 * followed by the subclass's extra pages. By default the file field only offers CSV files.
 * writeToDto then copies the chosen file's bytes into the DTO. Subclasses supply the title and may
 * override hooks that return null or an empty list by default.
 */
package de.alrevio.peppergis.client.importer;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.dto.importer.ContentImportDto;
import de.alrevio.util.assistant.model.CsvContentGuesser;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.assistant.model.FileField;
import de.alrevio.util.assistant.model.Page;
import de.alrevio.util.assistant.model.Wizard;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.message.MessageResolver;

import java.awt.Window;
import java.util.Collections;
import java.util.List;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;

public abstract class AbstractXmlImporter<D extends ContentImportDto> implements
		Importer {
	
	/**
	 * Created once per importer, so each wizard from getWizard shares this field and writeToDto
	 * reads whatever file it holds.
	 */
	protected FileField fileField;

    public AbstractXmlImporter() {
        this(Collections.singletonList(new FileNameExtensionFilter("CSV", "csv", "CSV")));
    }

    public AbstractXmlImporter(List<FileNameExtensionFilter> fileNameExtensionFilters) {
        MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
        fileField = new FileField(messageResolver.resolveMessage("messages.parameter.file"), null, fileNameExtensionFilters);
    }
    
    @Override
	public Wizard getWizard() {
		Wizard wizard = new Wizard(getTitle());
		MessageResolver messageResolver = ModelEnviroment.getMessageResolver();
		
		Page file = new Page(messageResolver.resolveMessage("messages.page.file.title"));

		Fieldset fileParams = new Fieldset(
				messageResolver.resolveMessage("messages.parameter.file.title"));
		
		fileParams.addField(fileField);
		
		file.addFieldset(fileParams);

		// A null result from either hook means nothing extra is added.
		List<Fieldset> additionalFileFieldSets = getAdditionalFileFieldSets();
		if (additionalFileFieldSets != null) {
			for (Fieldset fieldset : additionalFileFieldSets) {
				file.addFieldset(fieldset);
			}
		}
		
		wizard.addPage(file);

		List<Page> addPages = getAdditionalPages();
		if (addPages != null) {
			for (Page page : addPages) {
				wizard.addPage(page);
			}
		}
		return wizard;
	}
	
	protected List<Fieldset> getAdditionalFileFieldSets() {
		return null;
	}
	
	protected List<Page> getAdditionalPages() {
		return null;
	}
	
	protected List<CallBack<Boolean, Window>> getAdditionalFileLeaveActions(CsvContentGuesser contentGuesser) {
		return Collections.emptyList();
	}
	
	public abstract String getTitle();
	
	/**
	 * Any read failure, such as a missing file, is rethrown unchecked with the original cause.
	 */
	protected void writeToDto( D dto) {
		byte[] content;
		try {
			content = FileUtils.readFileToByteArray(fileField.getValue());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		dto.setContent(content);
	}
	
}
