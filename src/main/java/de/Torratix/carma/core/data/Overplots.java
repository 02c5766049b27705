package de.Torratix.carma.core.data;

import de.Torratix.carma.CarmaProps;

import java.io.Serializable;

/**
 * The Class Overplots.
 */
public class Overplots implements Serializable {

	/** The slots. */
	private Overplot[] ovp; /* array of slots just containing the info about overplots */

	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new overplots.
	 */
	public Overplots() {
		// Fixed four slots; slot i starts as Overplot(i) with default name and color i.
		ovp = new Overplot[CarmaProps.CarmaOverplots];
		for (int i = 0; i < ovp.length; i++) {
			ovp[i] = new Overplot(i);
		}
	}

	/**
	 * Gets the overplot.
	 * 
	 * @param overplot
	 *            the overplot
	 * @return the overplot
	 */
	public Overplot getOverplot(int overplot) {
		return ovp[overplot];
	}

	/**
	 * Sets the overplot.
	 * 
	 * @param overplot
	 *            the overplot
	 * @param slot
	 *            the slot
	 */
	public void setOverplot(Overplot overplot, int slot) {
		// The slot is replaced as given; resetAll calls reset on every slot, so storing null here
		// makes it throw.
		ovp[slot] = overplot;
	}

	/**
	 * Gets the all overplots.
	 * 
	 * @return the all overplots
	 */
	public Overplot[] getAllOverplots() {
		return ovp;
	}

	/**
	 * Reset all.
	 */
	public void resetAll() {
		for (int i = 0; i < ovp.length; i++) {
			ovp[i].reset();
		}
	}
}
