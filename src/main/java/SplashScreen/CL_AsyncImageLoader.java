package SplashScreen;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Loads the splash image on its own thread, then fits the splash to it at the centre of the
 * screen and repaints it.
 */
public class CL_AsyncImageLoader extends Thread
{
	private CL_SplashScreen m_splash = null;
	private String m_sPath = null;

	public CL_AsyncImageLoader(CL_SplashScreen _splash, String _sPath)
	{
		m_splash = _splash;
		m_sPath = _sPath;
	}

	@Override
	public void run()
	{
		// ImageIcon waits until the image is loaded.
		Image image = new ImageIcon(m_sPath).getImage();
		CL_SplashScreen.splashImage = image;
		CL_SplashScreen.imageLoaded = true;
		m_splash.positionAtCenter(image.getWidth(null), image.getHeight(null));
		m_splash.repaint();
	} // Fin run()
}
