/*
 * The constructor reads the whole asset once into sections, and the two get methods only look
 * things up. Lines before the first section header, and lines without '=', are skipped. If the
 * asset cannot be opened or read, the error is logged and whatever was parsed so far stays
 * available.
 */
package com.obvifen.commonsdk.configure;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an INI file from the app's assets: "[section]" lines, "key=value" lines whose value is
 * split at commas into a list, and ";" or "#" comment lines. Sections and keys keep file order.
 */
public class QdConfigReader {
	private static final String TAG = QdConfigReader.class.getName();

	private Map<String, Map<String, List<String>>> sections = new LinkedHashMap<String, Map<String, List<String>>>();

	public QdConfigReader(Context context, String assetFileName) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetFileName), "UTF-8"));
			Map<String, List<String>> section = null;
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith(";") || line.startsWith("#")) {
					continue;
				}
				// A header repeated later replaces the earlier section with a new empty map.
				if (line.startsWith("[") && line.endsWith("]")) {
					section = new LinkedHashMap<String, List<String>>();
					sections.put(line.substring(1, line.length() - 1).trim(), section);
					continue;
				}
				// Splits at the first '=', so "a = x, y" gives key "a" with ["x", "y"], and "a="
				// gives an empty list.
				int pos = line.indexOf('=');
				if (section == null || pos < 0) {
					continue;
				}
				List<String> values = new ArrayList<String>();
				String value = line.substring(pos + 1).trim();
				if (value.length() > 0) {
					// String.split drops trailing empty parts: "x,," gives ["x"], while "x, ,y"
					// keeps an empty middle entry.
					for (String part : value.split(",")) {
						values.add(part.trim());
					}
				}
				section.put(line.substring(0, pos).trim(), values);
			}
			reader.close();
		} catch (Exception e) {
			Log.e(TAG, "Can not read the config " + assetFileName);
			e.printStackTrace();
		}
	}

	/**
	 * Null when the section is absent; otherwise the section's map itself.
	 */
	public Map<String, List<String>> get(String section) {
		return sections.get(section);
	}

	/**
	 * Null when either the section or the key is absent.
	 */
	public List<String> get(String section, String key) {
		Map<String, List<String>> map = sections.get(section);
		return map == null ? null : map.get(key);
	}
}
