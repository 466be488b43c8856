/*
 * Immutable value holding an indicator name, its data map and a client version. Gson serializes
 * them under the keys name, data and sourceVersion, and equality compares all three fields.
 */
package app.indicator;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public final class Indicator {

	@SerializedName("name")
	private final String name;

	@SerializedName("data")
	private final Map<String, Object> data;

	@SerializedName("sourceVersion")
	private final String clientVersion;

	/**
	 * None of the arguments may be null, because equals and hashCode dereference every field.
	 */
	public Indicator(String identifier, Map<String, Object> data,
					 String clientVersion) {
		this.name = identifier;
		this.data = data;
		this.clientVersion = clientVersion;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		Indicator indicator = (Indicator) obj;

		if (!name.equals(indicator.name)) {
			return false;
		}
		if (!data.equals(indicator.data)) {
			return false;
		}
		return clientVersion.equals(indicator.clientVersion);
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 1559801899 + result;
		result = 31 * result + data.hashCode();
		result = 31 * result + clientVersion.hashCode();
		return result;
	}

	@Override
	public String toString() {
		// The confidence and source shown here are fixed text, not stored fields, so Gson does not
		// serialize them.
		return "Indicator{" +
			"confidence=1" +
			", source='device'" +
			", name='" + name + '\'' +
			", data=" + data +
			", clientVersion='" + clientVersion + '\'' +
			'}';
	}
}
