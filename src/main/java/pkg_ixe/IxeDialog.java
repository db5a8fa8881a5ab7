/*
 * Shows an error message in a modal dialog that has no parent window.
 */
package pkg_ixe;

import javax.swing.JOptionPane;

public class IxeDialog
	{
	public static void error(String message)
		{
		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
