/*
 * Launcher window showing a list of jar files and, for the selected one, its metadata, command
 * line and a Run/Stop button. Each jar is identified by running it with the "meta" argument and
 * parsing what it prints. Runs go through an ExecThread stored on the Executable. candidates and
 * list_model are parallel by index, and candidate is the selection; run state is read back in
 * update(), so the button changes only when update() next runs. load_data and parse convert the
 * list to and from page 0 of a Lists, one absolute path per value.
 */
package tortadex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import daldanor.HardInfo;
import daldanor.Screen;

import pkg_ixe.Ixe;
import pkg_ixe.IxeDialog;
import pkg_ixe.IxeMeta;

import pkg_list.ListDecoder;
import pkg_list.ListPage;
import pkg_list.ListVal;
import pkg_list.ListVals;
import pkg_list.Lists;

import jallenor.ExecThread;

public class Window extends Frame implements ListSelectionListener
	{
	private JPanel launcher_panel;
	//launcher panel
	private JLabel
		lbl_name=new JLabel(),
		lbl_version=new JLabel(),
		lbl_created_at=new JLabel(),
		lbl_updated_at=new JLabel();
	private BigLabel lbl_description=new BigLabel();
	private JTextArea lbl_command=new JTextArea();
	private JButton btn_run=new JButton();
	//list
	private Executable candidate=null;
	private JCheckBox toggle_fullscreen=new JCheckBox("Fullscreen");
	/**
	 * Holds only the display names, in the same order as candidates; update() rebuilds it when the
	 * two sizes differ.
	 */
	private DefaultListModel list_model=new DefaultListModel();
	private JList launch_list=new JList(list_model);
	private ArrayList<Executable> candidates=new ArrayList<Executable>();
	/**
	 * True while the button offers Stop; changed only in update().
	 */
	private boolean active=false;
	public Window(String title)
		{
		super(title);
		//setup
		setLayout(new BorderLayout());
		JScrollPane scroller=new JScrollPane(launch_list);
		launch_list.addListSelectionListener(this);
		JPanel
			right_panel=new JPanel(new BorderLayout());
				launcher_panel=new JPanel(new BorderLayout());
				// Two four-row grids side by side: captions on the left, values on the right, so
				// each row pairs a caption with its label.
				JPanel meta_panel=new JPanel(new BorderLayout()),
					meta_subpanels_pack=new JPanel(new BorderLayout()),
						meta_subpanels=new JPanel(new BorderLayout()),
							meta_subpanel1=new JPanel(new GridLayout(4, 1)),
							meta_subpanel2=new JPanel(new GridLayout(4, 1));
		meta_subpanel1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
		meta_panel.setBorder(BorderFactory.createEmptyBorder(15, 30, 15, 30));
		meta_subpanels.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		lbl_description.setBorder(BorderFactory.createEmptyBorder(30, 0, 0, 15));
		meta_subpanel1.add(new JLabel("Name", JLabel.CENTER));
		meta_subpanel2.add(lbl_name);
		meta_subpanel1.add(new JLabel("Version", JLabel.CENTER));
		meta_subpanel2.add(lbl_version);
		meta_subpanel1.add(new JLabel("Created at", JLabel.CENTER));
		meta_subpanel2.add(lbl_created_at);
		meta_subpanel1.add(new JLabel("Updated at", JLabel.CENTER));
		meta_subpanel2.add(lbl_updated_at);
		meta_subpanels.add(meta_subpanel1, BorderLayout.WEST);
		meta_subpanels.add(meta_subpanel2, BorderLayout.CENTER);
		meta_subpanels_pack.add(meta_subpanels, BorderLayout.NORTH);
		meta_panel.add(meta_subpanels_pack, BorderLayout.NORTH);
		meta_panel.add(lbl_description, BorderLayout.CENTER);
		JScrollPane
			scroller_launcher=new JScrollPane(
				meta_panel,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		launcher_panel.add(scroller_launcher, BorderLayout.CENTER);
			JPanel pnl_run=new JPanel(new BorderLayout()),
				pnl_subrun=new JPanel(new BorderLayout());
		toggle_fullscreen.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				update_command();
				}
			});
		lbl_command.setLineWrap(true);
		lbl_command.setWrapStyleWord(false);
		lbl_command.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
		lbl_command.setPreferredSize(new Dimension(0, 50));
		lbl_command.setEditable(false);
		lbl_command.setForeground(Color.BLACK);
		pnl_run.add(lbl_command, BorderLayout.CENTER);
			pnl_subrun.add(btn_run);
			pnl_subrun.add(toggle_fullscreen, BorderLayout.EAST);
		pnl_run.add(pnl_subrun, BorderLayout.SOUTH);
		launcher_panel.add(pnl_run, BorderLayout.SOUTH);
		right_panel.add(launcher_panel, BorderLayout.CENTER);
		//act
		btn_run.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent ae)
				{
				// One button both starts and stops; active, refreshed in update(), decides which.
				if(active)
					{
					stop_execute();
					}
				else
					{
					start_execute();
					}
				}
			});
		//render
		scroller.setPreferredSize(new Dimension(250, 0));
		right_panel.setPreferredSize(new Dimension(400, 0));
		add(scroller, BorderLayout.WEST);
		add(right_panel, BorderLayout.CENTER);
		// Order matters: auto() loads the list and selects the first entry before fullscreen is
		// applied, and update_content then hides the details panel if nothing was loaded.
		setJMenuBar(new Menubar(this));
		auto();
		fullscreen();
		update_content();
		setVisible(true);
		}
	private void start_execute()
		{
		// Nothing happens without a selection or when the entry already holds a thread.
		if(candidate!=null)
			{
			ExecThread thread=candidate.get_thread();
			if(thread==null)
				{
				// The button stays disabled until update re-enables it, as "Stop" once it sees the
				// run, or as "Run" if the run ended before a poll saw it.
				btn_run.setEnabled(false);
				thread=new ExecThread(candidate, toggle_fullscreen.isSelected());
				candidate.set_thread(thread);
				thread.start();
				System.out.println("run");
				}
			}
		}
	private void stop_execute()
		{
		if(candidate!=null)
			{
			ExecThread thread=candidate.get_thread();
			if(thread!=null)
				{
				// The button stays off while the thread is still running, because update() keeps
				// it disabled as long as running stays true; once the run ends, update() shows Run
				// and enables it again.
				btn_run.setEnabled(false);
				thread.request_close();
				}
			}
		}
	//-------------------------------------------------------file
	private void auto()
		{
		// auto_file and file are inherited from Frame; file is set before loading so the error
		// message below can name it.
		auto_file=new File(HardInfo.AUTOLOAD); 
		// Without the autoload file nothing is loaded and the list starts empty.
		if(auto_file.exists()&&auto_file.isFile())
			{
			try
				{
				file=auto_file;
				load_data(ListDecoder.open(file));
				}
			catch(IOException e)
				{
				IxeDialog.error("Cannot load "+file+"\n"+e.getMessage());
				create_new_file();
				}
			}
		}
	private void update_command()
		{
		// Example: a selected /apps/x.jar with the checkbox ticked shows "java -jar /apps/x.jar
		// fullscreen"; with no selection only "java -jar " remains.
		String
			name=candidate==null?"":candidate.get_file().getAbsolutePath();
		lbl_command.setText(
			"java -jar "+
			name+
			(toggle_fullscreen.isSelected()?" fullscreen":""));
		}
	private void fullscreen()
		{
		Screen.device.setFullScreenWindow(HardInfo.FULLSCREEN?this:null);
		}
	@Override
	public void update()
		{
		if(request_fullscreen)
			{
			fullscreen();
			request_fullscreen=false;
			}
		// Only a size change is caught here; move_executable rebuilds the model itself after a
		// reorder.
		if(list_model.size()!=candidates.size())
			{
			update_list();
			}
		// A run counts as live while its thread exists and has no exit code yet.
		boolean running=candidate!=null&&
			(candidate.get_thread()!=null&&!candidate.get_thread().has_exit_code());
		// A run that ended before a poll saw it leaves active unchanged, so its button is enabled here.
		if(active!=running||!running&&!btn_run.isEnabled())
			{
			// Example: after Stop, running stays true and nothing changes; once the thread exits,
			// active true differs from running false, so the button reads Run and is enabled
			// again.
			active=running;
			btn_run.setText(active?"Stop":"Run");
			btn_run.setEnabled(true);
			}
		}
	@Override
	public void load_data(Lists data)
		{
		// Entries built before a failure in the loop stay in the list.
		candidates.clear();
		try
			{
			ListPage page=data.get_page(0);
			// Only page 0 is read; each value's string is taken as a file path, in the map's
			// iteration order.
			for(ListVal v:page.map.values())
				{
				// Each path runs its jar once for metadata, so loading waits on every jar in turn.
				make_candidate(new File(v.str()));
				}
			}
		catch(Exception e)
			{
			IxeDialog.error(e.getMessage());
			}
		update_list();
		select_executable(0);
		}
	@Override
	public Lists parse()
		{
		// Writes page 0 with keys 0, 1, 2 and so on in list order; entries without a file are
		// skipped and take no key, so keys stay consecutive.
		Lists data=new Lists();
		ListPage page=new ListPage(0);
		data.add_page(page);
		long key=0;
		for(Executable e:candidates)
			{
			if(e!=null&&e.get_file()!=null)
				{
				page.put(
					key++,
					new ListVal(
						ListVal.VALTYPE.UTF8,
						ListVals.parseBytes_str(e.get_file().getAbsolutePath(), StandardCharsets.UTF_8)));
				}
			}
		return data;
		}
	private void update_list()
		{
		list_model.clear();
		for(Executable c:candidates)
			{
			list_model.addElement(c.get_name());
			}
		launch_list.validate();
		revalidate();
		repaint();
		}
	@Override
	public void valueChanged(ListSelectionEvent e)
		{
		if(!e.getValueIsAdjusting())
			{
			if(launch_list.getSelectedIndex()!=-1&&!candidates.isEmpty())
				{
				candidate=candidates.get(Ixe.safe_index(launch_list.getSelectedIndex(), candidates.size()));
				}
			else
				{
				candidate=null;
				}
			update_content();
			}
		}
	private void update_content()
		{
		if(candidate==null)
			{
			launcher_panel.setVisible(false);
			}
		else
			{
			lbl_name.setText(candidate.get_name());
			lbl_version.setText(candidate.get_version());
			lbl_created_at.setText(candidate.get_time());
			lbl_updated_at.setText(candidate.get_time_modified());
			lbl_description.setText(candidate.get_description());
			// Run when the entry has no thread or its thread has an exit code, otherwise Stop.
			btn_run.setText(candidate.get_thread()==null||candidate.get_thread().has_exit_code()?"Run":"Stop");
			btn_run.setEnabled(
				(candidate.get_thread()==null)||
				!(candidate.get_thread().has_request_close()));
			update_command();
			launcher_panel.setVisible(true);
			}
		}
	/**
	 * Codes: 0 first, 1 previous, 2 next, 3 last; other codes change nothing. Example with five
	 * entries: previous from index 0 gives clamp(-1,0,4)=0, and next with no selection gives
	 * clamp(0,0,4)=0.
	 */
	public void select_executable(int type)
		{
		if(!list_model.isEmpty())
			{
			switch(type)
				{
				case 0: launch_list.setSelectedIndex(0); break;
				case 1:
					{
					launch_list.setSelectedIndex(
						Ixe.clamp(launch_list.getSelectedIndex()-1, 0, list_model.size()-1));
					break;
					}
				case 2:
					{
					launch_list.setSelectedIndex(
						Ixe.clamp(launch_list.getSelectedIndex()+1, 0, list_model.size()-1));
					break;
					}
				case 3: launch_list.setSelectedIndex(list_model.size()-1); break;
				}
			}
		}
	public void move_executable(int type)
		{
		if((!list_model.isEmpty())&&
			(launch_list.getSelectedIndex()!=-1))
			{
			int index=launch_list.getSelectedIndex();
			Executable e=candidates.get(index);
			// The entry is removed before the target is computed, so the bounds below refer to the
			// shortened list.
			candidates.remove(index);
			int next_index=index;
			switch(type)
				{
				case 0: next_index=0; break;
				case 1: next_index=index>0?index-1:0; break;
				// Example with three entries: moving down from index 0 leaves size 2 and gives 1;
				// from index 2, 2<2 fails and it stays at 2, the end.
				case 2: next_index=index<candidates.size()?index+1:candidates.size(); break;
				case 3: next_index=candidates.size(); break;
				}
			candidates.add(next_index, e);
			update_list();
			// update_list rebuilt the model, so the moved entry is selected again at its new
			// index.
			launch_list.setSelectedIndex(next_index);
			}
		}
	public void executable_add()
		{
		if(fc_exec.showOpenDialog(this)==JFileChooser.APPROVE_OPTION)
			{
			File file=fc_exec.getSelectedFile();
			try
				{
				int file_index=find_file(file);
				// A file already listed is only selected, never added twice.
				if(file_index!=-1)
					{
					launch_list.setSelectedIndex(file_index);
					}
				else
					{
					make_candidate(file);
					update_list();
					select_executable(3);
					}
				}
			catch(Exception e)
				{
				IxeDialog.error("Cannot load "+file+"\n"+e.getMessage());
				}
			}
		}
	/**
	 * Appends after identification but does not refresh list_model; callers run update_list
	 * afterwards.
	 */
	protected void make_candidate(File file)
		{
		Executable candidate=new Executable(file);
		identify_candidate(candidate);
		candidates.add(candidate);
		}
	private int find_file(File file)
		{
		for(int i=0;i<candidates.size();i++)
			{
			// Paths are compared as the platform compares files.
			if(candidates.get(i).get_file().getAbsoluteFile().equals(file.getAbsoluteFile()))
				{
				return i;
				}
			}
		return -1;
		}
	private void identify_candidate(Executable executable)
		{
		StringBuilder builder=new StringBuilder();
		try
			{
			// "meta" is the argument CoreRun answers by printing its metadata instead of starting.
			Process process=new ProcessBuilder("java", "-jar", executable.get_file().getAbsolutePath(), "meta").start();
			// A jar that does not know "meta" and keeps running would hold the read below, so the
			// escalation after it also runs on a timer while reading: stop at 5 s, kill at 15 s.
			CompletableFuture.delayedExecutor(5, TimeUnit.SECONDS).execute(process::destroy);
			CompletableFuture.delayedExecutor(15, TimeUnit.SECONDS).execute(process::destroyForcibly);
			BufferedReader reader=new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while((line=reader.readLine())!=null)
				{
				builder.append(line);
				builder.append('\n');
				}
			// Once output ends, the same escalation runs directly: up to 5 s to exit, then
			// destroy, up to 10 s more, then destroyForcibly and an unbounded wait.
			process.waitFor(5, TimeUnit.SECONDS);
			process.destroy();
			process.waitFor(10, TimeUnit.SECONDS);
			process.destroyForcibly();
			process.waitFor();
			}
		catch(IOException | InterruptedException e)
			{
			// On failure the text read so far, possibly empty, is still parsed below.
			e.printStackTrace();
			}
		// The result follows the key order given: index 0 is name through index 5 for
		// version-minor.
		String[] meta=IxeMeta.parse(builder.toString(), new String[]{"name", "description", "time", "time-modified", "version-major", "version-minor"});
		executable.set_name(meta[0]);
		executable.set_description(meta[1]);
		executable.set_time(meta[2]);
		executable.set_time_modified(meta[3]);
		executable.set_version_major(meta[4]);
		executable.set_version_minor(meta[5]);
		}
	public void executable_remove()
		{
		int index=launch_list.getSelectedIndex();
		if(index!=-1)
			{
			ExecThread t=candidates.get(index).get_thread();
			//an executable that was never run has no thread
			if(t!=null&&!t.has_exit_code())
				{
				// A live run is asked to close; the entry is removed without waiting for it to
				// exit.
				t.request_close();
				}
			candidates.remove(index);
			update_list();
			}
		}
	/**
	 * Returns true only when no entry has a live thread. Finished threads are cleared and live
	 * ones asked to close; one exited and one running entry clears the first, requests the second
	 * and returns false.
	 */
	public boolean stop()
		{
		btn_run.setEnabled(false);
		boolean stop=true;
		ExecThread thread;
		for(int i=0;i<candidates.size();i++)
			{
			thread=candidates.get(i).get_thread();
			if(thread!=null)
				{
				if(thread.has_exit_code())
					{
					candidates.get(i).set_thread(null);
					}
				else
					{
					thread.request_close();
					stop=false;
					}
				}
			}
		return stop;
		}
	}
