package tortadex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import pkg_ixe.IxeDialog;

import pkg_list.ListDecoder;
import pkg_list.ListEncoder;
import pkg_list.ListPage;
import pkg_list.Lists;

/**
 * Base window of the launcher. It raises flags for the Manager's poll instead of acting at once,
 * and handles the list file behind the File menu.
 */
public abstract class Frame extends JFrame
	{
	/**
	 * Public so the Manager's poll can read them on the event thread.
	 */
	public boolean request_close=false, request_fullscreen=false;
	/**
	 * A null file makes save ask for one through save_as.
	 */
	protected File file=null, auto_file=null;
	protected JFileChooser fc_exec=new JFileChooser();
	private JFileChooser fc_list=new JFileChooser();
	public Frame(String title)
		{
		super(title);
		setSize(900, 600);
		setLocationRelativeTo(null);
		// The close button only raises request_close, so running jars are asked to close first.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
			{
			@Override
			public void windowClosing(WindowEvent e)
				{
				request_close=true;
				}
			});
		}
	public void create_new_file()
		{
		// Cleared so the next Save asks for a file instead of overwriting the last one.
		file=null;
		Lists data=new Lists();
		// A new list is one empty page numbered 0.
		data.add_page(new ListPage(0));
		load_data(data);
		}
	public void save()
		{
		if(file==null)
			{
			// save_as calls save back once a file is chosen; cancelling leaves file null and
			// writes nothing.
			save_as();
			}
		else
			{
			try
				{
				ListEncoder.save(file, parse());
				}
			catch(IOException e)
				{
				IxeDialog.error("Cannot save "+file+"\n"+e.getMessage());
				}
			}
		}
	public void save_as()
		{
		if(fc_list.showSaveDialog(this)==JFileChooser.APPROVE_OPTION)
			{
			// Set before save, so that call takes the writing branch.
			file=fc_list.getSelectedFile();
			save();
			}
		}
	public void load()
		{
		// Cancelling the chooser leaves the list and file as they were.
		if(fc_list.showOpenDialog(this)==JFileChooser.APPROVE_OPTION)
			{
			file=fc_list.getSelectedFile();
			try
				{
				load_data(ListDecoder.open(file));
				}
			catch(IOException e)
				{
				IxeDialog.error("Cannot load "+file+"\n"+e.getMessage());
				// A failed read replaces the current list with an empty one and clears file.
				create_new_file();
				}
			}
		}
	public abstract void update();
	public abstract void load_data(Lists data);
	public abstract Lists parse();
	public abstract boolean stop();
	}
