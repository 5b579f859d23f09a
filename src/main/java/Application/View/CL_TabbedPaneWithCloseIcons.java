package Application.View;

import Application.Controller.CL_Controller;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabs of the web views. Each tab shows a close mark as its icon, so the tab panels stay the
 * pane's only children; a click on the mark closes the tab, unless it is the only one left.
 */
public class CL_TabbedPaneWithCloseIcons extends JTabbedPane
{
	private static final long serialVersionUID = -1289563460651745113L;

	public CL_TabbedPaneWithCloseIcons(final CL_Controller _controller)
	{
		super();
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent _e)
			{
				int i = indexAtLocation(_e.getX(), _e.getY());
				if( i >= 0 && getTabCount() > 1 && ((CloseIcon)getIconAt(i)).contains(_e.getX(), _e.getY()) )
					_controller.removeSelectedTab(i);
			}
		});
		addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent _e)
			{
				// -1 when the last tab goes
				if( getSelectedIndex() >= 0 )
					_controller.setSelectedTab(getSelectedIndex());
			}
		});
	}

	@Override
	public void addTab(String _sTitle, Component _component)
	{
		super.addTab(_sTitle, new CloseIcon(), _component);
	} // Fin addTab()

	public void removeAllTabs()
	{
		removeAll();
	} // Fin removeAllTabs()

	/**
	 * A cross, which remembers where it was last painted
	 */
	class CloseIcon implements Icon
	{
		private Rectangle m_bounds = new Rectangle();

		@Override
		public void paintIcon(Component _c, Graphics _g, int _x, int _y)
		{
			m_bounds.setBounds(_x, _y, getIconWidth(), getIconHeight());
			_g.setColor(Color.DARK_GRAY);
			_g.drawLine(_x + 2, _y + 2, _x + 9, _y + 9);
			_g.drawLine(_x + 9, _y + 2, _x + 2, _y + 9);
		}

		public boolean contains(int _x, int _y)
		{
			return m_bounds.contains(_x, _y);
		}

		@Override
		public int getIconWidth()
		{
			return 12;
		}

		@Override
		public int getIconHeight()
		{
			return 12;
		}
	}
}
