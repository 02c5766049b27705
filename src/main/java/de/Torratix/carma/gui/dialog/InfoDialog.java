package de.Torratix.carma.gui.dialog;

import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.data.Measurement;
import de.Torratix.carma.core.data.MeasurementInfo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the measurement's file, type, signal, sample rate and date; the comments can be edited.
 */
public class InfoDialog {

	public InfoDialog( Core core ) {
		Measurement measurement = core.getImpulse();
		MeasurementInfo info = measurement.getMeasurementInfo();

		JPanel fields = new JPanel( new GridLayout( 0, 2, 10, 2 ) );
		String[][] rows = {
			{ "File:", measurement.getFileName() },
			{ "Type:", measurement.getMeasurementType() },
			{ "Signal:", measurement.getMeasurementSignal() },
			{ "Fs:", measurement.getMeasurementFs() + " Hz" },
			{ "Date:", info.getMeasDateAsString() },
		};
		for( String[] row : rows ) {
			fields.add( new JLabel( row[0] ) );
			fields.add( new JLabel( row[1] ) );
		}
		JTextArea comments = new JTextArea( info.getComments(), 6, 30 );
		comments.setLineWrap( true );
		comments.setWrapStyleWord( true );

		JPanel panel = new JPanel( new BorderLayout( 0, 10 ) );
		panel.add( fields, BorderLayout.NORTH );
		panel.add( new JLabel( "Comments:" ), BorderLayout.CENTER );
		panel.add( new JScrollPane( comments ), BorderLayout.SOUTH );

		if( JOptionPane.showConfirmDialog( core.getMainFrame(), panel, "Measurement Info",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE ) == JOptionPane.OK_OPTION ) {
			info.setComments( comments.getText() );
			core.setModified( true );
		}
	}
}
