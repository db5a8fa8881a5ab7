package pkg_list;

import java.util.TreeMap;

/**
 * Pages by their number. A list file starts with MAGIC, then the pages as ListEncoder writes them.
 */
public class Lists
	{
	/**
	 * Any change to this text makes earlier saved files fail with "Not a list file".
	 */
	static final String MAGIC="pkg_list 1\n";
	final TreeMap<Integer, ListPage> pages=new TreeMap<Integer, ListPage>();
	public void add_page(ListPage page)
		{
		// A page whose number is already present replaces the old page.
		pages.put(page.number, page);
		}
	public ListPage get_page(int number)
		{
		return pages.get(number);
		}
	}
