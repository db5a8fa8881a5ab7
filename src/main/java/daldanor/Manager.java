package daldanor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import tortadex.Window;

/**
 * Builds the window and polls it on the Swing event thread: update until a close is requested,
 * then stop until every running jar has ended, then the window is disposed and the program ends.
 */
public class Manager implements ActionListener
	{
	private Window window;
	private Timer timer=new Timer(200, this);
	public Manager()
		{
		// The window and timer are made on the Swing event thread, where the Timer also fires, so
		// window is set before the first poll.
		SwingUtilities.invokeLater(new Runnable()
			{
			@Override
			public void run()
				{
				window=new Window(HardInfo.NAME);
				timer.start();
				}
			});
		}
	@Override
	public void actionPerformed(ActionEvent e)
		{
		// After a close request, stop is asked again on every 200 ms tick until it returns true.
		if(!window.request_close)
			{
			window.update();
			}
		else if(window.stop())
			{
			timer.stop();
			window.dispose();
			}
		}
	}
