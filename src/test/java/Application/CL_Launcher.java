package Application;

import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs the program in a process of its own, for the jobs that end it: "answer" answers its
 * messages and prints them; "close" moves the main window, then closes it.
 */
public class CL_Launcher
{
	public static void main(String[] _args) throws Exception
	{
		if (_args[1].equals("answer"))
			CL_TestSupport.answering(() -> {
				while (true)
					CL_TestSupport.answer(JOptionPane.class, pane -> { System.out.println(pane.getMessage()); pane.setValue(JOptionPane.OK_OPTION); });
			});
		CL_Application.main(new String[] { _args[0] });
		// The move is kept once the window system has placed the window.
		Thread.sleep(1000);
		SwingUtilities.invokeAndWait(() -> CL_Application.m_controller.setLocation(100, 60));
		Thread.sleep(1000);
		SwingUtilities.invokeAndWait(() -> CL_Application.m_controller.dispatchEvent(new WindowEvent(CL_Application.m_controller, WindowEvent.WINDOW_CLOSING)));
	}
}
