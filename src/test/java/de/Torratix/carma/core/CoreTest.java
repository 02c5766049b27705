/*
 * Drives the main window as a user would: each test opens a fresh MainFrame, clicks its menu items
 * and toolbar buttons, and queues dialog answers through Dialogs before the click that opens the
 * dialog, since a modal dialog holds that click until it is answered. Measurements are synthetic
 * WAV files written to the temporary directory from impulses or filtered impulses, so expected
 * levels can be worked out exactly. Settings are reset and saved after each test.
 */
package de.Torratix.carma.core;

import static org.junit.jupiter.api.Assertions.*;

import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.Dialogs;
import de.Torratix.carma.core.data.EqPoint;
import de.Torratix.carma.core.util.Complex;
import de.Torratix.carma.gui.frame.MainFrame;
import de.Torratix.carma.gui.panels2.CarmaMenuBar;
import de.Torratix.carma.gui.panels2.CarmaToolBar;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loading, responses and the EQ, used through the main window. */
class CoreTest {

	@TempDir File dir;
	MainFrame frame;
	Core core;
	CarmaMenuBar menu;
	CarmaToolBar tools;

	@BeforeEach
	void open() {
		frame = new MainFrame();
		core = frame.getCore();
		menu = frame.getCarmaMenuBar();
		tools = frame.getToolBar();
	}

	@AfterEach
	void close() {
		// Some tests change settings that a new Settings reads back from storage, so defaults are
		// restored and saved here to keep one test's preferences out of the next.
		core.getSettings().restoreDefaults();
		core.getSettings().save();
		frame.dispose();
	}

	/** Writes a PCM WAV file of the channels at fs. */
	File wav( String name, int bits, int fs, double[]... channels ) throws IOException {
		// Example: 24 bits gives 3 bytes per sample, and two channels of 4000 frames need 44 +
		// 4000·2·3 = 24044 bytes.
		int bytes = bits / 8, frames = channels[0].length;
		ByteBuffer b = ByteBuffer.allocate( 44 + frames * channels.length * bytes ).order( ByteOrder.LITTLE_ENDIAN );
		// 44-byte PCM header: RIFF size is the file length minus 8, fmt chunk size 16, format 1,
		// byte rate fs·channels·bytes, block align channels·bytes, and the data chunk is
		// everything after the header.
		b.put( "RIFF".getBytes() ).putInt( b.capacity() - 8 ).put( "WAVEfmt ".getBytes() ).putInt( 16 ).putShort( (short)1 )
			.putShort( (short)channels.length ).putInt( fs ).putInt( fs * channels.length * bytes )
			.putShort( (short)(channels.length * bytes) ).putShort( (short)bits ).put( "data".getBytes() ).putInt( b.capacity() - 44 );
		// Samples are interleaved frame by frame, one value per channel in argument order.
		for( int n = 0; n < frames; n++ )
			for( double[] ch : channels ) {
				// Full scale is 2^(bits−1): at 24 bits, 0.5 becomes 4194304 and −0.25 becomes
				// −2097152, and writing the low bytes of the two's-complement int little-endian
				// keeps the sign.
				int v = (int)Math.round( ch[n] * (1 << (bits - 1)) );
				for( int i = 0; i < bytes; i++ )
					b.put( (byte)(v >> (8 * i)) );
			}
		File file = new File( dir, name );
		Files.write( file.toPath(), b.array() );
		return file;
	}

	/** An impulse of height a at sample at, in n samples. */
	static double[] impulse( int n, int at, double a ) {
		double[] x = new double[n];
		x[at] = a;
		return x;
	}

	/** x through the point's biquad at 48 kHz. */
	static double[] filter( EqPoint point, double[] x ) {
		// c[0] holds the numerator b0..b2 and c[1] the denominator; c[1][0] is not read, so the
		// recursion takes a0 as one.
		double[][] c = point.getEqCoefficients( 48000 );
		double[] y = new double[x.length];
		for( int n = 0; n < x.length; n++ )
			y[n] = c[0][0] * x[n] + (n > 0 ? c[0][1] * x[n - 1] - c[1][1] * y[n - 1] : 0) + (n > 1 ? c[0][2] * x[n - 2] - c[1][2] * y[n - 2] : 0);
		return y;
	}

	void choose( File file ) {
		// Finds the file chooser inside the next modal dialog and approves the file as if the user
		// had picked it.
		Dialogs.answer( d -> {
			JFileChooser chooser = Dialogs.all( d, JFileChooser.class ).get( 0 );
			chooser.setSelectedFile( file );
			chooser.approveSelection();
		} );
	}

	void load( File file ) {
		choose( file );
		menu.getLoadTracesItem().doClick();
	}

	/** Answers the next message dialog with OK and keeps its text. */
	List<String> message() {
		List<String> text = new ArrayList<>();
		// The list is filled on the event thread when the dialog is answered, so callers read it
		// only after the click that opened the dialog has returned.
		Dialogs.answer( d -> {
			Dialogs.all( d, javax.swing.JLabel.class ).forEach( l -> text.add( l.getText() ) );
			Dialogs.press( d, "OK" );
		} );
		return text;
	}

	double level( int ch, double f ) {
		return core.responseAt( core.getResponse( ch ), f );
	}

	@Test
	void loadWavFillsTheModesChannelsWithDelaysAndResponses() throws Exception {
		// In Stereo mode the two WAV channels land in slots 0 and 2, leaving slot 1 empty, and
		// each delay is the sample index of its impulse.
		load( wav( "stereo.wav", 24, 44100, impulse( 4000, 120, 0.5 ), impulse( 4000, 300, -0.25 ) ) );
		assertEquals( 0.5, core.getImpulse().getIr( 0 )[120], 1e-6 );
		assertEquals( -0.25, core.getImpulse().getIr( 2 )[300], 1e-6 );
		assertNull( core.getImpulse().getIr( 1 ) );
		assertEquals( 120, core.getImpulse().getDelays()[0] );
		assertEquals( 300, core.getImpulse().getDelays()[2] );
		// An empty slot reports Integer.MIN_VALUE as its delay.
		assertEquals( Integer.MIN_VALUE, core.getImpulse().getDelays()[1] );
		assertEquals( 44100, core.getSettings().getSampleRate() );
		assertTrue( frame.getTitle().endsWith( "stereo.wav" ) );
		// A response has half the FFT size in points, and 16384 is the default FFT size.
		assertEquals( 16384 / 2, core.getResponse( 0 ).length );
		// An impulse of 0.5 is flat at 20·log10(0.5) ≈ −6.02 dB; the −0.25 impulse reads ≈ −12.04
		// dB, because only magnitude counts.
		assertEquals( 20 * Math.log10( 0.5 ), level( 0, 1000 ), 0.01 );
		assertEquals( 20 * Math.log10( 0.25 ), level( 2, 1000 ), 0.01 );

		// In Sub (PCM) mode the file's third channel goes to slot 7, where its impulse at sample 3
		// gives a delay of 3, and the file's 48 kHz replaces the earlier 44.1 kHz.
		tools.getModeComboBox().setSelectedItem( "Sub (PCM)" );
		load( wav( "sub.wav", 16, 48000, impulse( 100, 1, 0.5 ), impulse( 100, 2, 0.5 ), impulse( 100, 3, 0.5 ) ) );
		assertEquals( 3, core.getImpulse().getDelays()[7] );
		assertEquals( 48000, core.getImpulse().getSampleRate() );
	}

	@Test
	void aLowPassedChannelKeepsTheRiseBeforeItsPeak() throws Exception {
		// Type 3 is the low-pass type, the one the low-pass menu item sets in
		// addFilterResetAndCopyChangeTheEq.
		EqPoint lowPass = new EqPoint( 3, 80, 0, 0.707 );
		tools.getModeComboBox().setSelectedItem( "Sub (PCM)" );
		load( wav( "lp.wav", 24, 48000, impulse( 16384, 1000, 0.5 ), impulse( 16384, 1000, 0.5 ), filter( lowPass, impulse( 16384, 1000, 0.5 ) ) ) );
		// The filtered channel's delay is found 106 samples after the input impulse at 1000, and
		// the levels below must still match the filter's own magnitude within 0.5 dB, so the rise
		// before that delay is kept.
		assertEquals( 1106, core.getImpulse().getDelays()[7] );
		for( double f : new double[] { 20, 40, 60 } )
			assertEquals( 20 * Math.log10( 0.5 * Core.eqResponse( lowPass, f, 48000 ).getMagnitude() ), level( 7, f ), 0.5, f + " Hz" );
		assertEquals( 20 * Math.log10( 0.5 ), level( 0, 1000 ), 1e-6 );
	}

	@Test
	void unreadableFileShowsAMessageAndChangesNothing() throws Exception {
		// Three bytes cannot hold a WAV header, so the load fails.
		File bad = new File( dir, "bad.wav" );
		Files.write( bad.toPath(), new byte[] { 1, 2, 3 } );
		// Answers are queued in the order the dialogs appear: the file chooser first, then the
		// error message.
		choose( bad );
		List<String> text = message();
		menu.getLoadTracesItem().doClick();
		assertTrue( text.get( 0 ).startsWith( "Cannot read bad.wav" ) );
		// checkMeasurement() stays false, so nothing was taken from the bad file.
		assertFalse( core.getImpulse().checkMeasurement() );

		// Without a measurement, calculating responses and optimizing the frequency each stop at a
		// message that names the missing step.
		text = message();
		menu.getCalculateResponsesItem().doClick();
		assertTrue( text.get( 0 ).contains( "load a measurement" ) );
		text = message();
		menu.getFrequencyItem().doClick();
		assertTrue( text.get( 0 ).contains( "calculate the responses" ) );
	}

	@Test
	void saveAsAndLoadBringBackTheProject() throws Exception {
		load( wav( "m.wav", 16, 48000, impulse( 500, 10, 0.5 ), impulse( 500, 20, 0.5 ) ) );
		core.getImpulse().getMeasurementInfo().setComments( "living room" );
		core.getEq().getEqChannel( 0 ).getEqPoint().setEqGain( -4.5 );
		// Overplot 1 gets data so that its active state is part of the saved project.
		core.getOverplots().getOverplot( 1 ).setFrequencyData( Complex.newArray( 4 ), 48000, 6 );
		core.setModified( true );
		// The name has no extension; the save adds .carma, as the title and the load below show.
		choose( new File( dir, "room" ) );
		menu.getSaveAsItem().doClick();
		assertFalse( core.isModified() );
		assertTrue( frame.getTitle().endsWith( "room.carma" ) );

		// The project is changed in memory so that the load must bring each value back from the
		// file.
		load( wav( "other.wav", 16, 48000, impulse( 500, 40, 0.5 ) ) );
		core.getEq().getEqChannel( 0 ).getEqPoint().setEqGain( 3 );
		load( new File( dir, "room.carma" ) );
		assertEquals( "living room", core.getImpulse().getMeasurementInfo().getComments() );
		assertEquals( 0.5, core.getImpulse().getIr( 2 )[20], 1e-4 );
		assertEquals( -4.5, core.getEq().getEqChannel( 0 ).getEqPoint().getEqGain() );
		assertTrue( core.getOverplots().getOverplot( 1 ).isActive() );
		assertEquals( 10, core.getImpulse().getDelays()[0] );
	}

	@Test
	void preferencesAndMicrophoneFileChangeTheResponses() throws Exception {
		double[] ir = new double[20000];
		// A decaying sine with every seventh sample at full weight and the others at 0.3, giving a
		// spectrum with enough detail that each change below alters it.
		for( int n = 0; n < ir.length; n++ )
			ir[n] = Math.exp( -n / 2000.0 ) * Math.sin( n * 0.05 ) * (n % 7 == 0 ? 1 : 0.3);
		load( wav( "decay.wav", 24, 48000, ir, ir ) );
		double[] before = core.getResponse( 0 ).clone();
		// Each change, applied alone, must alter channel 0's response compared with the previous
		// one.
		String[][] changes = { { "FFT_SIZE", "4096" }, { "WINDOW", "Rectange" }, { "SMOOTHING", "none" } };
		for( String[] change : changes ) {
			core.getSettings().setValue( change[0], change[1] );
			core.applyPreferences();
			assertFalse( java.util.Arrays.equals( before, core.getResponse( 0 ) ), change[0] );
			before = core.getResponse( 0 ).clone();
		}
		// After FFT_SIZE 4096 the response has 4096 / 2 = 2048 points.
		assertEquals( 2048, before.length );

		File mic = new File( dir, "mic.txt" );
		// The first line does not parse as numbers and is skipped; the two remaining points give a
		// flat 2.5 dB.
		Files.write( mic.toPath(), "Sens -40 dB\n20 2.5\n20000 2.5\n".getBytes() );
		core.getSettings().setValue( "MIC_FILE", mic.getPath() );
		core.applyPreferences();
		// The correction is subtracted, so bin 500 drops by exactly 2.5 dB.
		assertEquals( before[500] - 2.5, core.getResponse( 0 )[500], 1e-9 );

		// Restore defaults both saves FFT_SIZE 16384, which a fresh Settings reads back, and
		// recomputes the response at 8192 points.
		menu.getRestoreDefaultsItem().doClick();
		assertEquals( "16384", new Settings().getValue( "FFT_SIZE" ) );
		assertEquals( 8192, core.getResponse( 0 ).length );
	}

	@Test
	void smoothingAveragesOverTheOctaveFraction() {
		double[] power = new double[1000];
		power[400] = 1;
		double[] third = Core.smooth( power, 3 );
		assertEquals( 1.0 / 94, third[400], 1e-12 );    // bins 356..449, a third of an octave
		// Bin 350's window ends near 350·2^(1/6) ≈ 392.9 and bin 460's starts near 460·2^(−1/6) ≈
		// 409.8, both short of bin 400.
		assertEquals( 0, third[350] );
		assertEquals( 0, third[460] );
	}

	@Test
	void displayScalesShowsOverviewCalibrationAndOverplots() throws Exception {
		// Impulses of 0.01 and 0.02 give flat levels of −40 dB and about −34 dB; auto scale turns
		// these into an axis from −45 to 5.
		load( wav( "d.wav", 16, 48000, impulse( 100, 5, 0.01 ), impulse( 100, 5, 0.02 ) ) );
		menu.getAutoScaleItem().doClick();
		assertEquals( -45, core.getDisplay().getScaleAxis().getMin() );
		assertEquals( 5, core.getDisplay().getScaleAxis().getMax() );
		RepaintManager repaints = RepaintManager.currentManager( core.getDisplay() );
		// Runs on the event thread so no repaint is processed between marking the display clean
		// and clicking; a dirty region afterwards shows the reset asked for a redraw.
		SwingUtilities.invokeAndWait( () -> {
			repaints.markCompletelyClean( core.getDisplay() );
			tools.getResetDbButton().doClick();
			assertFalse( repaints.getDirtyRegion( core.getDisplay() ).isEmpty(), "Reset dB redraws" );
		} );
		// −40 is ScaleAxis.DEFAULT_MIN, the value the reset restores.
		assertEquals( -40, core.getDisplay().getScaleAxis().getMin() );

		assertEquals( 3, core.getDisplay().getCurves( new ArrayList<Color>() ).size() );
		// The overview changes the curve count from 3 to 2; picking a channel button leaves the
		// overview and selects that channel.
		menu.getOverviewItem().doClick();
		assertEquals( 2, core.getDisplay().getCurves( new ArrayList<Color>() ).size() );
		tools.getChannelButtons()[2].doClick();
		assertEquals( 2, core.getChannel() );
		assertFalse( core.getDisplay().isOverview() );

		// Once overplot 0 has data, the first trace-visible click gives 3 curves and the second
		// gives 4, so the button toggles one curve.
		core.getOverplots().getOverplot( 0 ).setFrequencyData( Complex.newArray( 4 ), 48000, 6 );
		tools.getTraceVisibleButton().doClick();
		assertEquals( 3, core.getDisplay().getCurves( new ArrayList<Color>() ).size() );
		tools.getTraceVisibleButton().doClick();
		assertEquals( 4, core.getDisplay().getCurves( new ArrayList<Color>() ).size() );

		// The calibration menu item and the toolbar button share one selected state.
		menu.getCalibrationItem().doClick();
		assertTrue( tools.getCalibrationButton().isSelected() );
	}

	@Test
	void channelsFollowTheModeAndBackNextStepThroughIt() {
		tools.getModeComboBox().setSelectedItem( "5.1 (DTS)" );
		assertEquals( "5.1 (DTS)", core.getImpulse().getMeasurementType() );
		// 5.1 (DTS) disables only channel buttons 4 and 5.
		for( int ch = 0; ch < 8; ch++ )
			assertEquals( ch != 4 && ch != 5, tools.getChannelButtons()[ch].isEnabled() );
		tools.getChannelButtons()[6].doClick();
		// Next and back wrap around: 6 to 7 to 0, then back to 7; the menu item and the toolbar
		// button step the same way.
		menu.getNextItem().doClick();
		assertEquals( 7, core.getChannel() );
		assertTrue( tools.getChannelButtons()[7].isSelected() );
		tools.getNextButton().doClick();
		assertEquals( 0, core.getChannel() );
		tools.getBackButton().doClick();
		assertEquals( 7, core.getChannel() );

		// The mode dialog's first combo box picks Right Channel; the current channel moves to slot
		// 2 and slot 0 is disabled.
		Dialogs.answer( d -> {
			Dialogs.all( d, javax.swing.JComboBox.class ).get( 0 ).setSelectedItem( "Right Channel" );
			Dialogs.press( d, "OK" );
		} );
		menu.getModeItem().doClick();
		assertEquals( "Right Channel", core.getImpulse().getMeasurementType() );
		assertEquals( 2, core.getChannel() );
		assertFalse( tools.getChannelButtons()[0].isEnabled() );
	}

	@Test
	void addFilterResetAndCopyChangeTheEq() {
		EqPoint point = core.getEq().getEqChannel( 0 ).getEqPoint();
		double flat = core.eqDb( 0, 20000 );
		// Filter menu items change the active point's type in place: hi shelve sets 1, low pass
		// sets 3.
		menu.getHiShelveItem().doClick();
		assertEquals( 1, point.getEqType() );
		menu.getLowPassItem().doClick();
		assertEquals( 3, point.getEqType() );
		// At 20 kHz the low-pass lies more than 20 dB below the flat level measured first, and the
		// change marks the project modified.
		assertTrue( core.eqDb( 0, 20000 ) < flat - 20 );
		assertTrue( core.isModified() );

		menu.getResetEqItem().doClick();
		assertEquals( 0, core.getEq().getEqChannel( 0 ).getEqPoint().getEqType() );

		// In 7.1 mode, copying channel 0 to RS (slot 3) gives RS three points, with the −6 dB set
		// here on point 1, and point 2 at 686 Hz.
		tools.getModeComboBox().setSelectedItem( "7.1 (Dolby PL IIx)" );
		core.getEq().getEqChannel( 0 ).getEqPoints()[1].setEqGain( -6 );
		Dialogs.answer( d -> {
			Dialogs.all( d, javax.swing.JComboBox.class ).get( 0 ).setSelectedItem( "RS" );
			Dialogs.press( d, "OK" );
		} );
		tools.getCopyChannelButton().doClick();
		EqPoint[] rs = core.getEq().getEqChannel( 3 ).getEqPoints();
		assertEquals( 3, rs.length );
		assertEquals( -6, rs[1].getEqGain() );
		assertEquals( 686, rs[2].getEqFrequency() );
	}

	@Test
	void optimizeFindsAResonanceAndFinalEqListsTheCoefficients() throws Exception {
		// A resonance at 200 Hz: the impulse plus the response of a +6 dB peak there.
		double[] ir = filter( new EqPoint( 0, 203, 6, 4 ), impulse( 16384, 0, 0.5 ) );
		load( wav( "res.wav", 24, 48000, ir, ir ) );
		// The correction point gets the opposite gain and the same Q, so optimizing only has to
		// find the frequency, which must land within 197 to 217 Hz.
		EqPoint point = core.getEq().getEqChannel( 0 ).getEqPoint();
		point.setEqGain( -6 );
		point.setEqQuality( 4 );
		menu.getFrequencyItem().doClick();
		assertEquals( 207, point.getEqFrequency(), 10 );
		// Quality is then started far off, at 0.5, and optimizing must raise it to at least 3.4.
		point.setEqQuality( 0.5 );
		menu.getQualityItem().doClick();
		assertTrue( point.getEqQuality() >= 3.4, "Q " + point.getEqQuality() );

		List<String> text = new ArrayList<>();
		// The final EQ text lists a section for each channel of the mode (L and R, not C) and each
		// point's numerator coefficients as Arrays.toString prints them.
		Dialogs.answer( d -> {
			text.add( Dialogs.all( d, JTextArea.class ).get( 0 ).getText() );
			Dialogs.press( d, "OK" );
		} );
		tools.getFinalEqButton().doClick();
		assertTrue( text.get( 0 ).contains( "\nL\n" ) && text.get( 0 ).contains( "\nR\n" ) && !text.get( 0 ).contains( "\nC\n" ) );
		assertTrue( text.get( 0 ).contains( java.util.Arrays.toString( point.getEqCoefficients( 48000 )[0] ) ) );
	}

	@Test
	void exitAsksOnlyWhenThereAreUnsavedChanges() {
		core.setModified( true );
		// With unsaved changes, exit asks first, and Cancel leaves the window showing.
		Dialogs.press( "Cancel" );
		menu.getExitItem().doClick();
		assertTrue( frame.isShowing() );

		// Permits everything except System.exit, which throws, so core.exit can be called without
		// ending the test JVM.
		SecurityManager noExit = new SecurityManager() {
			public void checkPermission( java.security.Permission p ) {}
			public void checkExit( int status ) { throw new SecurityException( "exit" ); }
		};
		System.setSecurityManager( noExit );
		try {
			core.setModified( false );
			core.getSettings().setValue( "SMOOTHING", "1/24" );
			assertThrows( SecurityException.class, core::exit );
			// A fresh Settings reads 1/24 back, so exit saved the settings before it tried to end
			// the process.
			assertEquals( "1/24", new Settings().getValue( "SMOOTHING" ) );
		}
		finally {
			// Removed in finally so that later tests and the runner can exit normally.
			System.setSecurityManager( null );
		}
	}
}
