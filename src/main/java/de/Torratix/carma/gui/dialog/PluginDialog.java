package de.Torratix.carma.gui.dialog;

import de.Torratix.carma.CarmaDefaults;
import de.Torratix.carma.core.Core;

import impulse.ImpulsePlugin;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Modal dialog of an impulse plug-in: its panel and an "All channels" box; OK processes the
 * current channel (or all) of the measurement.
 */
public class PluginDialog {

	public PluginDialog( Core core, ImpulsePlugin plugin ) {
		JPanel panel = new JPanel( new BorderLayout() );
		JCheckBox allBox = new JCheckBox( "All channels" );
		allBox.setFont( CarmaDefaults.buttonFont );
		panel.add( plugin.getPanel(), BorderLayout.CENTER );
		panel.add( allBox, BorderLayout.SOUTH );

		if( JOptionPane.showConfirmDialog( core.getMainFrame(), panel, "Impulse Plug-in",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE ) != JOptionPane.OK_OPTION )
			return;
		if( !plugin.isValid() ) {
			JOptionPane.showMessageDialog( core.getMainFrame(), "<html>" + plugin.getErrorMessage() );
			return;
		}
		plugin.setAllChannels( allBox.isSelected() );
		plugin.setData( core.getImpulse().getIr() );
		plugin.setIndex( core.getChannel() );
		plugin.process();
	}
}
