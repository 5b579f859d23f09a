/*
 * Label drawn in blue with a hand cursor, whose tooltip shows its address and whose click opens
 * that address in the system browser.
 */
package Util;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.JLabel;

/**
 * Label that opens its address in the system browser when clicked
 */
public class CL_LinkLabel extends JLabel
{
	private static final long serialVersionUID = 3914409452315476216L;

	public CL_LinkLabel(String _sText, final String _sURL)
	{
		super(_sText);
		setForeground(Color.BLUE);
		setToolTipText(_sURL);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent _e)
			{
				// Browser failures are only printed.
				try
				{
					// When the desktop cannot browse, the click does nothing. A malformed address
					// makes new URI throw, and that exception is printed.
					if( Desktop.getDesktop().isSupported(Desktop.Action.BROWSE) )
						Desktop.getDesktop().browse(new URI(_sURL));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
}
