/*
 * Static factories for the labels, text fields and buttons of the views. Each one applies a font
 * from CL_Constants and, where asked, a preferred size. Both button factories go through one
 * private builder. That builder fixes the height at 30 and registers the given listener, so the
 * caller's actionPerformed receives the clicks.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Widgets of the views, with the fonts of CL_Constants
 */
public class CL_AWT implements CL_Constants
{
	public static JLabel createLabel(String _sText)
	{
		JLabel lbl = new JLabel(_sText);
		lbl.setFont(FONT_ARIAL_PLAIN_13);
		return lbl;
	} // Fin createLabel()

	public static JLabel createLabel(String _sText, int _iWidth, int _iHeight, Color _color, int _iSize, boolean _bBold, boolean _bItalic)
	{
		JLabel lbl = new JLabel(_sText);
		lbl.setPreferredSize(new Dimension(_iWidth, _iHeight));
		lbl.setForeground(_color);
		// The bold and italic flags are ORed into one style. Both flags give BOLD|ITALIC, and
		// neither gives PLAIN. The face comes from FONT_ARIAL_PLAIN_13, but the point size is
		// _iSize.
		lbl.setFont(FONT_ARIAL_PLAIN_13.deriveFont((_bBold ? Font.BOLD : Font.PLAIN) | (_bItalic ? Font.ITALIC : Font.PLAIN), _iSize));
		return lbl;
	} // Fin createLabel()

	public static JLabel createLabelB(String _sText)
	{
		JLabel lbl = new JLabel(_sText);
		lbl.setFont(FONT_ARIAL_BOLD_13);
		return lbl;
	} // Fin createLabelB()

	public static JLabel createLabel50B(String _sText)
	{
		JLabel lbl = createLabelB(_sText);
		// The fixed preferred size is 50 by 30, and it is applied on top of the bold font from
		// createLabelB.
		lbl.setPreferredSize(new Dimension(50, 30));
		return lbl;
	} // Fin createLabel50B()

	public static JTextField createTextField(String _sText, int _iWidth, int _iHeight)
	{
		JTextField txt = new JTextField(_sText);
		txt.setFont(FONT_ARIAL_PLAIN_13);
		txt.setPreferredSize(new Dimension(_iWidth, _iHeight));
		return txt;
	} // Fin createTextField()

	public static JButton createButton40(ActionListener _listener, String _sText)
	{
		return createButton(_listener, _sText, 40);
	} // Fin createButton40()

	public static JButton createButton120(ActionListener _listener, String _sText)
	{
		return createButton(_listener, _sText, 120);
	} // Fin createButton120()

	private static JButton createButton(ActionListener _listener, String _sText, int _iWidth)
	{
		JButton btn = new JButton(_sText);
		btn.setFont(FONT_ARIAL_PLAIN_13);
		btn.setPreferredSize(new Dimension(_iWidth, 30));
		// Each call registers the listener once more on a new button.
		btn.addActionListener(_listener);
		return btn;
	} // Fin createButton()
}
