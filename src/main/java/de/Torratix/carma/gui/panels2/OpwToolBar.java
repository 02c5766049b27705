/*
 * Builds the OPW toolbar with the shared CarmaToolBar.add helper: one toggle per channel, a
 * crossover spinner, and the Zero, Calculate and Export buttons, all exposed through getters.
 * Unlike on the main bar, the channel toggles are not grouped, so several can be on at once. Each
 * toggle carries its channel name as its action command.
 */
package de.Torratix.carma.gui.panels2;

import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.gui.util.CarmaSpinner;


import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * The OPW window's toolbar: channel toggles, crossover frequency, Zero, Calculate and Export.
 * OpwToolBarController binds its controls.
 */
public class OpwToolBar extends JToolBar {

	private JToggleButton[] channelButtons = new JToggleButton[CarmaProps.CarmaChannels];
	/**
	 * The crossover spinner starts at 80 Hz and ranges from 20 to 500 Hz in 1 Hz steps.
	 */
	private JSpinner frequencySpinner = new CarmaSpinner( 80, 20, 500, 1 );
	private JButton zeroButton, exportButton;
	private JToggleButton calculateButton;

	public OpwToolBar() {
		setFloatable( false );
		for( int i = 0; i < channelButtons.length; i++ ) {
			channelButtons[i] = CarmaToolBar.add( this, new JToggleButton(), CarmaProps.CarmaChannelNames[i], "Channel " + CarmaProps.CarmaChannelNames[i] );
			// The action command carries the channel name, so a listener can recover which channel
			// fired from the event alone.
			channelButtons[i].setActionCommand( CarmaProps.CarmaChannelNames[i] );
		}
		addSeparator();
		add( new JLabel( "Crossover (Hz) " ) );
		// Capped at its preferred size so the toolbar's layout does not stretch the spinner.
		frequencySpinner.setMaximumSize( frequencySpinner.getPreferredSize() );
		// The spinner starts disabled and stays so until setSubActive(true).
		frequencySpinner.setEnabled( false );
		add( frequencySpinner );
		addSeparator();
		zeroButton      = CarmaToolBar.add( this, new JButton(), "Zero", "SUB delay and gain to 0" );
		calculateButton = CarmaToolBar.add( this, new JToggleButton(), "Calculate", "Sum the selected channels" );
		exportButton    = CarmaToolBar.add( this, new JButton(), "Export", "Sum to the first free overplot" );
	}

	/** Enables only the channel toggles of the mode (a MODE_TYPES entry). */
	public void setChannelMode( String mode ) {
		// All toggles are disabled first, so channels from a previous mode are turned off before
		// the mode's own channels are enabled; their selected state is not cleared.
		for( JToggleButton b : channelButtons )
			b.setEnabled( false );
		for( int ch : Core.modeChannels( mode ) )
			channelButtons[ch].setEnabled( true );
	}

	/** The crossover frequency is only set while SUB is selected. */
	public void setSubActive( boolean b ) {
		frequencySpinner.setEnabled( b );
	}

	public JToggleButton[] getChannelButtons() { return channelButtons; }
	public JSpinner getFrequencySpinner() { return frequencySpinner; }
	public JButton getZeroButton() { return zeroButton; }
	public JToggleButton getCalculateButton() { return calculateButton; }
	public JButton getExportButton() { return exportButton; }
}
