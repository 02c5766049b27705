package de.Torratix.carma.core.util;

import java.io.Serializable;

public class Complex implements Serializable {

	public double r;
	public double i;

	/**
	 * Creates a new, zero valued, complex number.
	 */
	public Complex() {
		r = 0.0f;
		i = 0.0f;
	}

	/**
	 * Creates a new complex number given a real and imaginary part.
	 */
	public Complex(double r, double i) {
		this.r = r;
		this.i = i;
	}

	/**
	 * Creates a new complex number given a magnitude and phase.
	 */
	public Complex(double magnitude, double phase, boolean arbitrary) {
		// The boolean only selects this polar form over the (r, i) constructor; its value is
		// ignored.
		this.r = magnitude * Math.cos(phase);
		this.i = magnitude * Math.sin(phase);
	}

	/**
	 * Gets the phase within + and - PI.
	 */
	public double getPhase() {
		return Math.atan2(i, r);
	}

	/**
	 * Gets the magnitude.
	 */
	public double getMagnitude() {
		return Math.sqrt(r * r + i * i);
	}

	/**
	 * Adds a complex number to the existing value.
	 */
	public void add(Complex x) {
		r += x.r;
		i += x.i;
	}

	/**
	 * Returns a new complex number with the magnitude scaled and the same phase.
	 */
	public Complex scale(double modifier) {
		// Rebuilding from polar form equals multiplying r and i by the modifier, up to rounding; a
		// negative modifier turns the phase by pi.
		double magnitude = getMagnitude();
		double phase = getPhase();
		
		magnitude = magnitude * modifier;
		
		return new Complex(magnitude, phase, true);
	}

	/**
	 * Divides the existing value by another complex number.
	 */
	public void divideInPlace(Complex x) {
		// A zero divisor yields infinite or NaN parts rather than an exception.
		double denom = x.r * x.r + x.i * x.i;
		double xx = r * x.r + i * x.i;
		double y = i * x.r - r * x.i;
		r = xx / denom;
		i = y / denom;
	}

	/**
	 * Multiplies the existing value by another complex number.
	 */
	public void multiplyInPlace(Complex x) {
		// Both parts are computed before assigning, since the new i still needs the old r.
		double xx = r * x.r - i * x.i;
		double y = r * x.i + i * x.r;
		r = xx;
		i = y;
	}

	/**
	 * Divides one number by another and returns the quotient.
	 */
	public static Complex divide(Complex a, Complex b) {
		return new Complex(a.getMagnitude() / b.getMagnitude(), a.getPhase()
		        - b.getPhase(), true);
	}

	/**
	 * Sets this to hold r=real and i=imag
	 */
	void set(double real, double imag) {
		this.r = real;
		this.i = imag;
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Creates and returns an array of new complex numbers.
	 */
	public static Complex[] newArray(int length) {
		Complex[] x = new Complex[length];
		// Each element is a separate instance, so in-place operations on one never change another.
		for (int i = 0; i < length; i++) {
			x[i] = new Complex();
		}
		return x;
	}
}
