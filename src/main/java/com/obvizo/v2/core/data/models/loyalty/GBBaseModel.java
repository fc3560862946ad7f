/*
 * Shared null-tolerant readers for the loyalty models' constructors: a null node, a missing field
 * and a JSON null all give the caller's default. Subclasses read the tree once in their
 * constructor and keep only plain values, which keeps them Serializable.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.Serializable;

/**
 * Base of the loyalty models (punch card, reward, gift): what the loyalty manager hands to its
 * listeners. Serializable, so a model can travel in an Intent.
 */
public abstract class GBBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	// ////////////////////////////////////////
	// JSON HELPERS
	// ////////////////////////////////////////

	/** Text of a field, or the default when the field is absent or null. */
	protected static String readString(JsonNode node, String field, String defaultValue) {
		JsonNode value = node != null ? node.get(field) : null;
		return value == null || value.isNull() ? defaultValue : value.asText();
	}

	protected static int readInt(JsonNode node, String field, int defaultValue) {
		JsonNode value = node != null ? node.get(field) : null;
		// asInt also falls back to the default for a value it cannot convert: the text "12" gives
		// 12, while "abc" gives the default.
		return value == null || value.isNull() ? defaultValue : value.asInt(defaultValue);
	}

	protected static boolean readBoolean(JsonNode node, String field, boolean defaultValue) {
		JsonNode value = node != null ? node.get(field) : null;
		// asBoolean reads the text "true" as true; values it cannot read give the default.
		return value == null || value.isNull() ? defaultValue : value.asBoolean(defaultValue);
	}
}
