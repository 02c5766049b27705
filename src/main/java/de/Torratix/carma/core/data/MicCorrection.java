package de.Torratix.carma.core.data;

import de.Torratix.carma.CarmaDefaults;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.gui.util.MicFileLoader;

public class MicCorrection {
	/** stores a reference to the core */
	private Core core;

	/** correction values */
	private double[] corrections;

	/** band frequencies as integers */
	private int[] bandFrequencies;

	/** whether calibration is loaded */
	private boolean loaded;

	/** Empty constructor */
	public MicCorrection() {
		corrections = new double[30]; // all zeros; consider as not set or no correction
		bandFrequencies = new int[] { 20, 27, 36, 47, 63, 84, 115, 150, 200, 270, 355, 475, 630, 850, 1015, 1500, 2000, 2670, 3500, 4160,
				4870, 5700, 6660, 7800, 9120, 10675, 12585, 14610, 17095, 20000 };
	}

	/**
	 * Constructs a MicCorrection object.
	 * 
	 * @param core
	 *            the Core object providing the settings
	 */
	public MicCorrection(Core core) {
		this.core = core;
		corrections = new double[30]; // all zeros; consider as not set
		bandFrequencies = CarmaDefaults.micFreqPoints;
		loadMicCorrection();
	}

	/** Reads mic calibration file based on settings. */
	public void loadMicCorrection() {
		// On a failed load the previous corrections stay, but loaded becomes false, so
		// applyCorrection passes input through; AUTOLOAD_MIC_FILE records this result.
		loaded = false;
		MicFileLoader loader = new MicFileLoader(core);
		if (loader.isValid()) {
			corrections = loader.readCorrections();
			loaded = true;
		}
		core.getSettings().setValue("AUTOLOAD_MIC_FILE", Boolean.toString(loaded));
	}

	/**
	 * @return the corrections
	 */
	public double[] getCorrections() {
		return corrections;
	}

	/**
	 * @param corrections
	 *           the corrections to set
	 */
	public void setCorrections(double[] corrections) {
		this.corrections = corrections;
	}

	/** Initializes the corrections array */
	public void clearCorrections() {
		corrections = new double[30];
	}

	/**
	 * @return the loaded
	 */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * @param loaded
	 *           the loaded to set
	 */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * Adds or removes a microphone correction.
	 * 
	 * @param sound
	 *           values per frequency bin
	 * @param toSound
	 *           true to add the correction, false to remove
	 * @return the corrected values
	 */
	public double[] applyCorrection(double[] sound, boolean toSound) {
		// Without a loaded calibration the input array itself is returned, not a copy.
		if (!loaded) {
			return sound;
		}
		int soundLength = sound.length;
		double[] corrected = new double[soundLength];
		int fs = core.getSettings().getSampleRate();
		int[] bin = new int[30];

		// Maps each band to a bin, with soundLength bins spanning 0 to fs/2. Example: fs 48000,
		// 2048 bins, 1000 Hz gives rint(85.33) = 85. The minimum of 1 keeps j above zero in the
		// division below and leaves bin 0 uncorrected. Bands above fs/2 map past the last bin,
		// and the loops stop at soundLength.
		for (int i = 0; i < 30; i++) {
			bin[i] = (int) Math.max(1, Math.rint((double) bandFrequencies[i] / fs * 2 * soundLength)); // 2 for real FFT
		}

		if (toSound) {
			// add correction values
			for (int i = 0; i < 29; i++) {
				// When two bands round to the same bin the slope is not finite, but the inner loop
				// then runs zero times.
				double slope = (corrections[i + 1] - corrections[i]) / (bin[i + 1] - bin[i]);
				for (int j = bin[i]; j < bin[i + 1] && j < soundLength; j++) {
					corrected[j] = sound[j] + corrections[i] + slope * (j - bin[i])
							* (bin[i + 1] / j); // correction weighted from lower band
				}
			}
			// Bins from the last band up to the end get its correction unchanged.
			for (int i = bin[29]; i < soundLength; i++) {
				corrected[i] = sound[i] + corrections[29];
			}
		} else {
			// remove correction values
			for (int i = 0; i < 29; i++) {
				// Subtracts exactly the value the adding branch adds, so the two calls undo each
				// other up to rounding.
				double slope = (corrections[i + 1] - corrections[i]) / (bin[i + 1] - bin[i]);
				for (int j = bin[i]; j < bin[i + 1] && j < soundLength; j++) {
					corrected[j] = sound[j] - (corrections[i] + slope * (j - bin[i])
							* (bin[i + 1] / j)); // correction weighted from lower band
				}
			}
			for (int i = bin[29]; i < soundLength; i++) {
				corrected[i] = sound[i] - corrections[29];
			}
		}
		for (int i = 0; i < bin[0]; i++) {
			// bins below the starting band are left uncorrected
			corrected[i] = sound[i];
		}

		return corrected;
	}

}
