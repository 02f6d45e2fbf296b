/*
 * Checks the two JSON translators. PlugConfigurationJson turns configuration JSON into a tree of
 * ConfigurationItem objects, and PlugTransitionJson turns transition JSON into a one-line
 * description.
 */
package plug.language.emi.translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import plug.core.view.ConfigurationItem;

public class TranslatorTest {

	@Test
	public void configurationJsonBecomesATreeOfLabelledItems() {
		// The second object has no value but an inner object, whose value is an empty string.
		ConfigurationItem root = new PlugConfigurationJson().deserialize("{\"name\":\"sys\",\"type\":\"system\",\"size\":2,"
				+ "\"objects\":[{\"name\":\"x\",\"type\":\"int\",\"value\":\"3\"},"
				+ "{\"name\":\"s\",\"type\":\"struct\",\"inner\":{\"name\":\"y\",\"type\":\"int\",\"value\":\"\"}}]}");

		assertEquals("sys", root.getName());
		assertEquals("system", root.getType());
		assertTrue(root.isExpanded());
		assertEquals(2, root.getChildren().size());
		ConfigurationItem x = root.getChildren().get(0);
		// A non-empty value is appended to the name, and leaves start collapsed while the root
		// starts expanded.
		assertEquals("x = 3", x.getName());
		assertFalse(x.isExpanded());
		ConfigurationItem s = root.getChildren().get(1);
		assertEquals("s", s.getName());
		// The inner object becomes the child, and its empty value leaves the bare name "y".
		assertEquals("y", s.getChildren().get(0).getName());
	}

	@Test
	public void transitionJsonBecomesADescription() {
		PlugTransitionJson translator = new PlugTransitionJson();
		assertEquals("[a] : go s1 -> s2",
				translator.deserialize("{\"activeObject\":\"a\",\"name\":\"go\",\"source\":\"s1\",\"target\":\"s2\"}"));
		// An empty transition name drops the " : name" part.
		assertEquals("[a] s1 -> s2",
				translator.deserialize("{\"activeObject\":\"a\",\"name\":\"\",\"source\":\"s1\",\"target\":\"s2\"}"));
	}
}
