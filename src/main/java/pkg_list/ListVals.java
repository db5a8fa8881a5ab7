/*
 * Encodes a string into bytes in the given charset, to be stored in a list value.
 */
package pkg_list;

import java.nio.charset.Charset;

public class ListVals
	{
	public static byte[] parseBytes_str(String str, Charset charset)
		{
		return str.getBytes(charset);
		}
	}
