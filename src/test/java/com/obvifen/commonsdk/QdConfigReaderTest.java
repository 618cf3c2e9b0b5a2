/*
 * Loads readerSample.ini through QdConfigReader under Robolectric. Checks that a section gives its
 * keys in file order and a key gives its comma-split values, and that absent sections and keys
 * read as null.
 */
package com.obvifen.commonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvifen.commonsdk.configure.QdConfigReader;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QdConfigReaderTest {

	@Test
	public void readsSectionsKeysAndCommaListsInFileOrder() {
		QdConfigReader reader = new QdConfigReader(RuntimeEnvironment.getApplication(), "readerSample.ini");

		// The keys come out in the file's order, b before a, not sorted.
		assertEquals(Arrays.asList("b", "a"), new ArrayList<String>(reader.get("plugins").keySet()));
		assertEquals(Arrays.asList("one", "two", "three"), reader.get("plugins", "b"));
		assertTrue(reader.get("plugins", "a").isEmpty());
		assertEquals(Arrays.asList("x"), reader.get("other", "key"));
		// A key named "commented" reads as null, the same as a missing key.
		assertNull(reader.get("other", "commented"));
		assertNull(reader.get("other", "missing"));
		assertNull(reader.get("missing"));
		assertNull(reader.get("missing", "key"));
	}
}
