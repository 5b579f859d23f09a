package Util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Messages and confirmations of the program, answered as JOptionPane answers them
 */
public class CL_OptionPane
{
	public static void showMessageDialog(Component _parent, Object _message, String _sTitle, int _iMessageType)
	{
		JOptionPane.showMessageDialog(_parent, _message, _sTitle, _iMessageType);
	} // Fin showMessageDialog()

	public static int showConfirmDialog(Component _parent, Object _message, String _sTitle, int _iOptionType)
	{
		return JOptionPane.showConfirmDialog(_parent, _message, _sTitle, _iOptionType);
	} // Fin showConfirmDialog()
}
