package pkg_ixe;

public class Ixe
	{
	public static int clamp(int value, int min, int max)
		{
		// When min is above max, min is returned, so safe_index(i, 0) gives 0.
		return Math.max(min, Math.min(max, value));
		}
	//an index kept within 0..size-1
	public static int safe_index(int index, int size)
		{
		return clamp(index, 0, size-1);
		}
	}
