/*
 * Holds a list value as a type tag and its raw bytes, which str decodes as UTF-8.
 */
package pkg_list;

import java.nio.charset.StandardCharsets;

//a value's type and its bytes
public class ListVal
	{
	public enum VALTYPE
		{
		UTF8
		}
	final VALTYPE type;
	final byte[] bytes;
	public ListVal(VALTYPE type, byte[] bytes)
		{
		this.type=type;
		this.bytes=bytes;
		}
	public String str()
		{
		return new String(bytes, StandardCharsets.UTF_8);
		}
	}
