package de.Torratix.carma.gui.frame;

import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.data.EqPoint;
import de.Torratix.carma.core.data.Measurement;
import de.Torratix.carma.core.util.Complex;
import de.Torratix.carma.gui.panels2.OpwFilterPanel;

import java.awt.Component;
import java.util.Arrays;

/**
 * Sums the complex spectra of the selected channels across the crossover: the SUB through the
 * low-pass with its delay and gain, the others through the high-pass. Recomputes on every change
 * while calculating and repaints the plot.
 */
public class OpwCalculator {

	private static final int SUB = 7;

	private Core core;
	private OpwFilterPanel filterPanel;
	private Component plot;
	private boolean[] selected = new boolean[CarmaProps.CarmaChannels];
	private int frequency;
	private boolean calculating;
	private Complex[] sum;

	public OpwCalculator( Core core, OpwFilterPanel filterPanel, Component plot ) {
		this.core = core;
		this.filterPanel = filterPanel;
		this.plot = plot;
		filterPanel.addChangeListener( e -> calculate() );
	}

	public void setCalculating( boolean on ) {
		calculating = on;
		calculate();
	}

	public void setFrequency( int f ) {
		frequency = f;
		calculate();
	}

	public void setChannelSelected( int channel, boolean b ) {
		selected[channel] = b;
		calculate();
	}

	/** The sum, bins 0..FFT_SIZE/2, or null when off or no channel with an IR is selected. */
	public Complex[] getSum() {
		return sum;
	}

	private void calculate() {
		sum = null;
		Measurement m = core.getImpulse();
		int start = Integer.MAX_VALUE;
		for( int ch = 0; ch < selected.length; ch++ )
			if( selected[ch] && m.checkIr( ch ) )
				start = Math.min( start, m.getDelays()[ch] );
		if( calculating && start != Integer.MAX_VALUE ) {
			int n = Integer.parseInt( core.getSettings().getValue( "FFT_SIZE" ) );
			int fs = m.getSampleRate();
			EqPoint hp = new EqPoint( 4, frequency, -3, 0.707 );
			EqPoint lp = new EqPoint( 3, frequency, -3, 0.707 );
			double[] window = new double[n];
			Arrays.fill( window, 1 );
			sum = Complex.newArray( n / 2 + 1 );
			for( int ch = 0; ch < selected.length; ch++ ) {
				if( !selected[ch] || !m.checkIr( ch ) )
					continue;
				org.apache.commons.math3.complex.Complex[] spectrum = Core.spectrum( m.getIr( ch ), Core.fftStart( start, n ), window );
				double gain = ch == SUB ? Math.pow( 10, filterPanel.getGain() / 20 ) : 1;
				int delay = ch == SUB ? filterPanel.getDelay() : 0;
				for( int k = 0; k < sum.length; k++ ) {
					double w = 2 * Math.PI * k / n;
					Complex c = new Complex( spectrum[k].getReal(), spectrum[k].getImaginary() );
					c.multiplyInPlace( Core.eqResponse( ch == SUB ? lp : hp, (double)k * fs / n, fs ) );
					c.multiplyInPlace( new Complex( gain, -w * delay, true ) );
					sum[k].add( c );
				}
			}
		}
		plot.repaint();
	}
}
