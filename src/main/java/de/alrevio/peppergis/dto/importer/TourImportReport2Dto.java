/*
 * Collects the per-line outcome of a tour import and renders it as a CSV report. Callers register
 * each input line through addSingleReport for accepted lines, with stop and customer numbers, or
 * through addRejectedSingleReport for rejected ones, with rejection flags and error messages. The
 * original header must be set through setHeadLine before rendering. getContent sorts the collected
 * lines by index, then writes the header and every line, each extended by rejection markers, stop
 * and customer numbers and, optionally, resolved error texts. The name sets and the rejected-stop
 * counter are held alongside for callers to fill and read.
 */
package de.alrevio.peppergis.dto.importer;

import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.message.error.ErrorMessages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.BiFunction;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.io.CsvWriter;

public class TourImportReport2Dto extends DefaultCsvResultDto {

	private static final long serialVersionUID = -3168021970121613439L;

	/**
	 * Kept in insertion order until getSingleReports sorts it in place by each report's index.
	 */
	private List<SingleTourImportReportDto> singleReports = new LinkedList<>();

	private SortedSet<String> rejectedTourNames = new TreeSet<>();

	private SortedSet<String> importedTourNames = new TreeSet<>();

	private SortedSet<String> importedStopNames = new TreeSet<>();

	private int rejectedStopCount;

	/**
	 * Original CSV header columns; must be set before getContent, whose headLine.size() call
	 * otherwise throws a NullPointerException.
	 */
	private List<String> headLine;

	private boolean customerImportFailed = false;

	public SortedSet<String> getRejectedTourNames() {
		return rejectedTourNames;
	}

	/**
	 * Sorts the backing list in place on every call and returns it directly, so callers see the
	 * stored reports and can change them.
	 */
	public List<SingleTourImportReportDto> getSingleReports() {
		Collections.sort(singleReports);
		return singleReports;
	}

	public SortedSet<String> getImportedTourNames() {
		return importedTourNames;
	}

	public SortedSet<String> getImportedStopNames() {
		return importedStopNames;
	}

	public int getRejectedStopCount() {
		return rejectedStopCount;
	}

	public void setRejectedStopCount(int rejectedStopCount) {
		this.rejectedStopCount = rejectedStopCount;
	}

	/**
	 * Records an accepted line: not rejected, no error messages, with its stop and customer
	 * numbers; index fixes its position in the report.
	 */
	public void addSingleReport(List<String> line, String stopNumber, Integer index, String customerNumber) {

		singleReports.add(new SingleTourImportReportDto(line, false, stopNumber, index, false, false, customerNumber, null));
	}

	/**
	 * Records a line with its rejection flags and errors; stop and customer number stay null and
	 * later print as empty cells.
	 */
	public void addRejectedSingleReport(List<String> line, Integer index, boolean rejected, boolean locationRejected, boolean contactRejected, ErrorMessages errorMessages) {

		singleReports.add(new SingleTourImportReportDto(line, rejected, null, index, locationRejected, contactRejected, null, errorMessages));
	}

	public void setHeadLine(List<String> headLine) {
		this.headLine = headLine;
	}

	public List<String> getHeadLine() {
		return headLine;
	}

	public void setCustomerImportFailed(boolean customerImportFailed) {
		this.customerImportFailed = customerImportFailed;
	}

	public boolean isCustomerImportFailed() {
		return customerImportFailed;
	}

	/**
	 * Builds the report as CSV bytes: the header, then one row per report in index order. Each
	 * original line gets five added columns, plus a sixth error column only when errorResolver is
	 * non-null. For example, a 4-column head line yields 9 header cells without a resolver and 10
	 * with one.
	 */
	public byte[] getContent(BiFunction<String, Serializable[], String> errorResolver) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			CsvWriter csvWriter = new CsvWriter(baos);

			List<SingleTourImportReportDto> reports = getSingleReports();

			List<String> nHeader = new ArrayList<>(headLine.size() + 6);
			nHeader.addAll(headLine);
			nHeader.add("abgelehnt");
			nHeader.add("Adresse abgelehnt");
			nHeader.add("Kontakt abgelehnt");
			nHeader.add("Auftrags-Nummer");
			nHeader.add("Kundennummer");
			if (errorResolver != null) {
				nHeader.add("Fehlermeldungen");
			}
			csvWriter.writeLine(nHeader);

			for (SingleTourImportReportDto report : reports) {

				List<String> line = report.getImportLine();
				List<String> nLine = new ArrayList<>(line.size() + 6);
				nLine.addAll(line);
				// Flags print as "x" or as an empty cell, so every row stays as wide as the
				// header.
				nLine.add(report.isRejected() ? "x" : "");
				nLine.add(report.isCustomerParcelRejected() ? "x" : "");
				nLine.add(report.isCustomerContactRejected() ? "x" : "");
				// The stop number goes under the "Auftrags-Nummer" column; null becomes an empty
				// cell.
				nLine.add(StringUtil.nullToEmpty(report.getStopNumber()));
				nLine.add(StringUtil.nullToEmpty(report.getCustomerNumber()));
				if (errorResolver != null) {
					String error = "";
					ErrorMessages errorMessages = report.getErrorMessages();
					if (errorMessages != null) {
						// Each message's key and arguments go to errorResolver, and the results
						// are joined with ", "; a report without messages gets an empty cell.
						error = StringUtil.implode(errorMessages, ", ", message -> {
							return errorResolver.apply(message.getMessageKey(), message.getArgs());
						});
					}
					nLine.add(error);
				}
				csvWriter.writeLine(nLine);
			}
			// Flushed before the buffer is read so no written line is left inside the writer.
			csvWriter.flush();
			csvWriter.close();
			return baos.toByteArray();
		} catch (IOException e) {
			// Rethrown unchecked so callers of getContent need not handle IOException.
			throw new RuntimeException(e);
		}

	}

	@Override
	public byte[] getContent() {
		// Without a resolver, the error column is left out of both header and rows.
		return getContent(null);
	}

	/**
	 * Outcome of one input line: the raw cells, rejection flags, stop and customer numbers, errors
	 * and the index that sets its place in the report.
	 */
	public static class SingleTourImportReportDto implements Serializable, Comparable<SingleTourImportReportDto> {

		private static final long serialVersionUID = 964009951081432015L;
		private List<String> importLine;
		private boolean rejected;
		private boolean customerParcelRejected;
		private boolean customerContactRejected;
		private String stopNumber;
		private Integer index;
		private String customerNumber;
		private ErrorMessages errorMessages;

		protected SingleTourImportReportDto(List<String> importLine, boolean rejected, String stopNumber, Integer index, boolean customerParcelRejected, boolean customerContactRejected,
				String customerNumber, ErrorMessages errorMessages) {
			this.importLine = importLine;
			this.rejected = rejected;
			this.stopNumber = stopNumber;
			this.index = index;
			this.customerParcelRejected = customerParcelRejected;
			this.customerContactRejected = customerContactRejected;
			this.customerNumber = customerNumber;
			this.errorMessages = errorMessages;
		}

		public List<String> getImportLine() {
			return importLine;
		}

		public boolean isRejected() {
			return rejected;
		}

		public boolean isCustomerParcelRejected() {
			return customerParcelRejected;
		}

		public boolean isCustomerContactRejected() {
			return customerContactRejected;
		}

		public String getStopNumber() {
			return stopNumber;
		}

		public ErrorMessages getErrorMessages() {
			return errorMessages;
		}

		@Override
		public int compareTo(SingleTourImportReportDto o) {
			// Orders by index alone through ComparatorBuilder; no other field affects the sort
			// order.
			return new ComparatorBuilder().append(index, o.index).compare();
		}

		public String getCustomerNumber() {
			return customerNumber;
		}
	}

}
