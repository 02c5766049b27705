package de.Torratix.carma.gui.util;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** A number spinner that holds Integers or Doubles, as it was created, whatever Number is set. */
public class CarmaSpinner extends JSpinner {

	private boolean integer;

	public CarmaSpinner( int value, int min, int max, int step ) {
		super( new SpinnerNumberModel( value, min, max, step ) );
		integer = true;
	}

	public CarmaSpinner( double value, double min, double max, double step ) {
		super( new SpinnerNumberModel( value, min, max, step ) );
	}

	/** A Number is stored as the spinner's own type (Integer rounded). */
	@Override
	public void setValue( Object value ) {
		if( value instanceof Number ) {
			Number n = (Number)value;
			value = integer ? (Object)Integer.valueOf( (int)Math.round( n.doubleValue() ) ) : (Object)Double.valueOf( n.doubleValue() );
		}
		super.setValue( value );
	}
}
