package daldanor;

//info that shouldn't be changed except in development
public class HardInfo
	{
	//times are in Epoch Seconds, and actually represents versions
	public static final long[] TIMES=new long[]{1585709056, 1603272704, 1632501760};
	//time is the time of the first version
	public static final long TIME=TIMES[0];
	//time_modified is the last modified time for current version
	public static final long TIME_MODIFIED=TIMES[TIMES.length-1];
	/**
	 * VERSION_MINOR is derived from TIMES: three entries give minor 2, so VERSION_STR reads "1.2".
	 */
	public static final int VERSION_MAJOR=1;
	public static final int VERSION_MINOR=TIMES.length-1;
	public static final String VERSION_STR=
		VERSION_MAJOR+"."+
		VERSION_MINOR;
	public static final String NAME="✴Launcher";
	public static final String DESCRIPTION="Launch applications from here.";
	public static final boolean DEBUG_MODE=false;
	public static final String AUTOLOAD="auto.list";
	/**
	 * Not final: CoreRun sets it at startup and the Fullscreen menu item rewrites it at runtime.
	 */
	public static boolean FULLSCREEN=false;
	}
