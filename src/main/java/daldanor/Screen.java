package daldanor;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

//the screen the launcher's window is shown on
public class Screen
	{
	/**
	 * The default screen is looked up once, when this class is first used.
	 */
	public static final GraphicsDevice device=GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	}
