package pkg_list;

import java.util.TreeMap;

//values by key, in key order
public class ListPage
	{
	final int number;
	public final TreeMap<Long, ListVal> map=new TreeMap<Long, ListVal>();
	public ListPage(int number)
		{
		this.number=number;
		}
	public void put(long key, ListVal value)
		{
		// A second put with the same key replaces the earlier value.
		map.put(key, value);
		}
	}
