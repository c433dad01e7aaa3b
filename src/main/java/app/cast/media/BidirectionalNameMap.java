/*
 * Keeps two string maps in step, key to value and value to key, plus an int code per key; register
 * writes all three together and returns this so calls can be chained.
 */
package app.cast.media;

import java.util.HashMap;
import java.util.Map;

import androidx.annotation.Nullable;

public final class BidirectionalNameMap {

	public final Map valueByKey;
	public final Map keyByValue;
	public final Map codeByKey;

	public BidirectionalNameMap() {
		this.valueByKey = new HashMap<>();
		this.keyByValue = new HashMap<>();
		this.codeByKey = new HashMap<>();
	}

	public final int getCode(String key) {
		Integer code = (Integer) this.codeByKey.get(key);

		// A key that was never registered yields 0.
		return code != null ? code : 0;
	}

	public final BidirectionalNameMap register(String key, String value, int code) {
		// Registering a key or value again overwrites the earlier entries, but the old reverse
		// mapping stays in place.
		this.valueByKey.put(key, value);
		this.keyByValue.put(value, key);
		this.codeByKey.put(key, code);

		return this;
	}

	@Nullable
	public final String getValue(String key) {
		return (String) this.valueByKey.get(key);
	}

	@Nullable
	public final String getKey(String value) {
		return (String) this.keyByValue.get(value);
	}
}
