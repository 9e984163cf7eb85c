/*
 * Parses a JSON object string with Gson and flattens it into a map of string keys to string
 * values. The public toMap parses the text, then the private toMap walks each top-level entry.
 * Nested objects and arrays are converted recursively by toMap and toList, then stored as their
 * Java toString text rather than as JSON.
 */
package com.qualatec.securitypay.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JsonStrTool {

	private static JsonObject parseJson(String jsonStr) {
		// Gson throws on malformed text, and getAsJsonObject throws when the top level is an array
		// or primitive rather than an object.
		return new JsonParser().parse(jsonStr).getAsJsonObject();
	}

	private static List<Object> toList(final JsonArray array) {
		final List<Object> result = new ArrayList<Object>();
		for (int item_index = 0; item_index < array.size(); item_index++) {
			final JsonElement element = array.get(item_index);
			if (element instanceof JsonArray) {
				result.add(toList((JsonArray) element));
			} else if (element instanceof JsonObject) {
				result.add(toMap((JsonObject) element));
			} else {
				// Primitives stay as JsonElement, so when the list is later printed a string keeps
				// its quotes: ["a",1] becomes ["a", 1].
				result.add(element);
			}
		}
		return result;
	}

	private static Map<String, String> toMap(final JsonObject obj) {
		final Map<String, String> result = new HashMap<String, String>();
		final Set<Map.Entry<String,JsonElement>> entries = obj.entrySet();
		for (final Map.Entry<String, JsonElement> entry : entries) {
			final String key = entry.getKey();
			final Object value = entry.getValue();
			if (value instanceof JsonArray) {
				result.put(key, toList((JsonArray) value).toString());
			} else if (value instanceof JsonObject) {
				result.put(key, toMap((JsonObject) value).toString());
			} else {
				// A string element "abc" (quotes included) becomes abc; a number, boolean or null
				// keeps its plain text.
				JsonElement element = (JsonElement) value;
				String str = element.isJsonPrimitive() ? element.getAsString() : element.toString();
				result.put(key, str);
			}
		}
		return result;
	}

	public static Map<String, String> toMap(final String jsonStr) {
		return toMap(parseJson(jsonStr));
	}
}
