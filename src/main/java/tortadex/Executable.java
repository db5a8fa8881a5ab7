package tortadex;

import java.io.File;

import jallenor.ExecThread;

/**
 * A jar in the launcher's list, with the metadata it printed when asked with "meta" and the thread
 * that runs it, if any.
 */
public class Executable
	{
	private File file;
	/**
	 * Stays null until set_thread is called.
	 */
	private ExecThread thread=null;
	/**
	 * Each stays empty until set; get_name falls back to the file's name for an empty name.
	 */
	private String
		name="",
		description="",
		time="",
		time_modified="",
		version_major="",
		version_minor="";
	public Executable(File file)
		{
		this.file=file;
		}
	public File get_file()
		{
		return file;
		}
	public ExecThread get_thread()
		{
		return thread;
		}
	public void set_thread(ExecThread thread)
		{
		this.thread=thread;
		}
	//a jar that reports no name is listed under its file's name
	public String get_name()
		{
		return name.isEmpty()?file.getName():name;
		}
	public void set_name(String name)
		{
		this.name=name;
		}
	public String get_description()
		{
		return description;
		}
	public void set_description(String description)
		{
		this.description=description;
		}
	public String get_time()
		{
		return time;
		}
	public void set_time(String time)
		{
		this.time=time;
		}
	public String get_time_modified()
		{
		return time_modified;
		}
	public void set_time_modified(String time_modified)
		{
		this.time_modified=time_modified;
		}
	public void set_version_major(String version_major)
		{
		this.version_major=version_major;
		}
	public void set_version_minor(String version_minor)
		{
		this.version_minor=version_minor;
		}
	public String get_version()
		{
		// Major "1" with minor "2" gives "1.2"; with minor empty, just "1".
		return version_minor.isEmpty()?version_major:version_major+"."+version_minor;
		}
	}
