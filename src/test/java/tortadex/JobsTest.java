/*
 * Each test starts the launcher through CoreRun.main, finds its Window among the frames, and
 * drives it only through calls queued on the event thread by edt, using until to wait for results
 * that come later. Temporary jars are built once for the class: one starts CoreRun, one runs this
 * class's main, and three have no main class. Menu items are found by their text through a
 * component walk that also enters menu popups. After each test the autoload file is deleted and
 * the window is closed by a window-closing event.
 */
package tortadex;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import daldanor.CoreRun;
import daldanor.HardInfo;
import daldanor.Screen;
import jallenor.ExecThread;
import pkg_ixe.IxeMeta;

/**
 * The launcher's jobs, each through a window that CoreRun and Manager start, driven by
 * its menu items and buttons. Every dialog and file chooser that a test opens is answered here.
 */
public class JobsTest
	{
	private static File dir, launcher_jar, chatty_jar, a, b, c;
	/**
	 * The current test's launcher window; it stays null until start or shown sets it, and quit
	 * checks for that.
	 */
	private Window window;
	//the chatty jar's program: it prints 200 KiB, then ends; asked for "meta", which it does not know, it keeps running
	public static void main(String[] args) throws InterruptedException
		{
		// 200 KiB is more than the existing comment's "pipe" holds, so the child can only finish
		// if its output is read while it runs.
		System.out.print(" ".repeat(200*1024));
		System.out.flush();
		while(IxeMeta.tag(args, "meta"))
			{
			Thread.sleep(1000);
			}
		}
	@BeforeClass
	public static void make_jars() throws Exception
		{
		dir=Files.createTempDirectory("launcher").toFile();
		// launcher.jar starts CoreRun, so running it launches a second copy of the launcher, and
		// chatty.jar runs main above.
		launcher_jar=jar("launcher.jar", "daldanor.CoreRun");
		chatty_jar=jar("chatty.jar", "tortadex.JobsTest");
		a=jar("a.jar", null);
		b=jar("b.jar", null);
		c=jar("c.jar", null);
		}
	//a jar that starts main from this build's classes, or, without main, prints no metadata
	private static File jar(String name, String main) throws Exception
		{
		Manifest manifest=new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		if(main!=null)
			{
			manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, main);
			// Class-Path lists the code source locations of the main and test classes, so the jar
			// runs against this build without any classes being copied into it.
			manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH,
				CoreRun.class.getProtectionDomain().getCodeSource().getLocation()+" "+
				JobsTest.class.getProtectionDomain().getCodeSource().getLocation());
			}
		File file=new File(dir, name);
		new JarOutputStream(new FileOutputStream(file), manifest).close();
		return file;
		}
	@After
	public void close() throws Exception
		{
		// Deleting the autoload file keeps one test's saved list from being loaded when the next
		// test starts.
		new File(HardInfo.AUTOLOAD).delete();
		quit();
		}
	private void quit() throws Exception
		{
		if(window!=null&&window.isDisplayable())
			{
			// A closing event only raises request_close, and the window goes away once the
			// Manager's poll finds every jar stopped, so the wait checks isDisplayable.
			SwingUtilities.invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
			until(() -> !window.isDisplayable());
			}
		}
	//-------------------------------------------------------jobs
	@Test
	public void start_and_quit() throws Exception
		{
		start();
		assertEquals(HardInfo.NAME, window.getTitle());
		assertTrue(window.getWidth()>=600&&window.getHeight()>=400);
		Component[] bar=window.getJMenuBar().getComponents();
		assertEquals(Arrays.asList("File", "Window", "Executables"),
			Arrays.asList(((JMenu)bar[0]).getText(), ((JMenu)bar[1]).getText(), ((JMenu)bar[2]).getText()));
		// The version label is the last component in the menu bar, after the three menus.
		assertEquals("Version 1.2", ((JLabel)bar[bar.length-1]).getText());
		add(launcher_jar);
		ExecThread thread=run();
		// stop returns false while the child launcher is still running.
		assertFalse(edt(window::stop));
		click("Exit program");
		until(() -> !window.isDisplayable());
		// The window closes only after the child has ended, so the thread already has an exit
		// code.
		assertTrue(thread.has_exit_code());
		}
	@Test
	public void meta() throws Exception
		{
		PrintStream out=System.out;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		// CoreRun.main prints the meta block to System.out, so the output is captured here and
		// System.out is restored in finally.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try
			{
			CoreRun.main(new String[]{"fullscreen", "meta"});
			}
		finally
			{
			System.setOut(out);
			}
		assertArrayEquals(
			new String[]{HardInfo.NAME, HardInfo.DESCRIPTION, ""+HardInfo.TIME, ""+HardInfo.TIME_MODIFIED, "1", "2"},
			IxeMeta.parse(printed.toString(StandardCharsets.UTF_8),
				new String[]{"name", "description", "time", "time-modified", "version-major", "version-minor"}));
		// An empty event-thread task waits for anything main queued, so no window appears after
		// the frames are checked.
		edt(() -> null);
		// java.awt.Frame is written in full because tortadex has a Frame of its own.
		for(java.awt.Frame frame:java.awt.Frame.getFrames())
			{
			assertFalse(frame instanceof Window&&frame.isDisplayable());
			}
		}
	@Test
	public void fullscreen() throws Exception
		{
		start("fullscreen");
		assertSame(window, edt(Screen.device::getFullScreenWindow));
		click("Fullscreen");
		until(() -> Screen.device.getFullScreenWindow()==null);
		click("Fullscreen");
		until(() -> Screen.device.getFullScreenWindow()==window);
		}
	@Test
	public void add() throws Exception
		{
		start();
		add(launcher_jar);
		// The launcher jar reports its metadata, so it is listed as HardInfo.NAME, not under its
		// file name.
		assertEquals(Arrays.asList(HardInfo.NAME), names());
		assertEquals(0, selected());
		String panel=panel_text();
		for(String shown:new String[]{HardInfo.DESCRIPTION, "1.2", ""+HardInfo.TIME, ""+HardInfo.TIME_MODIFIED,
			"java -jar "+launcher_jar.getAbsolutePath()})
			{
			assertTrue(shown+" in "+panel, panel.contains(shown));
			}
		}
	@Test
	public void remove() throws Exception
		{
		start();
		add(a, launcher_jar);
		ExecThread thread=run();
		click("Remove executable");
		assertEquals(Arrays.asList("a.jar"), names());
		assertTrue(thread.has_request_close());
		thread.join(20000);
		assertTrue(thread.has_exit_code());
		}
	@Test
	public void select() throws Exception
		{
		start();
		add(a, b, c);
		// Adding c leaves index 2 selected, so Next stays on the last entry, and Previous at 0
		// stays at 0 in the same way.
		select("Next executable", 2);
		select("First executable", 0);
		select("Previous executable", 0);
		select("Next executable", 1);
		assertTrue(panel_text().contains("b.jar"));
		select("Last executable", 2);
		select("Previous executable", 1);
		// with nothing selected, Previous and Next both give the first
		SwingUtilities.invokeLater(() -> list().clearSelection());
		select("Previous executable", 0);
		SwingUtilities.invokeLater(() -> list().clearSelection());
		select("Next executable", 0);
		}
	@Test
	public void reorder() throws Exception
		{
		start();
		add(a, b, c);
		// Trace: a,b,c with 2 selected becomes a,c,b with 1 selected; each move keeps the moved
		// jar selected.
		move("Move up", 1, "a.jar", "c.jar", "b.jar");
		move("Move first", 0, "c.jar", "a.jar", "b.jar");
		move("Move up", 0, "c.jar", "a.jar", "b.jar");
		move("Move last", 2, "a.jar", "b.jar", "c.jar");
		move("Move down", 2, "a.jar", "b.jar", "c.jar");
		select("Previous executable", 1);
		move("Move down", 2, "a.jar", "c.jar", "b.jar");
		}
	@Test
	public void run_and_stop() throws Exception
		{
		start();
		// a child that prints more than a pipe holds still ends by itself; its meta run is stopped
		add(chatty_jar);
		press(this::button);
		// The test needs no ExecThread alive and the button back at Run, meaning both the chatty
		// run and its meta run have ended.
		until(() -> running().isEmpty()&&button().getText().equals("Run"));
		// a child that ends before the first poll leaves Run enabled, so it runs again
		add(a);
		for(int i=0;i<5;i++)
			{
			press(this::button);
			until(() -> running().isEmpty()&&button().isEnabled());
			}
		add(launcher_jar);
		// The first check box adds "fullscreen" to the command line that the panel shows.
		press(() -> find(window, JCheckBox.class).get(0));
		assertTrue(panel_text().contains("java -jar "+launcher_jar.getAbsolutePath()+" fullscreen"));
		ExecThread thread=run();
		press(this::button);
		until(() -> button().getText().equals("Run"));
		assertTrue(thread.has_exit_code());
		}
	@Test
	public void list_files() throws Exception
		{
		start();
		add(a, b);
		File list=new File(dir, "two.list");
		click("Save");
		// The first Save has no file yet, so it opens the save chooser through save_as.
		answer(list);
		move("Move first", 0, "b.jar", "a.jar");
		click("Save");
		// Once a file is set, Save writes at once and opens no dialog, so Load later brings back
		// the reordered b, a.
		assertNull(edt(JobsTest::dialog));
		click("New");
		assertEquals(new ArrayList<String>(), names());
		click("Load...");
		answer(list);
		assertEquals(Arrays.asList("b.jar", "a.jar"), names());
		}
	@Test
	public void autoload() throws Exception
		{
		start();
		add(b, a);
		click("Save As...");
		// AUTOLOAD is resolved against the working directory, and saving there makes the next
		// start load the list.
		File auto=new File(HardInfo.AUTOLOAD).getAbsoluteFile();
		answer(auto);
		// The save happens after the chooser closes, so the test waits for the file before
		// quitting.
		until(auto::exists);
		quit();
		start();
		assertEquals(Arrays.asList("b.jar", "a.jar"), names());
		}
	//-------------------------------------------------------error paths
	@Test
	public void a_file_that_is_not_a_list_shows_an_error_and_leaves_an_empty_list() throws Exception
		{
		Files.writeString(new File(HardInfo.AUTOLOAD).toPath(), "not a list\n");
		CoreRun.main(new String[0]);
		// answer(null) closes the error message and returns its text.
		assertTrue(answer(null).startsWith("Cannot load"));
		window=shown();
		assertEquals(new ArrayList<String>(), names());
		add(a);
		click("Load...");
		// A failed load falls back to create_new_file, which drops the a.jar added before.
		answer(new File(HardInfo.AUTOLOAD).getAbsoluteFile());
		assertTrue(answer(null).startsWith("Cannot load"));
		assertEquals(new ArrayList<String>(), names());
		assertNull(edt(JobsTest::dialog));
		}
	@Test
	public void add_of_a_listed_jar_only_selects_it_and_a_silent_jar_has_its_files_name() throws Exception
		{
		start();
		File upper=jar("App.jar", null);
		add(upper, jar("app.jar", null));
		assertEquals(Arrays.asList("App.jar", "app.jar"), names());
		assertEquals(1, selected());
		// Adding a listed jar again only selects its entry at 0.
		add(upper);
		assertEquals(2, names().size());
		assertEquals(0, selected());
		}
	//-------------------------------------------------------helpers
	private void start(String... args) throws Exception
		{
		CoreRun.main(args);
		window=shown();
		}
	private static Window shown() throws Exception
		{
		// Only a showing Window counts, so a disposed window from an earlier test is never picked.
		until(() -> Arrays.stream(java.awt.Frame.getFrames()).anyMatch(f -> f instanceof Window&&f.isShowing()));
		return edt(() -> (Window)Arrays.stream(java.awt.Frame.getFrames())
			.filter(f -> f instanceof Window&&f.isShowing()).findFirst().get());
		}
	private void add(File... files) throws Exception
		{
		for(File file:files)
			{
			click("Add executable...");
			answer(file);
			}
		}
	//clicks Run and waits until the button reads Stop
	private ExecThread run() throws Exception
		{
		press(this::button);
		until(() -> button().getText().equals("Stop"));
		return running().get(0);
		}
	private void click(String item) throws Exception
		{
		press(() -> find(window.getJMenuBar(), AbstractButton.class).stream()
			.filter(m -> m.getText().equals(item)).findFirst().get());
		}
	//clicks on the event thread; a dialog that the click opens is left to answer
	private static void press(Callable<? extends AbstractButton> button) throws Exception
		{
		// doClick is queued rather than awaited, because a modal dialog it opens would block edt
		// until it was answered.
		SwingUtilities.invokeLater(edt(button)::doClick);
		edt(() -> null);
		}
	private void select(String item, int index) throws Exception
		{
		click(item);
		assertEquals(item, index, selected());
		}
	private void move(String item, int index, String... order) throws Exception
		{
		click(item);
		assertEquals(Arrays.asList(order), names());
		assertEquals(item, index, selected());
		}
	//answers the open dialog: a file chooser with the file, a message by closing it, whose text it returns
	private static String answer(File file) throws Exception
		{
		// Polls until a showing JDialog exists, because the click that opens it was queued, not
		// awaited.
		until(() -> dialog()!=null);
		return edt(() ->
			{
			JDialog dialog=dialog();
			if(!find(dialog, JFileChooser.class).isEmpty())
				{
				find(dialog, JFileChooser.class).get(0).setSelectedFile(file);
				find(dialog, JFileChooser.class).get(0).approveSelection();
				return null;
				}
			// The message dialog is disposed first, and its option pane can still be reached
			// afterwards to read the text.
			dialog.dispose();
			return ""+find(dialog, JOptionPane.class).get(0).getMessage();
			});
		}
	private static JDialog dialog()
		{
		return (JDialog)Arrays.stream(java.awt.Window.getWindows())
			.filter(w -> w instanceof JDialog&&w.isShowing()).findFirst().orElse(null);
		}
	private List<String> names() throws Exception
		{
		return edt(() ->
			{
			List<String> names=new ArrayList<String>();
			JList<?> list=list();
			for(int i=0;i<list.getModel().getSize();i++)
				{
				names.add(""+list.getModel().getElementAt(i));
				}
			return names;
			});
		}
	private int selected() throws Exception
		{
		return edt(() -> list().getSelectedIndex());
		}
	private JList<?> list()
		{
		return find(window, JList.class).get(0);
		}
	private JButton button()
		{
		return find(window, JButton.class).stream()
			.filter(b -> b.getText().matches("Run|Stop")).findFirst().get();
		}
	private String panel_text() throws Exception
		{
		return edt(() ->
			{
			StringBuilder text=new StringBuilder();
			find(window, JLabel.class).stream().filter(Component::isShowing).forEach(l -> text.append(l.getText()).append('\n'));
			find(window, JTextComponent.class).stream().filter(Component::isShowing).forEach(t -> text.append(t.getText()).append('\n'));
			return text.toString();
			});
		}
	private static List<ExecThread> running()
		{
		List<ExecThread> threads=new ArrayList<ExecThread>();
		// ExecThreads are found among all live JVM threads, so the launcher's children are seen
		// without access to its fields.
		for(Thread thread:Thread.getAllStackTraces().keySet())
			{
			if(thread instanceof ExecThread&&thread.isAlive())
				{
				threads.add((ExecThread)thread);
				}
			}
		return threads;
		}
	private static <T> List<T> find(Container container, Class<T> type)
		{
		List<T> found=new ArrayList<T>();
		// A JMenu keeps its items in a popup that is not among its components, so the popup is
		// searched as well.
		if(container instanceof JMenu)
			{
			found.addAll(find(((JMenu)container).getPopupMenu(), type));
			}
		for(Component component:container.getComponents())
			{
			if(type.isInstance(component))
				{
				found.add(type.cast(component));
				}
			if(component instanceof Container)
				{
				found.addAll(find((Container)component, type));
				}
			}
		return found;
		}
	private static <T> T edt(Callable<T> call) throws Exception
		{
		FutureTask<T> task=new FutureTask<T>(call);
		SwingUtilities.invokeLater(task);
		// A stuck event thread ends in a TimeoutException after 60 seconds, which fails the test.
		return task.get(60, TimeUnit.SECONDS);
		}
	private static void until(Callable<Boolean> condition) throws Exception
		{
		// The condition is checked on the event thread every 50 ms for up to 30 seconds, and after
		// that the test fails with "timed out".
		long end=System.currentTimeMillis()+30000;
		while(!edt(condition))
			{
			assertTrue("timed out", System.currentTimeMillis()<end);
			Thread.sleep(50);
			}
		}
	}
