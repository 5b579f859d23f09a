/*
 * Shows a fixed-size window that paints a shared static splash image with the major version drawn
 * over it. Other code must set splashImage before setting imageLoaded, because paint draws nothing
 * until the flag is true and then reads the image's size.
 */
package SplashScreen;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

// The Splash Screen class
public class CL_SplashScreen extends JFrame implements CL_Constants {

	// Serial
	private static final long serialVersionUID = -5734243938589578280L;

	// Splash image
	public static Image splashImage = null;
	public static boolean imageLoaded = false;

	// The class constructor
	public CL_SplashScreen() {

		// Set title
		setTitle(SOFTWARE);

		// Set the icon (Ugly in Java)
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));

		setUndecorated(false);
		setResizable(false);

		// Repaints on every focus change so the image is drawn again when the window returns to
		// the front.
		addWindowFocusListener(new WindowFocusListener() {

			public void windowGainedFocus(WindowEvent e) {
				repaint();
			}

			public void windowLostFocus(WindowEvent e) {
				repaint();
			}
		}

		);
	}

	public void positionAtCenter(int width, int height) {
		// Get our screen size
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Centres the window: on a 1920x1080 screen a 400x300 window gets x = 760, y = 390.
		setBounds(((screenSize.width - width) / 2), ((screenSize.height - height) / 2), width, height);
	}

	public void paint(Graphics g) {
		if (imageLoaded == true) {

			// Display the image
			g.drawImage(splashImage, 0, 0, null);

			// Display the version
			g.setColor(Color.BLACK);
			g.setFont(FONT_ARIAL_BOLD_32);
			// Draws only the text before the first dot, so version 3.2 shows 3, placed 30 pixels
			// right of and 40 below the image centre.
			g.drawString(VERSION.substring(0, VERSION.indexOf(".")), (splashImage.getWidth(null) / 2) + 30, (splashImage.getHeight(null) / 2) + 40);
		}
	}

	public void update(Graphics g) {
		// Don't clean before painting
		paint(g);

	}

}
