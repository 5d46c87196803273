/*
 * Holds one optional deliverer working status as the filter of an applicant background tile. It
 * converts the status to and from JSON, to a localized caption and into equality and hash values.
 * A null status means no filter: toJson writes an empty object, the JSON constructor reads that
 * back as null, and the caption shows the "all" message.
 */
package de.alrevio.peppergis.client.util.backgroundtile.parameter.staff;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameter;
import de.alrevio.peppergis.client.util.backgroundtile.BackgroundTileParameterCache;
import de.alrevio.peppergis.type.DelivererWorkingStatus;

import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.json.JSONObject;
import org.json.JSONWriter;

public class ApplicantTileParameter implements BackgroundTileParameter {

	private DelivererWorkingStatus workingStatus;

	public ApplicantTileParameter() {
		// The cast selects this constructor, because a bare null would be ambiguous between the
		// DelivererWorkingStatus, String and JSONObject constructors.
		this((DelivererWorkingStatus) null);
	}

	public ApplicantTileParameter(DelivererWorkingStatus workingStatus) {
		super();
		this.workingStatus = workingStatus;
	}

	public ApplicantTileParameter(String json) {
		this(new JSONObject(json));
	}

	public ApplicantTileParameter(JSONObject json) {
		super();
		if (json.has("workingStatus")) {
			// Any failure here, such as a non-string value or a name with no matching constant,
			// leaves workingStatus null instead of aborting construction.
			try {
				String workingStatusString = json.getString("workingStatus");
				this.workingStatus = DelivererWorkingStatus.valueOf(workingStatusString);
			}
			catch (Exception e) {
				// unreadable status: leave it unset
			}
		}
	}

	@Override
	public String toJson() {
		StringWriter sw = new StringWriter();
		JSONWriter writer = new JSONWriter(sw);
		writer.object();
		// Omitting the key for null keeps toJson and the JSON constructor symmetric: null is
		// written as "{}", which parses back to null.
		if (workingStatus != null) {
			writer.key("workingStatus");
			writer.value(workingStatus.name());
		}
		writer.endObject();
		sw.flush();
		String s = sw.toString();
		IOUtils.closeQuietly(sw);
		return s;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ApplicantTileParameter) {
			ApplicantTileParameter other = (ApplicantTileParameter) obj;
			return new EqualsBuilder().append(workingStatus, other.workingStatus).isEquals();
		}
		return false;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(workingStatus).toHashCode();
	}

	@Override
	public String getStringRepresentation(BackgroundTileParameterCache cache) {
		StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status")).append(": ");
		if (workingStatus == null) {
			sb.append(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
		}
		else {
			sb.append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(workingStatus));
		}
		return sb.toString();
	}

	public DelivererWorkingStatus getWorkingStatus() {
		return workingStatus;
	}

}
