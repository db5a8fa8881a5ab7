/*
 * Entry point: when IxeMeta.tag reports "meta" it prints the launcher's metadata fields and starts
 * nothing; otherwise it stores the fullscreen argument and creates Manager.
 */
package daldanor;

import pkg_ixe.IxeMeta;

public class CoreRun
	{
	public static void main(String[] args)
		{
		boolean fullscreen=IxeMeta.tag(args, "fullscreen");
		boolean meta=IxeMeta.tag(args, "meta");
		if(meta)
			{
			System.out.println(IxeMeta.meta(
				"name", HardInfo.NAME,
				"description", HardInfo.DESCRIPTION,
				"time", ""+HardInfo.TIME,
				"time-modified", ""+HardInfo.TIME_MODIFIED,
				"version-major", ""+HardInfo.VERSION_MAJOR,
				"version-minor", ""+HardInfo.VERSION_MINOR));
			}
		else
			{
			HardInfo.FULLSCREEN=fullscreen;
			new Manager();
			}
		}
	}
