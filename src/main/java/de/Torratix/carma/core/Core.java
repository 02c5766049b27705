package de.Torratix.carma.core;

import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.core.data.Eq;
import de.Torratix.carma.core.data.EqPoint;
import de.Torratix.carma.core.data.Measurement;
import de.Torratix.carma.core.data.MicCorrection;
import de.Torratix.carma.core.data.Overplot;
import de.Torratix.carma.core.data.Overplots;
import de.Torratix.carma.core.util.Complex;
import de.Torratix.carma.core.util.ImpulseTools;
import de.Torratix.carma.gui.dialog.AcousticDialog;
import de.Torratix.carma.gui.dialog.EqInfoDialog;
import de.Torratix.carma.gui.dialog.InfoDialog;
import de.Torratix.carma.gui.frame.MainFrame;
import de.Torratix.carma.gui.panels2.Display;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/**
 * The program's state and its jobs: the measurement, the EQ, the overplots, the settings and the
 * calculated responses, and what the menus and the toolbar ask of them.
 */
public class Core {

	/** Cosine-sum terms of the windows, in CarmaProps.WINDOW_TYPES order; Cosine and Rectange stand apart. */
	private static final double[][] WINDOW_TERMS = {
		{ 0.35875, 0.48829, 0.14128, 0.01168 }, { 0.5, 0.5 }, { 0.54, 0.46 }, { 0.42, 0.5, 0.08 } };
	/** The FFT starts fftSize / LEAD samples before the peak, where the falling half window begins. */
	private static final int LEAD = 32;

	private MainFrame mainFrame;
	private Settings settings;
	private Measurement measurement = new Measurement();
	private Eq eq = new Eq();
	private Overplots overplots = new Overplots();
	private MicCorrection micCorrection;
	private ImpulseTools impulseTools = new ImpulseTools();
	private Display display;
	private int channel = 0;
	private boolean modified = false;
	/** dB responses per channel: FFT_SIZE/2 bins from 0 to fs/2, null where there is no IR. */
	private double[][] responses = new double[CarmaProps.CarmaChannels][];
	private File directory;

	public Core( MainFrame mainFrame ) {
		this.mainFrame = mainFrame;
		settings = new Settings();
		micCorrection = new MicCorrection( this );
		display = new Display( this );
	}

	public MainFrame getMainFrame() { return mainFrame; }
	public Display getDisplay() { return display; }
	public Measurement getImpulse() { return measurement; }
	public ImpulseTools getImpulseTools() { return impulseTools; }
	public Settings getSettings() { return settings; }
	public Eq getEq() { return eq; }
	public Overplots getOverplots() { return overplots; }
	public MicCorrection getMicCorrection() { return micCorrection; }
	public int getChannel() { return channel; }
	public double[] getResponse( int ch ) { return responses[ch]; }
	public boolean isModified() { return modified; }

	/** The channels of the current mode, as indices into CarmaChannelNames. */
	public int[] getModeChannels() {
		return modeChannels( measurement.getMeasurementType() );
	}

	/** The channels of a MODE_TYPES entry. */
	public static int[] modeChannels( String type ) {
		return CarmaProps.MODE_CHANNELS[Arrays.asList( CarmaProps.MODE_TYPES ).indexOf( type )];
	}

	public void setModified( boolean b ) {
		modified = b;
	}

	/** Asks for a WAV file or a saved project and loads it; a file that can't be read changes nothing. */
	public void loadTraces() {
		JFileChooser chooser = new JFileChooser( directory );
		chooser.setFileFilter( new FileNameExtensionFilter( "Impulse responses (*.wav, *.carma)", "wav", "carma" ) );
		if( chooser.showOpenDialog( mainFrame ) != JFileChooser.APPROVE_OPTION )
			return;
		File file = chooser.getSelectedFile();
		directory = file.getParentFile();
		try {
			if( file.getName().toLowerCase().endsWith( ".carma" ) ) {
				try( ObjectInputStream in = new ObjectInputStream( new FileInputStream( file ) ) ) {
					Measurement m = (Measurement)in.readObject();
					Eq e = (Eq)in.readObject();
					overplots = (Overplots)in.readObject();
					measurement = m;
					eq = e;
				}
			}
			else
				measurement = readWav( file, measurement.getMeasurementType() );
		}
		catch( Exception e ) {
			JOptionPane.showMessageDialog( mainFrame, "Cannot read " + file.getName() + ":\n" + e.getMessage(), CarmaProps.APP_NAME2, JOptionPane.ERROR_MESSAGE );
			return;
		}
		settings.setValue( "SAMPLE_RATE", measurement.getMeasurementFs() );
		modified = false;
		// The combo's listener sets the mode and the channel buttons from the loaded type.
		mainFrame.getToolBar().getModeComboBox().setSelectedItem( measurement.getMeasurementType() );
		updateAll();
	}

	/** Reads a 16- or 24-bit PCM WAV file: channel k of the file fills the k-th channel of the mode. */
	private Measurement readWav( File file, String type ) throws Exception {
		double[][] ir = new double[CarmaProps.CarmaChannels][];
		int fs;
		try( AudioInputStream in = AudioSystem.getAudioInputStream( file ) ) {
			AudioFormat format = in.getFormat();
			int bytes = format.getSampleSizeInBits() / 8;
			if( format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED || (bytes != 2 && bytes != 3) )
				throw new Exception( "only 16- or 24-bit PCM is read" );
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			in.transferTo( buffer );
			byte[] data = buffer.toByteArray();
			int channels = format.getChannels();
			int frames = data.length / (bytes * channels);
			int[] mode = modeChannels( type );
			for( int k = 0; k < Math.min( channels, mode.length ); k++ ) {
				double[] samples = new double[frames];
				for( int n = 0; n < frames; n++ ) {
					int pos = (n * channels + k) * bytes;
					int value = data[pos + bytes - 1];    // the top byte keeps its sign
					for( int b = bytes - 2; b >= 0; b-- )
						value = (value << 8) | (data[pos + b] & 0xff);
					samples[n] = value / Math.pow( 2, 8 * bytes - 1 );
				}
				ir[mode[k]] = samples;
			}
			fs = Math.round( format.getSampleRate() );
		}
		Measurement m = new Measurement( type, "internal", String.valueOf( fs ) );
		m.setIr( ir );
		m.setFile( file );
		return m;
	}

	/** Asks for a file and writes the project (measurement, EQ, overplots) to it. */
	public void saveAs() {
		JFileChooser chooser = new JFileChooser( directory );
		chooser.setFileFilter( new FileNameExtensionFilter( "Projects (*.carma)", "carma" ) );
		if( chooser.showSaveDialog( mainFrame ) != JFileChooser.APPROVE_OPTION )
			return;
		File file = chooser.getSelectedFile();
		if( !file.getName().toLowerCase().endsWith( ".carma" ) )
			file = new File( file.getPath() + ".carma" );
		directory = file.getParentFile();
		File previous = measurement.getFile();
		measurement.setFile( file );
		try( ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( file ) ) ) {
			out.writeObject( measurement );
			out.writeObject( eq );
			out.writeObject( overplots );
		}
		catch( Exception e ) {
			measurement.setFile( previous );
			JOptionPane.showMessageDialog( mainFrame, "Cannot write " + file.getName() + ":\n" + e.getMessage(), CarmaProps.APP_NAME2, JOptionPane.ERROR_MESSAGE );
			return;
		}
		modified = false;
		mainFrame.setTitle( CarmaProps.APP_NAME + " - " + measurement.getFileName() );
	}

	/** Takes each channel's delay from its IR's peak, recalculates the responses and refreshes. */
	public void updateAll() {
		for( int ch = 0; ch < CarmaProps.CarmaChannels; ch++ ) {
			double[] ir = measurement.getIr( ch );
			int peak = Integer.MIN_VALUE;
			if( ir != null ) {
				peak = 0;
				for( int n = 1; n < ir.length; n++ )
					if( Math.abs( ir[n] ) > Math.abs( ir[peak] ) ) peak = n;
			}
			measurement.setDelay( peak, ch );
		}
		if( measurement.checkMeasurement() )
			calculateFrequencyResponses();
		mainFrame.setTitle( CarmaProps.APP_NAME + " - " + measurement.getFileName() );
		display.refresh();
	}

	/** FFT from a lead before each channel's delay, half window falling from there, dB, smoothing, microphone correction. */
	public void calculateFrequencyResponses() {
		if( !measurement.checkMeasurement() ) {
			JOptionPane.showMessageDialog( mainFrame, "Please load a measurement first.", CarmaProps.APP_NAME2, JOptionPane.INFORMATION_MESSAGE );
			return;
		}
		int fftSize = Integer.parseInt( settings.getValue( "FFT_SIZE" ) );
		int windowType = Arrays.asList( CarmaProps.WINDOW_TYPES ).indexOf( settings.getValue( "WINDOW" ) );
		int lead = fftSize / LEAD;
		double[] window = new double[fftSize];
		for( int n = 0; n < fftSize; n++ ) {
			double theta = Math.PI * Math.max( 0, n - lead ) / (fftSize - lead);
			if( windowType < WINDOW_TERMS.length )
				for( int t = 0; t < WINDOW_TERMS[windowType].length; t++ )
					window[n] += WINDOW_TERMS[windowType][t] * Math.cos( t * theta );
			else
				window[n] = windowType == 4 ? Math.cos( theta / 2 ) : 1;
		}
		String smoothing = settings.getValue( "SMOOTHING" );
		for( int ch = 0; ch < CarmaProps.CarmaChannels; ch++ ) {
			double[] ir = measurement.getIr( ch );
			if( ir == null ) {
				responses[ch] = null;
				continue;
			}
			org.apache.commons.math3.complex.Complex[] spectrum = spectrum( ir, fftStart( measurement.getDelays()[ch], fftSize ), window );
			double[] power = new double[fftSize / 2];
			for( int k = 0; k < power.length; k++ )
				power[k] = spectrum[k].getReal() * spectrum[k].getReal() + spectrum[k].getImaginary() * spectrum[k].getImaginary();
			if( !smoothing.equals( "none" ) )
				power = smooth( power, smoothing.equals( "1" ) ? 1 : Integer.parseInt( smoothing.substring( 2 ) ) );
			double[] db = new double[power.length];
			for( int k = 0; k < db.length; k++ )
				db[k] = 10 * Math.log10( power[k] + 1e-20 );
			responses[ch] = micCorrection.applyCorrection( db, false );
		}
		display.refresh();
	}

	/** Where the FFT of a channel starts: a lead before its delay (the peak), so the rise before the peak counts. */
	public static int fftStart( int delay, int fftSize ) {
		return Math.max( 0, delay - fftSize / LEAD );
	}

	/** The FFT of window.length samples of ir from start (zeros past its end), each times the window. */
	public static org.apache.commons.math3.complex.Complex[] spectrum( double[] ir, int start, double[] window ) {
		double[] x = new double[window.length];
		for( int n = 0; n < x.length && start + n < ir.length; n++ )
			x[n] = ir[start + n] * window[n];
		return new FastFourierTransformer( DftNormalization.STANDARD ).transform( x, TransformType.FORWARD );
	}

	/** Averages the power over 1/fraction octave around each bin. */
	static double[] smooth( double[] power, int fraction ) {
		double[] sum = new double[power.length + 1];
		for( int k = 0; k < power.length; k++ )
			sum[k + 1] = sum[k] + power[k];
		double half = Math.pow( 2, 0.5 / fraction );
		double[] smoothed = new double[power.length];
		for( int k = 0; k < power.length; k++ ) {
			int low = (int)Math.floor( k / half );
			int high = Math.min( power.length - 1, (int)Math.ceil( k * half ) );
			smoothed[k] = (sum[high + 1] - sum[low]) / (high - low + 1);
		}
		return smoothed;
	}

	/** The response of one EQ point at frequency f. */
	public static Complex eqResponse( EqPoint point, double f, int fs ) {
		double[][] c = point.getEqCoefficients( fs );
		double w = 2 * Math.PI * f / fs;
		Complex num = new Complex( c[0][0] + c[0][1] * Math.cos( w ) + c[0][2] * Math.cos( 2 * w ), -c[0][1] * Math.sin( w ) - c[0][2] * Math.sin( 2 * w ) );
		num.divideInPlace( new Complex( c[1][0] + c[1][1] * Math.cos( w ) + c[1][2] * Math.cos( 2 * w ), -c[1][1] * Math.sin( w ) - c[1][2] * Math.sin( 2 * w ) ) );
		return num;
	}

	/** The dB gain of a channel's whole EQ at frequency f. */
	public double eqDb( int ch, double f ) {
		double db = 0;
		for( EqPoint p : eq.getEqChannel( ch ).getEqPoints() )
			db += 20 * Math.log10( eqResponse( p, f, measurement.getSampleRate() ).getMagnitude() );
		return db;
	}

	/** The value of a dB response at frequency f (nearest bin). */
	public double responseAt( double[] response, double f ) {
		int bin = (int)Math.round( f / measurement.getSampleRate() * 2 * response.length );
		return response[Math.min( bin, response.length - 1 )];
	}

	public void selectChannel( int i ) {
		channel = i;
		display.setOverview( false );
		display.refresh();
	}

	public void stepBack() {
		step( -1 );
	}

	public void stepForward() {
		step( 1 );
	}

	/** Moves to the previous or next channel of the mode and selects its toolbar button. */
	private void step( int direction ) {
		int[] mode = getModeChannels();
		int pos = 0;
		for( int i = 0; i < mode.length; i++ )
			if( mode[i] == channel ) pos = i;
		int next = mode[(pos + direction + mode.length) % mode.length];
		mainFrame.getToolBar().getChannelButtons()[next].setSelected( true );
		selectChannel( next );
	}

	/** On SELECTED the toolbar combo's entry becomes the mode; only its channel buttons stay enabled. */
	public void setSubMode( boolean selected ) {
		if( !selected )
			return;
		measurement.setMeasurementType( (String)mainFrame.getToolBar().getModeComboBox().getSelectedItem() );
		int[] mode = getModeChannels();
		JToggleButton[] buttons = mainFrame.getToolBar().getChannelButtons();
		for( int i = 0; i < buttons.length; i++ )
			buttons[i].setEnabled( false );
		for( int ch : mode )
			buttons[ch].setEnabled( true );
		if( !buttons[channel].isEnabled() ) {
			buttons[mode[0]].setSelected( true );
			selectChannel( mode[0] );
		}
		display.refresh();
	}

	/** The active point of the current channel gets type n-1 (the menu numbers filters from 1). */
	public void addFilter( int n ) {
		eq.getEqChannel( channel ).getEqPoint().setEqType( n - 1 );
		eqChanged();
	}

	public void resetEq() {
		eq.restEqChannel( channel );
		eqChanged();
	}

	/** Asks for a channel of the mode and copies the current channel's EQ to it. */
	public void copyChannel() {
		List<String> names = new ArrayList<String>();
		for( int ch : getModeChannels() )
			if( ch != channel ) names.add( CarmaProps.CarmaChannelNames[ch] );
		Object target = JOptionPane.showInputDialog( mainFrame, "Copy the EQ of " + CarmaProps.CarmaChannelNames[channel] + " to",
				"Copy Channel", JOptionPane.QUESTION_MESSAGE, null, names.toArray(), names.isEmpty() ? null : names.get( 0 ) );
		if( target == null )
			return;
		eq.setEqChannel( eq.getEqChannel( channel ), Arrays.asList( CarmaProps.CarmaChannelNames ).indexOf( target ) );
		eqChanged();
	}

	private void eqChanged() {
		modified = true;
		display.refresh();
	}

	/**
	 * Sets the active point's frequency (1) or quality (2) to the candidate that brings response + EQ
	 * closest to the response's mean level, at 1/24-octave points from 20 Hz to min(20 kHz, fs/2).
	 */
	public void optimize( int what ) {
		double[] response = responses[channel];
		if( response == null ) {
			JOptionPane.showMessageDialog( mainFrame, "Please calculate the responses first.", CarmaProps.APP_NAME2, JOptionPane.INFORMATION_MESSAGE );
			return;
		}
		List<Double> points = new ArrayList<Double>();
		for( double f = 20; f <= Math.min( 20000, measurement.getSampleRate() / 2 ); f *= Math.pow( 2, 1 / 24.0 ) )
			points.add( f );
		double mean = 0;
		for( double f : points )
			mean += responseAt( response, f ) / points.size();
		EqPoint point = eq.getEqChannel( channel ).getEqPoint();
		double best = what == 1 ? point.getEqFrequency() : point.getEqQuality();
		double bestError = deviation( response, points, mean );
		for( double candidate = what == 1 ? 20 : 0.3; candidate <= (what == 1 ? 20000 : 8); candidate *= Math.pow( 2, 1 / 24.0 ) ) {
			if( what == 1 ) point.setEqFrequency( candidate ); else point.setEqQuality( candidate );
			double error = deviation( response, points, mean );
			if( error < bestError ) {
				bestError = error;
				best = what == 1 ? point.getEqFrequency() : point.getEqQuality();
			}
		}
		if( what == 1 ) point.setEqFrequency( best ); else point.setEqQuality( best );
		eqChanged();
	}

	/** The squared deviation of response + EQ of the current channel from the mean level. */
	private double deviation( double[] response, List<Double> points, double mean ) {
		double error = 0;
		for( double f : points )
			error += Math.pow( responseAt( response, f ) + eqDb( channel, f ) - mean, 2 );
		return error;
	}

	/** Shows, per channel of the mode, its EQ points and their biquad coefficients. */
	public void showFinalEq() {
		int fs = measurement.getSampleRate();
		StringBuilder text = new StringBuilder( "Final EQ (fs = " + fs + " Hz)\n" );
		for( int ch : getModeChannels() ) {
			text.append( "\n" + CarmaProps.CarmaChannelNames[ch] + "\n" );
			for( EqPoint p : eq.getEqChannel( ch ).getEqPoints() ) {
				double[][] c = p.getEqCoefficients( fs );
				text.append( String.format( "  %s  f = %.0f Hz  gain = %.1f dB  Q = %.2f%n", p.getEqTypeString(), p.getEqFrequency(), p.getEqGain(), p.getEqQuality() ) );
				text.append( "    b = " + Arrays.toString( c[0] ) + "\n    a = " + Arrays.toString( c[1] ) + "\n" );
			}
		}
		JTextArea area = new JTextArea( text.toString() );
		area.setEditable( false );
		area.setFont( CarmaProps.FONT_DEFAULT );
		JScrollPane scroll = new JScrollPane( area );
		scroll.setPreferredSize( new Dimension( 560, 400 ) );
		JOptionPane.showMessageDialog( mainFrame, scroll, "Final EQ", JOptionPane.PLAIN_MESSAGE );
	}

	/** Page 0 measurement, 1 room acoustics, 2 filter settings. */
	public void showSettings( int page ) {
		if( page == 0 )
			new InfoDialog( this );
		else if( page == 1 )
			new AcousticDialog( this );
		else
			new EqInfoDialog( this );
	}

	public void setTraceVisible( boolean b ) {
		for( Overplot ovp : overplots.getAllOverplots() )
			if( ovp.isActive() ) ovp.setVisible( b );
		display.refresh();
	}

	public void setMouseCalibration( boolean b ) {
		display.setCalibration( b );
	}

	/** Saves the settings, reloads the microphone correction and recalculates. */
	public void applyPreferences() {
		settings.save();
		micCorrection.loadMicCorrection();
		if( measurement.checkMeasurement() )
			calculateFrequencyResponses();
	}

	public void restoreDefaults() {
		settings.restoreDefaults();
		settings.setValue( "SAMPLE_RATE", measurement.getMeasurementFs() );
		applyPreferences();
	}

	/** Asks to save unsaved changes (Cancel stays), saves the settings and ends the program. */
	public void exit() {
		if( modified ) {
			int answer = JOptionPane.showConfirmDialog( mainFrame, "Save the changes?", CarmaProps.APP_NAME2, JOptionPane.YES_NO_CANCEL_OPTION );
			if( answer == JOptionPane.YES_OPTION )
				saveAs();
			if( answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION || modified && answer == JOptionPane.YES_OPTION )
				return;
		}
		settings.save();
		System.exit( 0 );
	}
}
