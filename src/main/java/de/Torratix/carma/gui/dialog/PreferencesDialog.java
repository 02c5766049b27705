/*
 * Shows a modal form for four preferences and writes them to the core's Settings only when OK is
 * pressed. Each control starts from the stored value of its key (FFT_SIZE, WINDOW, SMOOTHING,
 * MIC_FILE), so the form reopens on the last saved choices. Cancel or closing the dialog leaves
 * the settings untouched. The dialog blocks inside the constructor, so once it returns the
 * settings are either already written or unchanged.
 */
package de.Torratix.carma.gui.dialog;

import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.Settings;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * FFT size, window, smoothing and microphone file; OK writes them to the settings (the caller
 * then applies them).
 */
public class PreferencesDialog {

	public PreferencesDialog( Core core ) {
		Settings settings = core.getSettings();

		// The FFT sizes offered are the FFT_TYPES entries whose integer value is at most
		// FFTSIZE_MAX; an entry that is not a plain integer makes parseInt throw before the dialog
		// opens.
		Vector<String> sizes = new Vector<String>();
		for( String size : CarmaProps.FFT_TYPES )
			if( Integer.parseInt( size ) <= CarmaProps.FFTSIZE_MAX )
				sizes.add( size );
		JComboBox<String> fftSize = new JComboBox<String>( sizes );
		JComboBox<String> window = new JComboBox<String>( CarmaProps.WINDOW_TYPES );
		JComboBox<String> smoothing = new JComboBox<String>( CarmaProps.SMOOTHING_TYPES );
		// A stored value that is not in a non-editable box's list leaves that box on its first
		// entry, and OK would then store that entry.
		fftSize.setSelectedItem( settings.getValue( "FFT_SIZE" ) );
		window.setSelectedItem( settings.getValue( "WINDOW" ) );
		smoothing.setSelectedItem( settings.getValue( "SMOOTHING" ) );

		final JTextField micFile = new JTextField( settings.getValue( "MIC_FILE" ), 20 );
		JButton browse = new JButton( "..." );
		// Zero rows and two columns lets the grid grow by rows, so each label lands to the left of
		// the control added right after it.
		final JPanel panel = new JPanel( new GridLayout( 0, 2, 10, 4 ) );
		browse.addActionListener( e -> {
			// The chooser starts from the path currently typed; approving replaces the text with
			// the full chosen path, while cancelling keeps it.
			JFileChooser chooser = new JFileChooser( new File( micFile.getText() ) );
			if( chooser.showOpenDialog( panel ) == JFileChooser.APPROVE_OPTION )
				micFile.setText( chooser.getSelectedFile().getPath() );
		} );
		// Field and browse button share one grid cell, with the field taking the spare width.
		JPanel micRow = new JPanel( new BorderLayout() );
		micRow.add( micFile, BorderLayout.CENTER );
		micRow.add( browse, BorderLayout.EAST );

		panel.add( new JLabel( "FFT size:" ) );
		panel.add( fftSize );
		panel.add( new JLabel( "Window:" ) );
		panel.add( window );
		panel.add( new JLabel( "Smoothing (octave):" ) );
		panel.add( smoothing );
		panel.add( new JLabel( "Microphone file:" ) );
		panel.add( micRow );

		if( JOptionPane.showConfirmDialog( core.getMainFrame(), panel, "Preferences",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE ) == JOptionPane.OK_OPTION ) {
			// Values are stored as the displayed strings; the OPW calculator parses FFT_SIZE back
			// with Integer.parseInt.
			settings.setValue( "FFT_SIZE", (String)fftSize.getSelectedItem() );
			settings.setValue( "WINDOW", (String)window.getSelectedItem() );
			settings.setValue( "SMOOTHING", (String)smoothing.getSelectedItem() );
			settings.setValue( "MIC_FILE", micFile.getText() );
		}
	}
}
