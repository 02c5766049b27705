package de.Torratix;

import java.awt.Point;
import java.io.IOException;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A window showing the help page (help.html from the resources), placed near the given offset.
 */
public class HelpLoader extends JFrame {

	public HelpLoader( String title, Point offset ) {
		super( title );
		JEditorPane page = new JEditorPane();
		page.setEditable( false );
		try {
			page.setPage( HelpLoader.class.getResource( "/help.html" ) );
		}
		catch( IOException e ) {
			e.printStackTrace();
		}
		getContentPane().add( new JScrollPane( page ) );
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		setSize( 560, 640 );
		setLocation( offset.x + 40, offset.y + 40 );
		setVisible( true );
	}
}
