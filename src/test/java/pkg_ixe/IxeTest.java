/*
 * Checks meta parsing and the clamp helpers at their edges.
 */
package pkg_ixe;

import static org.junit.Assert.*;

import org.junit.Test;

public class IxeTest
	{
	@Test
	public void parse_passes_over_other_lines_and_gives_empty_for_a_missing_key()
		{
		// Only the first colon splits a line, so "Some: App" keeps its own colon, and the JVM
		// notice's key is not requested, so it is passed over.
		String text="Picked up JAVA_TOOL_OPTIONS: -Xmx1g\nname: Some: App\nnoise\nversion-minor: 4\n";
		assertArrayEquals(new String[]{"Some: App", "", "4"},
			IxeMeta.parse(text, new String[]{"name", "description", "version-minor"}));
		}
	@Test
	public void clamp_and_safe_index_at_both_ends()
		{
		assertEquals(0, Ixe.clamp(-1, 0, 3));
		assertEquals(3, Ixe.clamp(4, 0, 3));
		assertEquals(2, Ixe.clamp(2, 0, 3));
		assertEquals(0, Ixe.safe_index(-1, 3));
		assertEquals(2, Ixe.safe_index(3, 3));
		}
	}
