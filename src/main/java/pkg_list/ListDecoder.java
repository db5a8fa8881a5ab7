package pkg_list;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

//reads a file that ListEncoder wrote; any other file throws IOException
public class ListDecoder
	{
	public static Lists open(File file) throws IOException
		{
		try(DataInputStream in=new DataInputStream(new BufferedInputStream(new FileInputStream(file))))
			{
			byte[] magic=Lists.MAGIC.getBytes(StandardCharsets.US_ASCII);
			// readNBytes returns fewer bytes at the end of a short file, which then fails this
			// comparison.
			byte[] head=in.readNBytes(magic.length);
			if(!Arrays.equals(head, magic))
				{
				throw new IOException("Not a list file");
				}
			Lists data=new Lists();
			// The whole file's length bounds any one value's length.
			long size=file.length();
			int pages=in.readInt();
			for(int p=0;p<pages;p++)
				{
				// readInt and readLong throw EOFException, an IOException, on a file cut short.
				ListPage page=new ListPage(in.readInt());
				int values=in.readInt();
				for(int v=0;v<values;v++)
					{
					long key=in.readLong();
					int type=in.readUnsignedByte();
					int length=in.readInt();
					// A length is checked against the file, so a damaged one cannot ask for more memory
					// than the file holds.
					if(type>=ListVal.VALTYPE.values().length||length<0||length>size)
						{
						throw new IOException("Damaged list file");
						}
					byte[] bytes=new byte[length];
					in.readFully(bytes);
					page.put(key, new ListVal(ListVal.VALTYPE.values()[type], bytes));
					}
				// A page number seen twice replaces the earlier page.
				data.add_page(page);
				}
			// Bytes after the last page also make the file damaged.
			if(in.read()!=-1)
				{
				throw new IOException("Damaged list file");
				}
			return data;
			}
		}
	}
