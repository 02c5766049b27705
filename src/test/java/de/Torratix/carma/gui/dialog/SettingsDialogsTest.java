/*
 * Opens each settings dialog directly on one shared main window and answers it through Dialogs.
 * Each answer is queued before the constructor that opens the modal dialog, and the assertions run
 * after the dialog has been answered. The frame and core are created once for the whole class, so
 * state such as the measurement type, the current channel and the comments carries from one test
 * to the next.
 */
package de.Torratix.carma.gui.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.Torratix.carma.Dialogs;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.data.EqChannel;
import de.Torratix.carma.core.data.EqPoint;
import de.Torratix.carma.core.data.Measurement;
import de.Torratix.carma.gui.frame.MainFrame;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsDialogsTest {

	static MainFrame frame;
	static Core core;

	@BeforeAll
	static void start() {
		frame = new MainFrame();
		core = frame.getCore();
	}

	@Test
	void infoKeepsCommentsOnOkOnly() {
		Dialogs.answer( d -> { Dialogs.all( d, JTextArea.class ).get( 0 ).setText( "room A" ); Dialogs.press( d, "OK" ); } );
		new InfoDialog( core );
		// Cancel must discard its edit and leave the comment that the OK above stored.
		Dialogs.answer( d -> { Dialogs.all( d, JTextArea.class ).get( 0 ).setText( "lost" ); Dialogs.press( d, "Cancel" ); } );
		new InfoDialog( core );
		assertEquals( "room A", core.getImpulse().getMeasurementInfo().getComments() );
	}

	@Test
	void acousticKeepsMapDelaysAndSubOffset() {
		Measurement m = core.getImpulse();
		// Stereo is set because the table's rows follow the mode, and modified is cleared so the
		// last assertion shows that the dialog set it.
		m.setMeasurementType( "Stereo" );
		core.setModified( false );
		Dialogs.answer( d -> {
			Dialogs.all( d, JTable.class ).get( 0 ).setValueAt( 50, 1, 2 ); // row 1 = R
			Dialogs.all( d, JSpinner.class ).get( 0 ).setValue( 12 );
			Dialogs.press( d, "OK" );
		} );
		new AcousticDialog( core );
		// Row 1 writes slot 2, the R slot in Stereo, and the first spinner sets the sub offset.
		assertEquals( 50, m.getMapDelays()[2] );
		assertEquals( 12, m.getSubOffset() );
		assertTrue( core.isModified() );
	}

	@Test
	void eqEditsSnapAndSelectedRowIsActive() {
		EqChannel eq = core.getEq().getEqChannel( core.getChannel() );
		Dialogs.answer( d -> {
			JTable t = Dialogs.all( d, JTable.class ).get( 0 );
			// Edited values snap: 1000 Hz becomes 1004 and 2.3 dB becomes 2.5, and choosing
			// High-Pass (2nd Order) in column 0 sets type 4 with quality 0.707.
			t.setValueAt( 1000.0, 1, 1 );
			t.setValueAt( 2.3, 1, 2 );
			t.setValueAt( "High-Pass (2nd Order)", 0, 0 );
			// The row selected when the dialog closes becomes the channel's active point.
			t.setRowSelectionInterval( 1, 1 );
			Dialogs.press( d, "Close" );
		} );
		new EqInfoDialog( core );
		EqPoint[] p = eq.getEqPoints();
		assertEquals( 1004, p[1].getEqFrequency() );
		assertEquals( 2.5, p[1].getEqGain() );
		assertEquals( 4, p[0].getEqType() );
		assertEquals( 0.707, p[0].getEqQuality() );
		assertEquals( 1, eq.getActiveEqPoint() );
	}

	@Test
	void preferencesWriteSettings() {
		Dialogs.answer( d -> {
			List<JComboBox> boxes = Dialogs.all( d, JComboBox.class );
			// 131072 is not in the list of a non-editable combo box, so setSelectedItem leaves
			// 65536 selected.
			boxes.get( 0 ).setSelectedItem( "65536" );
			boxes.get( 0 ).setSelectedItem( "131072" ); // above FFTSIZE_MAX: not offered
			boxes.get( 1 ).setSelectedItem( "Blackman" );
			boxes.get( 2 ).setSelectedItem( "1/3" );
			Dialogs.all( d, JTextField.class ).get( 0 ).setText( "mic.txt" );
			Dialogs.press( d, "OK" );
		} );
		new PreferencesDialog( core );
		assertEquals( "65536", core.getSettings().getValue( "FFT_SIZE" ) );
		assertEquals( "Blackman", core.getSettings().getValue( "WINDOW" ) );
		assertEquals( "1/3", core.getSettings().getValue( "SMOOTHING" ) );
		assertEquals( "mic.txt", core.getSettings().getValue( "MIC_FILE" ) );
	}

	@Test
	void modeSelectsToolbarEntry() {
		// The mode dialog writes its choice through to the toolbar's mode box.
		Dialogs.answer( d -> { Dialogs.all( d, JComboBox.class ).get( 0 ).setSelectedItem( "5.1 (DTS)" ); Dialogs.press( d, "OK" ); } );
		new ModeDialog( core );
		assertEquals( "5.1 (DTS)", frame.getToolBar().getModeComboBox().getSelectedItem() );
	}
}
