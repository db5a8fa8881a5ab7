package pkg_ixe;

import java.util.Arrays;
import java.util.StringJoiner;

/**
 * The meta block: one "key: value" line a key, as a program prints it when started with "meta".
 */
public class IxeMeta
	{
	//whether the command line holds the word
	public static boolean tag(String[] args, String word)
		{
		// A whole argument must equal the word exactly, case included.
		return Arrays.asList(args).contains(word);
		}
	//keys and values in turn
	public static String meta(String... pairs)
		{
		StringJoiner block=new StringJoiner("\n");
		// A last key without a value is dropped: meta("a", "1", "b") gives "a: 1".
		for(int i=0;i+1<pairs.length;i+=2)
			{
			block.add(pairs[i]+": "+pairs[i+1]);
			}
		return block.toString();
		}
	/**
	 * The values of the keys in the keys' order, "" for a key the text lacks. Lines that are not of a
	 * requested key are passed over.
	 */
	public static String[] parse(String text, String[] keys)
		{
		String[] values=new String[keys.length];
		Arrays.fill(values, "");
		for(String line:text.split("\n"))
			{
			// Only the first colon splits, so "name: Some: App" gives the value "Some: App".
			int colon=line.indexOf(':');
			if(colon!=-1)
				{
				int index=Arrays.asList(keys).indexOf(line.substring(0, colon).trim());
				if(index!=-1)
					{
					// A key found twice keeps its last value.
					values[index]=line.substring(colon+1).trim();
					}
				}
			}
		return values;
		}
	}
