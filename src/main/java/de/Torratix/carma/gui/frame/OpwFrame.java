/*
 * Opens a second window whose toolbar, plot and SUB filter panel all feed one OpwCalculator. The
 * calculator recomputes the summed spectrum whenever its inputs change and repaints the plot,
 * which reads the result back through getSum. setFrequency and setChannelSelected only forward to
 * the calculator, and exportTraces copies the current sum into the main window's overplots and
 * refreshes the main display. Closing disposes only this window.
 */
package de.Torratix.carma.gui.frame;

import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.data.Overplot;
import de.Torratix.carma.core.util.Complex;
import de.Torratix.carma.gui.panels2.OpwFilterPanel;
import de.Torratix.carma.gui.panels2.OpwToolBar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;

import ui.controls.OpwToolBarController;

/**
 * The OPW window: sums channels across the SUB crossover and plots the summed magnitude.
 */
public class OpwFrame extends JFrame {

	private Core core;
	private OpwToolBar toolBar = new OpwToolBar();
	private OpwFilterPanel filterPanel = new OpwFilterPanel();
	private OpwCalculator calculator;

	/** Plots the sum's magnitude in dB over log frequency 20 Hz..20 kHz, 50 dB high. */
	private JPanel plot = new JPanel() {
		protected void paintComponent( Graphics g ) {
			super.paintComponent( g );
			Complex[] sum = calculator.getSum();
			if( sum == null )
				return;
			// The sum holds n/2+1 bins, so n = 2*(length-1) and each bin spans fs/n Hz; for
			// example 8193 bins at 48000 Hz give n = 16384 and about 2.93 Hz per bin.
			double binWidth = core.getImpulse().getSampleRate() / (2.0 * (sum.length - 1));
			// The loudest level between 20 Hz and 20 kHz sets the vertical scale; bin 0 (DC) is
			// skipped here and when drawing.
			double top = -Double.MAX_VALUE;
			for( int k = 1; k < sum.length; k++ )
				if( k * binWidth >= 20 && k * binWidth <= 20000 )
					top = Math.max( top, 20 * Math.log10( sum[k].getMagnitude() ) );
			g.setColor( Color.GREEN );
			int lastX = -1, lastY = 0;
			for( int k = 1; k < sum.length; k++ ) {
				double f = k * binWidth;
				if( f < 20 || f > 20000 )
					continue;
				// 20000/20 = 1000, so log(f/20)/log(1000) maps 20 Hz to x = 0 and 20 kHz to the
				// full width.
				int x = (int)(getWidth() * Math.log( f / 20 ) / Math.log( 1000 ));
				double db = 20 * Math.log10( sum[k].getMagnitude() );
				// A level of top+5 dB sits at y = 0, and 50 dB fill the height; with a height of
				// 300, a level 10 dB below the peak lands at 15/50*300 = 90. Anything more than 45
				// dB below the peak is clamped to the bottom edge.
				int y = (int)Math.min( getHeight(), (top + 5 - db) / 50 * getHeight() );
				// lastX of -1 means there is no previous point, so the first in-range bin only
				// starts the line.
				if( lastX >= 0 )
					g.drawLine( lastX, lastY, x, y );
				lastX = x;
				lastY = y;
			}
		}
	};

	public OpwFrame( Core core ) {
		super( CarmaProps.APP_NAME2 + " - OPW" );
		this.core = core;
		// The plot field is initialised before this body runs, so it exists here; the calculator
		// must be assigned before the window is shown, because paintComponent reads it.
		calculator = new OpwCalculator( core, filterPanel, plot );
		// The calculator's frequency is 0 until set, so it is seeded with the spinner's starting
		// value.
		calculator.setFrequency( (Integer)toolBar.getFrequencySpinner().getValue() );
		plot.setBackground( CarmaProps.BgColor );
		getContentPane().add( toolBar, BorderLayout.NORTH );
		getContentPane().add( plot, BorderLayout.CENTER );
		getContentPane().add( filterPanel, BorderLayout.SOUTH );
		new OpwToolBarController( toolBar, this );
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		setSize( 640, 420 );
		setLocationRelativeTo( core.getMainFrame() );
		setVisible( true );
	}

	/** The measurement type, a MODE_TYPES entry. */
	public String getChannelMode() {
		return core.getImpulse().getMeasurementType();
	}

	public void setFrequency( int f ) {
		calculator.setFrequency( f );
	}

	public void setChannelSelected( boolean selected, String channel ) {
		// The channel name is turned into its index by its position in CarmaChannelNames.
		calculator.setChannelSelected( Arrays.asList( CarmaProps.CarmaChannelNames ).indexOf( channel ), selected );
	}

	public OpwFilterPanel getFilterPanel() { return filterPanel; }
	public OpwCalculator getCalculator() { return calculator; }

	/** Puts the sum into the first inactive overplot (slot 0 when all are active). */
	public void exportTraces() {
		Complex[] sum = calculator.getSum();
		if( sum == null )
			return;
		// Searches for the first overplot that is not active; when none is free, slot 0 is
		// overwritten.
		Overplot[] overplots = core.getOverplots().getAllOverplots();
		int slot = 0;
		while( slot < overplots.length && overplots[slot].isActive() )
			slot++;
		if( slot == overplots.length )
			slot = 0;
		// The FFT size is recovered from the bin count as 2*(length-1), the same relation the plot
		// uses.
		overplots[slot].setFrequencyData( sum, core.getImpulse().getSampleRate(), 2 * (sum.length - 1) );
		core.getDisplay().refresh();
	}
}
