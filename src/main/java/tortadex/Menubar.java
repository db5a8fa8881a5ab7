/*
 * Builds the menu bar shown above a Frame: File, Window and Executables menus plus a version label
 * pushed to the right end. Every handler only forwards to the frame. File items call its file
 * methods, while Exit and Fullscreen just set request flags on it. Executables items cast the
 * frame to Window and pass numeric codes to its select and move methods, so those items work only
 * when the frame is a Window.
 */
package tortadex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import daldanor.HardInfo;

public class Menubar extends JMenuBar
	{
	/**
	 * The frame whose methods and request flags every handler below uses; set once in the
	 * constructor.
	 */
	private Frame frame;
	public Menubar(Frame frame)
		{
		super();
		this.frame=frame;
		// Menus are added left to right in this order, and the version label comes last, after the
		// glue.
		gen_file_menu();
		gen_window_menu();
		gen_navigation_menu();
		build_version_label();
		}
	private void gen_file_menu()
		{
		JMenu menu=new JMenu("File");
		JMenuItem mi_new=new JMenuItem("New");
		JMenuItem mi_save=new JMenuItem("Save");
		JMenuItem mi_save_as=new JMenuItem("Save As...");
		JMenuItem mi_load=new JMenuItem("Load...");
		JMenuItem mi_exit=new JMenuItem("Exit program");
		mi_new.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				frame.create_new_file();
				}
			});
		mi_save.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				frame.save();
				}
			});
		mi_save_as.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				frame.save_as();
				}
			});
		mi_load.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				frame.load();
				}
			});
		mi_exit.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				// Exit closes nothing here; it only sets the frame's request_close flag.
				frame.request_close=true;
				}
			});
		// Save As uses Ctrl+A, and Exit uses Ctrl+Escape rather than plain Escape.
		mi_new.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_DOWN_MASK));
		mi_save.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
		mi_save_as.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK));
		mi_load.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_DOWN_MASK));
		mi_exit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, InputEvent.CTRL_DOWN_MASK));
		menu.add(mi_new);
		menu.add(mi_save);
		menu.add(mi_save_as);
		menu.add(mi_load);
		menu.addSeparator();
		menu.add(mi_exit);
		add(menu);
		}
	private void gen_window_menu()
		{
		JMenu menu=new JMenu("Window");
		JCheckBoxMenuItem mi_fullscreen=new JCheckBoxMenuItem("Fullscreen");
		// The check mark starts from the static fullscreen flag as it stands when the bar is
		// built, so it matches the state already in effect.
		mi_fullscreen.setSelected(HardInfo.FULLSCREEN);
		mi_fullscreen.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				// The static flag is written before the request is raised, so when Window.update
				// handles request_fullscreen, fullscreen() reads the new state.
				HardInfo.FULLSCREEN=mi_fullscreen.getState();
				frame.request_fullscreen=true;
				}
			});
		mi_fullscreen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F11, InputEvent.CTRL_DOWN_MASK));
		menu.add(mi_fullscreen);
		add(menu);
		}
	private void gen_navigation_menu()
		{
		JMenu menu=new JMenu("Executables");
		JMenuItem mi_add=new JMenuItem("Add executable...");
		JMenuItem mi_delete=new JMenuItem("Remove executable");
		JMenuItem mi_select_first=new JMenuItem("First executable");
		JMenuItem mi_select_prev=new JMenuItem("Previous executable");
		JMenuItem mi_select_next=new JMenuItem("Next executable");
		JMenuItem mi_select_last=new JMenuItem("Last executable");
		JMenuItem mi_move_first=new JMenuItem("Move first");
		JMenuItem mi_move_up=new JMenuItem("Move up");
		JMenuItem mi_move_down=new JMenuItem("Move down");
		JMenuItem mi_move_last=new JMenuItem("Move last");
		// Each handler in this menu casts the frame to Window; with any other Frame subclass,
		// choosing an item throws ClassCastException.
		mi_add.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				((Window)frame).executable_add();
				}
			});
		mi_delete.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				((Window)frame).executable_remove();
				}
			});
		// Codes for Window.select_executable: 0 first, 1 previous, 2 next, 3 last. Previous and
		// next are clamped to the list, so previous on the first entry stays on it.
		mi_select_first.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				((Window)frame).select_executable(0);
				}
			});
		mi_select_prev.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				((Window)frame).select_executable(1);
				}
			});
		mi_select_next.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				((Window)frame).select_executable(2);
				}
			});
		mi_select_last.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				((Window)frame).select_executable(3);
				}
			});
		// Codes for Window.move_executable: 0 to the top, 1 up one, 2 down one, 3 to the bottom.
		mi_move_first.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				((Window)frame).move_executable(0);
				}
			});
		mi_move_up.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				((Window)frame).move_executable(1);
				}
			});
		mi_move_down.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				((Window)frame).move_executable(2);
				}
			});
		mi_move_last.addActionListener(new ActionListener()
			{
			@Override
			public void actionPerformed(ActionEvent e)
				{
				((Window)frame).move_executable(3);
				}
			});
		// Only add and remove get shortcuts; selecting and moving are reached through the menu
		// alone.
		mi_add.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK));
		mi_delete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK));
		menu.add(mi_add);
		menu.add(mi_delete);
		menu.addSeparator();
		menu.add(mi_select_first);
		menu.add(mi_select_prev);
		menu.add(mi_select_next);
		menu.add(mi_select_last);
		menu.addSeparator();
		menu.add(mi_move_first);
		menu.add(mi_move_up);
		menu.add(mi_move_down);
		menu.add(mi_move_last);
		add(menu);
		}
	private void build_version_label()
		{
		// The glue takes up the free width, so the label lands at the right end of the bar.
		add(Box.createHorizontalGlue());
		// With three entries in HardInfo.TIMES, VERSION_MINOR is 3-1=2 and this reads "Version
		// 1.2".
		JLabel version_lbl=new JLabel("Version "+HardInfo.VERSION_STR);
		version_lbl.setBorder(new EmptyBorder(0, 10, 0, 10));
		add(version_lbl);
		}
	}
