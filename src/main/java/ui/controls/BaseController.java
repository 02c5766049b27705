/*
 * Base for controllers that hold a Core and the MainFrame taken from it, with subclasses wiring
 * listeners in initListeners.
 */
package ui.controls;

import de.Torratix.carma.core.Core;
import de.Torratix.carma.gui.frame.MainFrame;

public abstract class BaseController {

	protected MainFrame mainFrame;
	protected Core      core;

	public BaseController( Core core ) { 
		mainFrame = core.getMainFrame();
		this.core    = core;
	}

	protected abstract void initListeners();
}
