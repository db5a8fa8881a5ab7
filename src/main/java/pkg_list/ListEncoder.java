package pkg_list;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes what ListDecoder.open reads: MAGIC, the count of pages, then for each page its number,
 * the count of its values and each value as key, type and the length of its bytes before them.
 */
public class ListEncoder
	{
	public static void save(File file, Lists data) throws IOException
		{
		try(DataOutputStream out=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file))))
			{
			// These bytes must match what ListDecoder compares against MAGIC.
			out.write(Lists.MAGIC.getBytes(StandardCharsets.US_ASCII));
			// Pages are written in ascending number, the TreeMap's order.
			out.writeInt(data.pages.size());
			for(ListPage page:data.pages.values())
				{
				out.writeInt(page.number);
				out.writeInt(page.map.size());
				for(Map.Entry<Long, ListVal> entry:page.map.entrySet())
					{
					out.writeLong(entry.getKey());
					// The type is stored as its ordinal in one byte, so reordering VALTYPE changes
					// how saved files read.
					out.writeByte(entry.getValue().type.ordinal());
					out.writeInt(entry.getValue().bytes.length);
					out.write(entry.getValue().bytes);
					}
				}
			}
		}
	}
