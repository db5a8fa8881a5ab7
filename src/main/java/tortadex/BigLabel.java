package tortadex;

import javax.swing.JTextArea;

//a read-only label that wraps long text over several lines
public class BigLabel extends JTextArea
	{
	public BigLabel()
		{
		super();
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		// Not opaque, so the parent's background shows through, as on a label.
		setOpaque(false);
		}
	}
