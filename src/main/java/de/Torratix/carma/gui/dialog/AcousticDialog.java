package de.Torratix.carma.gui.dialog;

import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.data.Measurement;
import de.Torratix.carma.gui.util.CarmaSpinner;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Room acoustics: per channel of the mode its delay, an editable map delay and the distance
 * that follows from them; and the sub offset. OK keeps the map delays and the sub offset.
 */
public class AcousticDialog {

	private static final String[] COLUMNS = { "Channel", "Delay (samples)", "Map delay (cm)", "Distance (cm)" };

	public AcousticDialog( Core core ) {
		final Measurement measurement = core.getImpulse();
		final int[] channels = core.getModeChannels();
		final int[] mapDelays = measurement.getMapDelays().clone();

		JTable table = new JTable( new AbstractTableModel() {
			public int getRowCount() { return channels.length; }
			public int getColumnCount() { return COLUMNS.length; }
			public String getColumnName( int c ) { return COLUMNS[c]; }
			public Class<?> getColumnClass( int c ) { return c == 2 ? Integer.class : String.class; }
			public boolean isCellEditable( int r, int c ) { return c == 2; }

			public Object getValueAt( int r, int c ) {
				int ch = channels[r];
				switch( c ) {
					case 0:  return CarmaProps.CarmaChannelNames[ch];
					case 1:  return text( measurement.getDelays()[ch] );
					case 2:  return mapDelays[ch];
					default: return text( measurement.getNormalizedDelays( mapDelays )[ch] );
				}
			}

			public void setValueAt( Object value, int r, int c ) {
				mapDelays[channels[r]] = (Integer)value;
				// every distance depends on the nearest speaker
				fireTableDataChanged();
			}
		} );
		table.setPreferredScrollableViewportSize( new Dimension( 420, table.getRowHeight() * channels.length ) );
		CarmaSpinner subOffset = new CarmaSpinner( measurement.getSubOffset(), -10000, 10000, 1 );

		JPanel sub = new JPanel();
		sub.add( new JLabel( "Sub offset (cm):" ) );
		sub.add( subOffset );
		JPanel panel = new JPanel( new BorderLayout( 0, 10 ) );
		panel.add( new JScrollPane( table ), BorderLayout.CENTER );
		panel.add( sub, BorderLayout.SOUTH );

		if( JOptionPane.showConfirmDialog( core.getMainFrame(), panel, "Acoustic",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE ) == JOptionPane.OK_OPTION ) {
			if( table.isEditing() )
				table.getCellEditor().stopCellEditing();
			measurement.setMapDelays( mapDelays );
			measurement.setSubOffset( ((Number)subOffset.getValue()).doubleValue() );
			core.setModified( true );
		}
	}

	/** The value as text, "-" for a channel without a delay. */
	private static String text( int value ) {
		return value == Integer.MIN_VALUE ? "-" : String.valueOf( value );
	}
}
