package de.Torratix.carma.core.data;

import de.Torratix.carma.CarmaDefaults;
import de.Torratix.carma.core.util.Complex;

import java.awt.Color;
import java.io.Serializable;

/**
 * The Class Overplot.
 */
public class Overplot implements Serializable {

	/** The ovp name. */
	private String ovpName; /* overplot name */

	/** The ovp comments. */
	private String ovpComments; /* reference comments by user */

	/** The ovp color. */
	private Color ovpColor; /* overplot color */

	/** The ovp number. */
	private int ovpNumber; /* slot number */

	/** The ovp scaling. */
	private double ovpScaling; /* scaling relative to original */

	/** The ovp fs. */
	private int ovpFs; /* corresponding sample rate */

	/** The active. */
	private boolean active; /* is there data loaded */

	/** The visible. */
	private boolean visible;

	/** The overplot ir. */
	private double overplotIr[];

	/** The ovp fft size. */
	private int ovpFftSize;

	/** The overplot frequency data. */
	private Complex overplotFrequencyData[] = null;

	/** The plot range. */
	private int plotRange[] = { 20, 22000 };

	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new overplot.
	 */
	public Overplot() {
	}

	/**
	 * Instantiates a new overplot.
	 * 
	 * @param number
	 *            the number
	 */
	public Overplot(int number) {
		// The number indexes CarmaDefaults.overplotNames and overplotColors, so it must be a valid
		// index there or this constructor throws ArrayIndexOutOfBoundsException.
		ovpNumber = number;
		ovpName = CarmaDefaults.overplotNames[number];
		ovpColor = CarmaDefaults.overplotColors[number];
		active = false;
		visible = false;
		// Scaling is in dB; 0 means no scaling, and getOvpFreqData then skips building a scaled
		// copy.
		ovpScaling = 0;
		ovpComments = new String("");
		overplotIr = null;
		overplotFrequencyData = null;
		ovpFs = 0;
		ovpFftSize = 0;
	}

	/**
	 * Reset.
	 */
	public void reset() {
		ovpName = CarmaDefaults.overplotNames[ovpNumber];
		ovpColor = CarmaDefaults.overplotColors[ovpNumber];
		active = false;
		visible = false;
		ovpScaling = 0;
		ovpComments = new String("");
		overplotIr = null;
		overplotFrequencyData = null;
		ovpFs = 0;
		// The range array is overwritten in place, so arrays already returned by getPlotRange show
		// the default 20 to 22000 again.
		plotRange[0] = 20;
		plotRange[1] = 22000;
	}

	/**
	 * Sets the impulse response.
	 * 
	 * @param newIr
	 *            the new ir
	 * @param fs
	 *            the fs
	 */
	public void setImpulseResponse(double[] newIr, int fs) {
		// Keeps the caller's array reference; loading either kind of data marks the slot active
		// and visible.
		overplotIr = newIr;
		ovpFs = fs;
		active = true;
		visible = true;
	}

	/**
	 * Sets the frequency data.
	 * 
	 * @param newFreqData
	 *            the new frequency data
	 * @param fs
	 *            the fs
	 * @param fftSize
	 *            the fft size
	 */
	public void setFrequencyData(Complex[] newFreqData, int fs, int fftSize) {
		// Stores the caller's array and its fs and fftSize together, so all three must describe
		// the same spectrum.
		overplotFrequencyData = newFreqData;
		ovpFs = fs;
		ovpFftSize = fftSize;
		active = true;
		visible = true;
	}

	/**
	 * Gets the ovp freq data, scaled if a scaling is set.
	 * 
	 * @param numSmoothVals
	 *            the num smooth vals (not used)
	 * @return the ovp freq data
	 */
	public Complex[] getOvpFreqData(int numSmoothVals) {
		if (overplotFrequencyData == null)
			return null;

		Complex[] p = overplotFrequencyData;
		// With scaling 0 the stored array itself is returned, so callers must not change its
		// elements; otherwise a new scaled array is built on every call.
		if (ovpScaling != 0) {
			p = applyScaling(overplotFrequencyData);
		}
		return p;
	}

	/**
	 * Apply scaling.
	 * 
	 * @param inData
	 *            the in data
	 * @return the complex[]
	 */
	private Complex[] applyScaling(Complex[] inData) {
		int length = inData.length;
		Complex[] outData = Complex.newArray(length);

		// elementwise scaling in spectral domain
		// A_dB = v/ 20*log10(A) ; v: scaling in dB
		// 20*log10(A) = ln(10^(A_dB/20))/ln(10)

		// scaling: scaler = 10^(v/20)
		double scaler = Math.pow(10, ovpScaling / 20d);

		for (int i = 0; i < length; i++) {
			outData[i] = inData[i].scale(scaler);
		}

		return outData;
	}

	/**
	 * Gets the ovp number.
	 * 
	 * @return the ovp number
	 */
	public int getOvpNumber() {
		return ovpNumber;
	}

	/**
	 * Gets the ovp name.
	 * 
	 * @return the ovp name
	 */
	public String getOvpName() {
		return ovpName;
	}

	/**
	 * Gets the ovp comments.
	 * 
	 * @return the ovp comments
	 */
	public String getOvpComments() {
		return ovpComments;
	}

	/**
	 * Gets the ovp color.
	 * 
	 * @return the ovp color
	 */
	public Color getOvpColor() {
		return ovpColor;
	}

	/**
	 * Gets the ovp scaling.
	 * 
	 * @return the ovp scaling
	 */
	public double getOvpScaling() {
		return ovpScaling;
	}

	/**
	 * Checks if is active.
	 * 
	 * @return true, if is active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Checks if is visible.
	 * 
	 * @return true, if is visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets the ovp name.
	 * 
	 * @param ovpName
	 *            the new ovp name
	 */
	public void setOvpName(String ovpName) {
		this.ovpName = ovpName;
	}

	/**
	 * Sets the ovp comments.
	 * 
	 * @param ovpComments
	 *            the new ovp comments
	 */
	public void setOvpComments(String ovpComments) {
		this.ovpComments = ovpComments;
	}

	/**
	 * Sets the ovp color.
	 * 
	 * @param ovpColor
	 *            the new ovp color
	 */
	public void setOvpColor(Color ovpColor) {
		this.ovpColor = ovpColor;
	}

	/**
	 * Sets the ovp scaling.
	 * 
	 * @param ovpScaling
	 *            the new ovp scaling
	 */
	public void setOvpScaling(double ovpScaling) {
		this.ovpScaling = ovpScaling;
	}

	/**
	 * Sets the visible.
	 * 
	 * @param visible
	 *            the new visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Gets the ovp fs.
	 * 
	 * @return the ovp fs
	 */
	public int getOvpFs() {
		return ovpFs;
	}

	/**
	 * Gets the plot range.
	 * 
	 * @return the plot range
	 */
	public int[] getPlotRange() {
		// Returns the live array, so a caller writing into it changes this overplot's range.
		return plotRange;
	}

	/**
	 * Gets the ovp fft size.
	 * 
	 * @return the ovp fft size
	 */
	public int getOvpFftSize() {
		return ovpFftSize;
	}

}
