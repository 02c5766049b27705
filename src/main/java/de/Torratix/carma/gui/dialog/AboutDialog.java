package de.Torratix.carma.gui.dialog;

import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.core.Core;

import javax.swing.JOptionPane;

/**
 * Shows the program's name and version.
 */
public class AboutDialog {

	public AboutDialog( Core core ) {
		JOptionPane.showMessageDialog( core.getMainFrame(), CarmaProps.APP_NAME + "\nVersion " + CarmaProps.CARMA_VERSION,
				"About", JOptionPane.INFORMATION_MESSAGE );
	}
}
