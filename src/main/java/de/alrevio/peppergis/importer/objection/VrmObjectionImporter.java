/*
 * Sets up a CSV import of objection records for one chosen area layer, then runs the import as an
 * asynchronous server job. The constructor reads a comma-separated list of layer names from the
 * shared values and turns each name into its first matching area layer. It then builds the layer
 * choice and five column fields, each matched to CSV headers by pattern. addCsvFields sets the
 * order of the column fields, getAdditionalFieldsets adds the layer choice, and writeToDto copies
 * the chosen layer's id onto the import DTO. getWorker returns a worker whose process step starts
 * the import behind a progress dialog, offers the returned report for saving, and builds a result
 * text and state from the report's counts and errors.
 */
package de.alrevio.peppergis.importer.objection;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.importer.AbstractCsvImporter;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.importer.ObjectionImportDto;
import de.alrevio.peppergis.dto.importer.ObjectionImportReportDto;
import de.alrevio.peppergis.exception.ClientImportException;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.assistant.editor.Worker;
import de.alrevio.util.assistant.model.ChoiceField;
import de.alrevio.util.assistant.model.CsvColumnChoiceField;
import de.alrevio.util.assistant.model.Fieldset;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.error.ErrorMessages;

import java.awt.Window;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VrmObjectionImporter extends AbstractObjectionImporter {

	private static final 	Logger 							LOGGER 					= LoggerFactory.getLogger(VrmObjectionImporter.class);
	
    /**
     * Its choices are the layers resolved in the constructor. An entry is null when its name
     * matched no layer, and a null entry is shown with the please-choose text.
     */
    private 				ChoiceField<AreaLayerModel>		layerField;

    private 				CsvColumnChoiceField 			id;
    private 				CsvColumnChoiceField 			date;
	private 				CsvColumnChoiceField 			causeKey;
	private 				CsvColumnChoiceField 			causeName;
	private 				CsvColumnChoiceField 			description;

	/**
	 * Limited to the objections module and used only by the constructor, to read shared values and
	 * look up layers. getWorker builds its own environment that allows all modules.
	 */
	private 				ModelEnviroment 					modelEnviroment 		= new ModelEnviroment(null, new PeppergisModuleContext(
				Collections.singleton(PeppergisModule.OBJECTIONS)));

	
    public VrmObjectionImporter() {

    	final MessageResolver mr 	= ModelEnviroment.getMessageResolver();
    	// The shared value under "vrm.shellOrder.layer" is cast to String. A blank or
    	// whitespace-only value becomes null, so the step below gives an empty layer list.
    	final String ls			 	= StringUtil.emptyToNullTrim((String) modelEnviroment.getAllCaller().getCommonCaller().fetchSharedValues().get("vrm.shellOrder.layer"));
    	AreaCaller 		ac 			= modelEnviroment.getAllCaller().getAreaCaller();
    	
    	final Collection<AreaLayerModel> als = StringUtil.isBlank(ls) 

    			? Collections.emptyList() 

    			: Stream.of(ls.split(",")).sorted().map(o -> {

    				Collection<AreaLayerModel> c = ac.getAreaLayer(o.trim());
    				// Keeps only the first layer returned for a name. A name with no match adds
    				// null to the list instead of being dropped.
    				return c.isEmpty() ? null : c.iterator().next();
    			

    			}).collect(Collectors.toList());

        		
        layerField = new ChoiceField<>(
        		mr.resolveMessage("messages.import.area.layer"), 
        		als,  
        		new NameGenerator<AreaLayerModel>() {
        			public String getName(AreaLayerModel t) {
        				return 
        						t == null 
        						? mr.resolveMessage("messages.default.pleaseChoose") 
        								: t.getDisplayname();
    			}
    		});
        
        
        // Each field gets its display label, the DTO column it fills, a header pattern built from
        // the listed names, and a boolean flag. Of these five fields, only causeName passes true.
        this.id 			= new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.VRM_ID), ObjectionImportDto.Columns.VRM_ID, AbstractCsvImporter.createRegex("ID"), false);
        this.causeKey 		= new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.CAUSE_KEY), ObjectionImportDto.Columns.CAUSE_KEY, AbstractCsvImporter.createRegex("Reklamationsgrund", "Grund"), false);
        this.causeName 		= new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.CAUSE_NAME), ObjectionImportDto.Columns.CAUSE_NAME, AbstractCsvImporter.createRegex("Langtext"), true);
        this.date 			= new CsvColumnChoiceField(mr.resolveMessageForEnum(ObjectionImportDto.Columns.DATE), ObjectionImportDto.Columns.DATE, AbstractCsvImporter.createRegex("Erscheinungsdatum", "Datum", "Reklamationsdatum"), false);
        // Unlike the other four fields, this label comes from a VRM-specific message key rather
        // than from the column enum.
        this.description 	= new CsvColumnChoiceField(mr.resolveMessage("objection.import.vrm.description"), ObjectionImportDto.Columns.DESCRIPTION, AbstractCsvImporter.createRegex("Stellungnahme", "Stellungnahme erforderlich"), false);
    }

    
    @Override
    protected void addCsvFields(List<CsvColumnChoiceField> choiceFields) {

    	// The order of the adds is the order of the column fields: id first, then the staff
    	// fields, then what the superclass adds, then cause, date and description, and finally the
    	// inherited dataSource and multiple fields.
    	choiceFields.add(id);
    	choiceFields.addAll(super.getStaffCsvFields());
    	super.addCsvFields(choiceFields);
    	choiceFields.add(causeKey);
    	choiceFields.add(causeName);
    	choiceFields.add(date);
    	choiceFields.add(description);
    	choiceFields.add(dataSource);
    	choiceFields.add(multiple);
    }
    

    @Override
    public String getTitle() {
        return ModelEnviroment.getMessageResolver().resolveMessage("objection.import");
    }


    @Override
    protected List<Fieldset> getAdditionalFieldsets() {

        Fieldset fs1 = new Fieldset(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"));
        fs1.addField(layerField);
        return CollectionUtil.buildArrayList(fs1);
    }
    
    
    @Override
    protected void writeToDto(ObjectionImportDto dto) {
    	super.writeToDto(dto);
        // If no layer is chosen, a null layer id is written and nothing fails here.
        dto.setLayer(layerField.getValue() == null ? null : layerField.getValue().getId());

    }


	@Override
	public Worker getWorker(final Window parent) {

		// A local environment with all modules allowed; inside the worker it hides the field of
		// the same name.
		ModelEnviroment modelEnviroment = new ModelEnviroment(null, PeppergisModuleContext.ALL_ALLOWED);
		
		return new Worker() {
			

			// Only process sets these two values, so both getters return null until process has
			// run.
			private 	State 	state;
			private 	String 	resultString;


			@Override
			public void process() {

				AsynchronousCaller 	ac 		= modelEnviroment.getAllCaller().getAsynchronousCaller();
				StringBuilder 		builder = new StringBuilder();

		    	
		    	try {
		    	
		    		String 						message = ModelEnviroment.getMessageResolver().resolveMessage("objection.importing");
		    		AbstractAsynchronousDialog<ObjectionImportReportDto> 
					d = new AbstractAsynchronousDialog<ObjectionImportReportDto>(parent, message, message, 1, true, modelEnviroment) {

						
						private static final long serialVersionUID = -6885280656691131823L;

						
						@Override
						protected 	AsynchronousDto<ObjectionImportReportDto> 	getAsynchronousDto(String token) {
							return ac.getImportVrmObjectionCsvResult(token);
						}

						@Override
						protected 	String 										startAsynchronous() {
							
							// The DTO is built when the dialog starts the job, so it holds the
							// wizard values at that moment. The returned string is the job's
							// token, and getAsynchronousDto fetches the result by that token.
							ObjectionImportDto oid = new ObjectionImportDto();
					    	VrmObjectionImporter.this.writeToDto(oid);
					    	return ac.importVrmObjectionCsv(oid);
						}
					};
					
					
					Tupel<ObjectionImportReportDto, Boolean> 	result 			= d.run();
		    		ObjectionImportReportDto 					report 			= result.getElement1();
			    	// The report content is offered for saving before the summary text is built.
			    	ClientSwingUtil.saveContentToFile(report.getContent(), parent);

		    		
		    		// The message gets three arguments in this order: the new, unchanged and
		    		// rejected counts.
		    		String reportMessage = ModelEnviroment.getMessageResolver().resolveMessage("vrm.objection.import.result", report.getNewCount(), report.getUnchangedCount(), report.getRejectedCount());
			    	builder.append(reportMessage).append("\n");
			    	
			    	ErrorMessages errorMessages = report.getErrorMessages();
			    	
					// Errors in the report set the state to ERROR even though the import ran and
					// its counts are already in the text.
					if (errorMessages.hasErrors()) {
					
						builder.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error")).append(":\n\n");
				    	builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));	
				    	state = State.ERROR;
					} 
					else {
						
						state = State.OK;
					}
		    	}
		    	catch (Exception ex) {

		    		// Every exception here sets ERROR, including ones from the dialog or from
		    		// saving the file. A ClientImportException that carries errors contributes its
		    		// resolved messages; any other exception contributes only its message.
		    		LOGGER.warn(ex.getMessage(), ex);
		    		state = State.ERROR;
		    		if (ex instanceof ClientImportException) {
		    		
		    			ErrorMessages errorMessages = ((ClientImportException) ex).getErrorMessages();
					
		    			if (errorMessages != null && errorMessages.hasErrors()) { 
				
		    				builder.append(ModelEnviroment.getMessageResolver().resolveMessages(errorMessages, "\n", 10));
						} 
				
		    			else {
					
		    				builder.append(ex.getMessage());
				    	}
		    	} 
		    	else {
		    		builder.append(ex.getMessage());
		    	}
		    	
		    }

		    // On every path the result text is set once, at the end of process.
		    resultString = builder.toString();
		}


		@Override
		public String getResultString() {

			return resultString;
		}


		@Override
		public State getResultState() {

			return state;
		}
	};
		
}
	
	

}
