package de.Torratix.carma.gui.panels2;

import de.Torratix.carma.gui.util.CarmaSpinner;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeListener;

/**
 * The SUB's filter settings in the OPW window: delay in samples and gain in dB.
 */
public class OpwFilterPanel extends JPanel {

	private JSpinner delaySpinner = new CarmaSpinner( 0, -10000, 10000, 1 );
	private JSpinner gainSpinner = new CarmaSpinner( 0.0, -20.0, 20.0, 0.5 );

	public OpwFilterPanel() {
		add( new JLabel( "SUB delay (samples)" ) );
		add( delaySpinner );
		add( new JLabel( "SUB gain (dB)" ) );
		add( gainSpinner );
	}

	/** The listener hears every change of the delay or the gain. */
	public void addChangeListener( ChangeListener l ) {
		delaySpinner.addChangeListener( l );
		gainSpinner.addChangeListener( l );
	}

	public int getDelay() {
		return ((Number)delaySpinner.getValue()).intValue();
	}

	public double getGain() {
		return ((Number)gainSpinner.getValue()).doubleValue();
	}

	/** Sets delay and gain to 0. */
	public void zero() {
		delaySpinner.setValue( 0 );
		gainSpinner.setValue( 0.0 );
	}
}
