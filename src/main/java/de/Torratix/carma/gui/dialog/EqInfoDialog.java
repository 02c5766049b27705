package de.Torratix.carma.gui.dialog;

import de.Torratix.carma.CarmaProps;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.data.EqChannel;
import de.Torratix.carma.core.data.EqPoint;

import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The EQ points of the current channel in a table. Edits go straight through the EqPoint
 * setters (so values snap) and the display follows; the selected row is the active point.
 */
public class EqInfoDialog {

	private static final String[] COLUMNS = { "Type", "Frequency (Hz)", "Gain (dB)", "Quality" };

	public EqInfoDialog( final Core core ) {
		final EqChannel eqChannel = core.getEq().getEqChannel( core.getChannel() );
		final EqPoint[] points = eqChannel.getEqPoints();

		final JTable table = new JTable( new AbstractTableModel() {
			public int getRowCount() { return points.length; }
			public int getColumnCount() { return COLUMNS.length; }
			public String getColumnName( int c ) { return COLUMNS[c]; }
			public Class<?> getColumnClass( int c ) { return c == 0 ? String.class : Double.class; }
			public boolean isCellEditable( int r, int c ) { return true; }

			public Object getValueAt( int r, int c ) {
				EqPoint p = points[r];
				switch( c ) {
					case 0:  return p.getEqTypeString();
					case 1:  return p.getEqFrequency();
					case 2:  return p.getEqGain();
					default: return p.getEqQuality();
				}
			}

			public void setValueAt( Object value, int r, int c ) {
				EqPoint p = points[r];
				switch( c ) {
					case 0:  p.setEqType( Arrays.asList( CarmaProps.EQ_TYPES ).indexOf( value ) ); break;
					case 1:  p.setEqFrequency( (Double)value ); break;
					case 2:  p.setEqGain( (Double)value ); break;
					default: p.setEqQuality( (Double)value );
				}
				// a new type may change gain and quality as well
				fireTableRowsUpdated( r, r );
				core.setModified( true );
				core.getDisplay().refresh();
			}
		} );
		table.getColumnModel().getColumn( 0 ).setCellEditor( new DefaultCellEditor( new JComboBox<String>( CarmaProps.EQ_TYPES ) ) );
		table.getColumnModel().getColumn( 0 ).setPreferredWidth( 160 );
		table.setPreferredScrollableViewportSize( new Dimension( 540, table.getRowHeight() * points.length ) );
		table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		table.setRowSelectionInterval( eqChannel.getActiveEqPoint(), eqChannel.getActiveEqPoint() );
		table.getSelectionModel().addListSelectionListener( e -> {
			if( table.getSelectedRow() >= 0 ) {
				eqChannel.setActiveEqPoint( table.getSelectedRow() );
				core.getDisplay().refresh();
			}
		} );

		JOptionPane.showOptionDialog( core.getMainFrame(), new JScrollPane( table ),
				"EQ Info - " + CarmaProps.CarmaChannelNames[core.getChannel()], JOptionPane.DEFAULT_OPTION,
				JOptionPane.PLAIN_MESSAGE, null, new Object[] { "Close" }, "Close" );
		if( table.isEditing() )
			table.getCellEditor().stopCellEditing();
	}
}
