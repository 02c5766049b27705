/*
 * Binds the OpwToolBar controls to an OpwFrame: channel toggles share ToggleListener, spinner
 * changes set the frame's frequency, and buttons zero the filter panel, switch calculation on or
 * off, and export traces. The constructor copies the frame's channel mode into the toolbar before
 * attaching listeners, so that first setup cannot trigger any of them. Unlike the other
 * controllers, this one does not extend BaseController and works without Core.
 */
package ui.controls;

import de.Torratix.carma.gui.frame.OpwFrame;
import de.Torratix.carma.gui.panels2.OpwToolBar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OpwToolBarController {
   private OpwToolBar    toolBar;
   private OpwFrame      frame;
   public  ToggleListener toggleListener;
   
   public OpwToolBarController(OpwToolBar toolBar, OpwFrame frame) {
      this.frame = frame;
      this.toolBar = toolBar;
      
      // Created before addListeners, which attaches this one instance to every channel button.
      toggleListener   = new OpwToolBarController.ToggleListener();
      
      toolBar.setChannelMode( frame.getChannelMode() );
      
      addListeners();
   }
   
   
   public void addListeners() {
      
      /////////////////////////////////////
      // Channel buttons
      /////////////////////////////////////
      JToggleButton [] buttons = toolBar.getChannelButtons();
      for( int i=0; i<buttons.length; i++ ) {
         buttons[i].addActionListener( toggleListener );
      }
      
      
      
      /////////////////////////////////////
      // Filtersettings changed:   Frequency spinner
      /////////////////////////////////////         
      toolBar.getFrequencySpinner().addChangeListener( new ChangeListener() {
         public void stateChanged(ChangeEvent e) {
            JSpinner spinner = (JSpinner)e.getSource();
            // The spinner value must be an Integer, as from an integer number model; any other
            // value type makes this cast throw.
            Integer newfreq = (Integer)spinner.getValue();
            frame.setFrequency( newfreq.intValue() );
         }
      } );
      
      
      /////////////////////////////////////
      // Buttons:  Zero
      /////////////////////////////////////
      toolBar.getZeroButton().addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent e) {
               frame.getFilterPanel().zero();
            }
      } );
      
      /////////////////////////////////////
      // Buttons:  Calculate
      /////////////////////////////////////      
      toolBar.getCalculateButton().addActionListener( new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            JToggleButton button = (JToggleButton)e.getSource();
            
            // The toggle's state after the click maps directly to calculating on (selected) or
            // off.
            if( button.isSelected() )
               frame.getCalculator().setCalculating( true );
            else
               frame.getCalculator().setCalculating( false );
         }
      } );
      
      /////////////////////////////////////
      // Buttons:  Export traces
      /////////////////////////////////////
      toolBar.getExportButton().addActionListener( new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            frame.exportTraces();
         }
      } );
   }
   
   
   class ToggleListener implements ActionListener
   {
      public void actionPerformed( ActionEvent ae ) {
         // The action command names the channel; only the exact string "SUB" also updates the
         // toolbar's sub state, and that happens before the frame is told of the selection.
         String cmd = ae.getActionCommand();
         JToggleButton source_button = (JToggleButton)ae.getSource();
         
         if( cmd.equals( "SUB" ) ) {  
            toolBar.setSubActive( source_button.isSelected() );
         }
         
         frame.setChannelSelected( source_button.isSelected(), cmd );
      }
   }  
}
