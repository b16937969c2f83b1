/*
 * Parses the text with Gson; text that is not JSON, or not an array, leaves the list unchanged.
 * Each element gets a fresh instance from the prototype's no-argument constructor, filled through
 * its own parseJson, so the prototype itself is never filled. Items are appended, so parsing twice
 * accumulates them.
 */
package com.rallarix.common.core.internet;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * A JSON array of models: each element is parsed into a new instance of the prototype's class.
 */
public class ApiModelList<T extends ApiModel> extends ApiModel {

	private final T prototype;
	private final ArrayList<T> list = new ArrayList<T>();

	public ApiModelList(T prototype) {
		this.prototype = prototype;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void parseJson(String json) throws JSONException {
		JsonElement array;
		try {
			array = JsonParser.parseString(json);
		} catch (RuntimeException e) {
			return;
		}
		if (!array.isJsonArray()) {
			return;
		}
		for (JsonElement element : array.getAsJsonArray()) {
			try {
				T item = (T) prototype.getClass().newInstance();
				item.parseJson(element.toString());
				list.add(item);
			} catch (InstantiationException | IllegalAccessException e) {
				// A class that cannot be created by reflection surfaces as a JSONException.
				throw new JSONException(e.toString());
			}
		}
	}

	public ArrayList<T> getList() {
		return list;
	}
}
