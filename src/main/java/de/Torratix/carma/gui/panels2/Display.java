/*
 * Paints a dB-over-log-frequency plot. paintComponent draws the grid and labels, then asks
 * getCurves for the curves, each sampled at the same 1/48-octave frequency list, and joins
 * neighbouring points with lines inside a clip rectangle. The dB range comes from the ScaleAxis,
 * which autoScale fits to the extremes of the curves. Each setter for the overview and calibration
 * flags repaints. getCurves fills the caller's colour list in step with the curves it returns, so
 * index c in one list matches index c in the other.
 */
package de.Torratix.carma.gui.panels2;

import de.Torratix.carma.CarmaDefaults;
import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.data.Overplot;
import de.Torratix.carma.core.util.Complex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The plot in the main window: log frequency 20 Hz..20 kHz against dB on the ScaleAxis. It draws
 * the current channel's response, EQ curve and their sum, the visible overplots, or in overview
 * mode the corrected response of every channel of the mode.
 */
public class Display extends JPanel {

	/**
	 * Pixel margins reserved for the axis labels; the x and y mappings cover only the area inside
	 * them.
	 */
	private static final int LEFT = 50, RIGHT = 20, TOP = 20, BOTTOM = 30;
	private static final double F_MIN = 20, F_MAX = 20000;
	/**
	 * In overview mode the colours are indexed by channel number, so each mode channel must be
	 * below 8.
	 */
	private static final Color[] CHANNEL_COLORS = { Color.WHITE, Color.ORANGE, Color.RED, Color.MAGENTA,
		Color.PINK, Color.CYAN, Color.BLUE, Color.YELLOW };

	private Core core;
	private ScaleAxis scaleAxis = new ScaleAxis( this );
	private boolean overview = false;
	private boolean calibration = false;
	/**
	 * The mouse position stays null until the first movement, and the calibration readout waits
	 * for it.
	 */
	private Point mouse;

	public Display( Core core ) {
		this.core = core;
		setBackground( CarmaProps.BgColor );
		MouseAdapter tracker = new MouseAdapter() {
			public void mouseMoved( MouseEvent e ) {
				mouse = e.getPoint();
				// Mouse moves trigger a repaint only while calibrating, so the crosshair follows
				// the pointer without redrawing the plot at other times.
				if( calibration ) repaint();
			}
		};
		addMouseMotionListener( tracker );
	}

	public ScaleAxis getScaleAxis() {
		return scaleAxis;
	}

	public void refresh() {
		repaint();
	}

	public boolean isOverview() {
		return overview;
	}

	public void setOverview( boolean b ) {
		overview = b;
		repaint();
	}

	/** While on, the frequency and level under the mouse are shown. */
	public void setCalibration( boolean b ) {
		calibration = b;
		repaint();
	}

	/** The curves to draw, each as dB values at the frequencies of getFrequencies(), with their colours. */
	public List<double[]> getCurves( List<Color> colors ) {
		List<double[]> curves = new ArrayList<double[]>();
		double[] freqs = getFrequencies();
		int ch = core.getChannel();
		if( overview ) {
			// Overview draws the response plus EQ for each mode channel that has a response;
			// channels without one get no curve and no colour.
			for( int mc : core.getModeChannels() )
				if( core.getResponse( mc ) != null ) {
					curves.add( curve( mc, freqs, true, true ) );
					colors.add( CHANNEL_COLORS[mc] );
				}
		}
		else {
			// For a single channel: grey is the measured response, yellow is the EQ alone (drawn
			// even without a response), and green is their sum.
			if( core.getResponse( ch ) != null ) {
				curves.add( curve( ch, freqs, true, false ) );
				colors.add( Color.LIGHT_GRAY );
			}
			curves.add( curve( ch, freqs, false, true ) );
			colors.add( Color.YELLOW );
			if( core.getResponse( ch ) != null ) {
				curves.add( curve( ch, freqs, true, true ) );
				colors.add( Color.GREEN );
			}
		}
		for( Overplot ovp : core.getOverplots().getAllOverplots() ) {
			Complex[] data = ovp.getOvpFreqData( 0 );
			if( !ovp.isActive() || !ovp.isVisible() || data == null )
				continue;
			double[] values = new double[freqs.length];
			for( int i = 0; i < freqs.length; i++ ) {
				// Each display frequency is rounded to the nearest FFT bin and clamped to the last
				// bin; for example 1000 Hz at size 16384 and 48000 Hz gives bin 341. The 1e-12
				// keeps log10 finite for a zero magnitude, which gives -240 dB.
				int bin = (int)Math.round( freqs[i] * ovp.getOvpFftSize() / ovp.getOvpFs() );
				values[i] = 20 * Math.log10( data[Math.min( bin, data.length - 1 )].getMagnitude() + 1e-12 );
			}
			curves.add( values );
			colors.add( ovp.getOvpColor() );
		}
		return curves;
	}

	private double[] curve( int ch, double[] freqs, boolean response, boolean eq ) {
		double[] values = new double[freqs.length];
		for( int i = 0; i < freqs.length; i++ )
			values[i] = (response ? core.responseAt( core.getResponse( ch ), freqs[i] ) : 0) + (eq ? core.eqDb( ch, freqs[i] ) : 0);
		return values;
	}

	/** 1/48-octave points from 20 Hz to 20 kHz. */
	private double[] getFrequencies() {
		// 48*log2(1000) = 478.4, so n = 479 points, and the last one falls at about 19.9 kHz, just
		// below F_MAX.
		int n = (int)(48 * Math.log( F_MAX / F_MIN ) / Math.log( 2 )) + 1;
		double[] freqs = new double[n];
		for( int i = 0; i < n; i++ )
			freqs[i] = F_MIN * Math.pow( 2, i / 48.0 );
		return freqs;
	}

	/** Fits the dB axis to what is drawn. */
	public void autoScale() {
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for( double[] curve : getCurves( new ArrayList<Color>() ) )
			for( double v : curve ) {
				min = Math.min( min, v );
				max = Math.max( max, v );
			}
		// The range is changed only when the curves span more than one value, so with no curves or
		// a flat curve the axis is kept. The limits are rounded outward to 5 dB with 5 dB of
		// margin; for example -12.3..7.1 becomes -20..15.
		if( min < max )
			scaleAxis.setRange( Math.floor( min / 5 ) * 5 - 5, Math.ceil( max / 5 ) * 5 + 5 );
		repaint();
	}

	private int x( double f ) {
		// 20 Hz maps to LEFT and 20 kHz to getWidth()-RIGHT, logarithmically in between.
		return LEFT + (int)Math.round( Math.log( f / F_MIN ) / Math.log( F_MAX / F_MIN ) * (getWidth() - LEFT - RIGHT) );
	}

	private int y( double db ) {
		// The axis maximum maps to TOP and the minimum to the bottom margin; values outside the
		// range fall outside the plot area and are cut off by the clip.
		return TOP + (int)Math.round( (scaleAxis.getMax() - db) / (scaleAxis.getMax() - scaleAxis.getMin()) * (getHeight() - TOP - BOTTOM) );
	}

	protected void paintComponent( Graphics g ) {
		super.paintComponent( g );
		g.setFont( CarmaDefaults.smallFont );
		g.setColor( Color.DARK_GRAY );
		// Vertical grid lines are drawn at 1 to 9 times each decade from 10 Hz, keeping only those
		// between 20 Hz and 20 kHz.
		for( double decade = 10; decade < F_MAX; decade *= 10 )
			for( int m = 1; m < 10; m++ )
				if( decade * m >= F_MIN && decade * m <= F_MAX )
					g.drawLine( x( decade * m ), TOP, x( decade * m ), getHeight() - BOTTOM );
		// The grid step is 10 dB when the range exceeds 60 dB, otherwise 5 dB.
		double step = scaleAxis.getMax() - scaleAxis.getMin() > 60 ? 10 : 5;
		// The first grid line is the first multiple of the step at or above the axis minimum.
		for( double db = Math.ceil( scaleAxis.getMin() / step ) * step; db <= scaleAxis.getMax(); db += step ) {
			g.setColor( Color.DARK_GRAY );
			g.drawLine( LEFT, y( db ), getWidth() - RIGHT, y( db ) );
			g.setColor( Color.GRAY );
			g.drawString( (int)db + " dB", 5, y( db ) + 4 );
		}
		for( int f : new int[] { 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000 } )
			g.drawString( f < 1000 ? f + "" : f / 1000 + "k", x( f ) - 8, getHeight() - BOTTOM + 14 );
		g.drawString( overview ? "Overview" : CarmaProps.CarmaChannelNames[core.getChannel()], LEFT + 5, TOP - 5 );

		double[] freqs = getFrequencies();
		List<Color> colors = new ArrayList<Color>();
		List<double[]> curves = getCurves( colors );
		// The clip is set after the labels are drawn, so only the curves are cut to the plot area;
		// the +1 keeps its right and bottom edges drawable.
		g.clipRect( LEFT, TOP, getWidth() - LEFT - RIGHT + 1, getHeight() - TOP - BOTTOM + 1 );
		for( int c = 0; c < curves.size(); c++ ) {
			g.setColor( colors.get( c ) );
			double[] values = curves.get( c );
			for( int i = 1; i < values.length; i++ )
				g.drawLine( x( freqs[i - 1] ), y( values[i - 1] ), x( freqs[i] ), y( values[i] ) );
		}
		if( calibration && mouse != null ) {
			// These invert the x and y mappings to turn the mouse position back into frequency and
			// level.
			double f = F_MIN * Math.pow( F_MAX / F_MIN, (mouse.x - LEFT) / (double)(getWidth() - LEFT - RIGHT) );
			double db = scaleAxis.getMax() - (mouse.y - TOP) * (scaleAxis.getMax() - scaleAxis.getMin()) / (getHeight() - TOP - BOTTOM);
			g.setColor( Color.WHITE );
			g.drawLine( mouse.x, TOP, mouse.x, getHeight() - BOTTOM );
			g.drawLine( LEFT, mouse.y, getWidth() - RIGHT, mouse.y );
			g.drawString( String.format( "%.0f Hz  %.1f dB", f, db ), mouse.x + 6, mouse.y - 6 );
		}
	}
}
