package de.Torratix.carma;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Test helper: answers the program's modal dialogs as a user would. */
public final class Dialogs {

	/** Dialogs shown and not yet answered, added once COMPONENT_SHOWN is dispatched: JOptionPane resets its value then, so an earlier answer would be lost. */
	private static final Set<Window> shown = Collections.synchronizedSet( Collections.newSetFromMap( new WeakHashMap<>() ) );
	private static final BlockingQueue<Consumer<JDialog>> answers = new LinkedBlockingQueue<>();

	static {
		Toolkit.getDefaultToolkit().addAWTEventListener( e -> {
			if( e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof JDialog ) shown.add( (Window)e.getSource() );
		}, AWTEvent.COMPONENT_EVENT_MASK );
		Thread t = new Thread( () -> {
			try {
				while( true ) {
					Consumer<JDialog> action = answers.take();
					JDialog dialog = null;
					while( dialog == null ) {
						Thread.sleep( 50 );
						for( Window w : Window.getWindows() )
							if( dialog == null && w.isShowing() && shown.remove( w ) ) dialog = (JDialog)w;
					}
					JDialog d = dialog;
					SwingUtilities.invokeLater( () -> action.accept( d ) );
				}
			}
			catch( InterruptedException e ) {}
		} );
		t.setDaemon( true );
		t.start();
	}

	/** Hands the next modal dialog that opens to the action, on the event thread; answers go in order. */
	public static void answer( Consumer<JDialog> action ) {
		answers.add( action );
	}

	/** Answers the next dialog by pressing the button with that text. */
	public static void press( String text ) {
		answer( d -> press( d, text ) );
	}

	/** Every component of the type inside c, depth first. */
	public static <T extends Component> List<T> all( Container c, Class<T> type ) {
		List<T> found = new ArrayList<>();
		for( Component child : c.getComponents() ) {
			if( type.isInstance( child ) ) found.add( type.cast( child ) );
			if( child instanceof Container ) found.addAll( all( (Container)child, type ) );
		}
		return found;
	}

	/** Clicks the button with that text inside c. */
	public static void press( Container c, String text ) {
		for( AbstractButton b : all( c, AbstractButton.class ) )
			if( text.equals( b.getText() ) ) { b.doClick(); return; }
		throw new AssertionError( "no button " + text );
	}
}
