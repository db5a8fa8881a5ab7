/*
 * Saves lists through ListEncoder, reads them back through ListDecoder, and checks that foreign or
 * damaged files throw IOException.
 */
package pkg_list;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class ListsTest
	{
	private static ListVal val(String str)
		{
		return new ListVal(ListVal.VALTYPE.UTF8, ListVals.parseBytes_str(str, StandardCharsets.UTF_8));
		}
	@Test
	public void a_saved_list_reads_back_with_its_pages_keys_in_order_and_values() throws Exception
		{
		Lists data=new Lists();
		ListPage first=new ListPage(0), other=new ListPage(3);
		// The keys go in out of order, and the values include an empty one and a multi-byte UTF-8
		// character, to test both key ordering and byte lengths.
		first.put(2, val("/x/✴.jar"));
		first.put(0, val(""));
		first.put(1, val("/x/b.jar"));
		other.put(-5, val("y"));
		data.add_page(first);
		data.add_page(other);
		File file=File.createTempFile("saved", ".list");
		ListEncoder.save(file, data);
		Lists read=ListDecoder.open(file);
		// The page's TreeMap gives back the keys as 0, 1, 2, whatever the insertion order was.
		assertEquals(Arrays.asList(0L, 1L, 2L), Arrays.asList(read.get_page(0).map.keySet().toArray()));
		assertEquals("", read.get_page(0).map.get(0L).str());
		assertEquals("/x/b.jar", read.get_page(0).map.get(1L).str());
		assertEquals("/x/✴.jar", read.get_page(0).map.get(2L).str());
		assertEquals("y", read.get_page(3).map.get(-5L).str());
		assertEquals(1, read.get_page(3).map.size());
		}
	@Test
	public void a_file_that_is_not_a_list_throws_IOException() throws Exception
		{
		Lists data=new Lists();
		ListPage page=new ListPage(0);
		page.put(0, val("/x/a.jar"));
		data.add_page(page);
		File saved=File.createTempFile("saved", ".list");
		ListEncoder.save(saved, data);
		// There are three inputs: plain text without the magic, a saved list cut 3 bytes short so
		// that readFully runs past the end, and 8 MiB of seeded random bytes.
		byte[] whole=Files.readAllBytes(saved.toPath()), random=new byte[8<<20];
		new Random(1).nextBytes(random);
		for(byte[] bytes:new byte[][]{"a text file\n".getBytes(), Arrays.copyOf(whole, whole.length-3), random})
			{
			File file=File.createTempFile("bad", ".list");
			Files.write(file.toPath(), bytes);
			try
				{
				ListDecoder.open(file);
				// Reaching this line means open accepted the bytes, so the test fails.
				fail("read "+bytes.length+" bytes as a list");
				}
			catch(IOException e)
				{
				}
			}
		}
	}
