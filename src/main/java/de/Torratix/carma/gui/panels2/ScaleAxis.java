package de.Torratix.carma.gui.panels2;

import java.awt.Component;

/**
 * The display's dB axis: the range from min to max. A new range redraws the display.
 */
public class ScaleAxis {

	public static final double DEFAULT_MIN = -40;
	public static final double DEFAULT_MAX = 20;

	private double min = DEFAULT_MIN;
	private double max = DEFAULT_MAX;
	private Component display;

	public ScaleAxis( Component display ) {
		this.display = display;
	}

	public double getMin() { return min; }
	public double getMax() { return max; }

	public void setRange( double min, double max ) {
		this.min = min;
		this.max = max;
		display.repaint();
	}

	/** Back to the default range. */
	public void reset() {
		setRange( DEFAULT_MIN, DEFAULT_MAX );
	}
}
