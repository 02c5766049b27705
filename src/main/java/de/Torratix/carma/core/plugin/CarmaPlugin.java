package de.Torratix.carma.core.plugin;

import java.awt.Font;

import javax.swing.JMenuItem;

/**
 * A plug-in that the program lists in one of its menus.
 */
public interface CarmaPlugin {

	/** Returns the menu item that starts the plug-in. */
	JMenuItem createMenuItem( Font font );
}
