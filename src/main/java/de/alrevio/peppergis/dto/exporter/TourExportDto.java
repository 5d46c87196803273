/*
 * Extends the export report with the export output: a map from string keys to byte arrays, tours
 * grouped first by AreaTourParameter and then by a Long id, a key string, and a set of strings for
 * PDF files. Error messages go to the parent through its constructor, so both constructors need
 * them.
 */
package de.alrevio.peppergis.dto.exporter;

import de.alrevio.peppergis.tour.AreaTourParameter;
import de.alrevio.util.message.error.ErrorMessages;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TourExportDto extends TourExportReportDto
{

    private static final long serialVersionUID = -8592834979039716112L;
    private Map<String, byte[]> content;
    private Map<AreaTourParameter, Map<Long, AreaTourExportDto>> logisticTours;
    private String key;
    /**
     * Created eagerly and returned as is, so callers add strings to this set directly; duplicate
     * strings collapse into one entry.
     */
    private Set<String> pdfFiles = new HashSet<String>();

    public TourExportDto(Map<String, byte[]> content,
                         ErrorMessages errorMessages)
    {
        // Passes null tours; getLogisticTours then supplies an empty map on demand.
        this(content, null, errorMessages);
    }

    public TourExportDto(Map<String, byte[]> content,
                         Map<AreaTourParameter, Map<Long, AreaTourExportDto>> logisticTours,
                         ErrorMessages errorMessages)
    {
        super(errorMessages);
        this.content = content;
        this.logisticTours = logisticTours;
    }

    public Map<String, byte[]> getContent()
    {
        return content;
    }

    public Map<AreaTourParameter, Map<Long, AreaTourExportDto>> getLogisticTours()
    {
        if (logisticTours == null)
        {
            logisticTours = new HashMap<AreaTourParameter, Map<Long, AreaTourExportDto>>();
        }
        return logisticTours;
    }
    
    public String getKey() {
      return key;
    }
    
    public Set<String> getPdfFiles()
    {
      return pdfFiles;
    }
    public void setKey(String key)
    {
      this.key = key;
    }
}
