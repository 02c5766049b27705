package de.Torratix.carma.gui.dialog;

import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.core.Core;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Picks the measurement mode; on OK it is selected in the toolbar's mode box, whose listener
 * switches the mode.
 */
public class ModeDialog {

	public ModeDialog( Core core ) {
		JComboBox<String> modes = new JComboBox<String>( CarmaProps.MODE_TYPES );
		modes.setSelectedItem( core.getImpulse().getMeasurementType() );
		JPanel panel = new JPanel();
		panel.add( new JLabel( "Mode:" ) );
		panel.add( modes );

		if( JOptionPane.showConfirmDialog( core.getMainFrame(), panel, "Mode",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE ) == JOptionPane.OK_OPTION )
			core.getMainFrame().getToolBar().getModeComboBox().setSelectedItem( modes.getSelectedItem() );
	}
}
