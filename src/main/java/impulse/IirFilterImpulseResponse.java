/*
 * Designs an IIR filter from panel settings (prototype, response type, order, ripple and passband
 * edges) and applies it to impulse response channels. Spinner listeners copy their values into
 * static fields. The radio-button choices become the static indices responseType and prototype
 * only in readSelections, which process calls before filtering any channel. filter builds an
 * IirDesign from those statics and pluginId, takes its coefficients and runs an IirFilter over one
 * channel. The statics outlive each instance, so the Core constructor pushes them back into the
 * freshly built spinners.
 */
package impulse;

import de.Torratix.carma.CarmaDefaults;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.util.IirDesign;
import de.Torratix.carma.core.util.IirFilter;
import de.Torratix.carma.gui.util.CarmaSpinner;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** This class filters the impulse response with user defined parameters */

public class IirFilterImpulseResponse extends ImpulsePlugin
{
	// Class defaults
    private static boolean useDefaults = true;
	/**
	 * Static settings shared by all instances. filterOrder, ripple and the passband edges are
	 * written by the spinner listeners; responseType and prototype are written only by
	 * readSelections.
	 */
	private static int filterOrder = 2;
	/**
	 * Index into responseGroup in add order: 0 is LP, 1 is BP, 2 is HP.
	 */
	private static int responseType = 2;
	private static int ripple = 1;
	/**
	 * Index into prototypeGroup in add order: 0 is Butterworth, 1 is Chebyshev.
	 */
	private static int prototype = 0;
	/**
	 * Passband edges in Hz. applyMode disables the low-edge spinner for LP and the high-edge
	 * spinner for HP.
	 */
	private static double passbandLow  = 200;
	private static double passbandHigh = 2000;

    private CarmaSpinner passbandLowSpinner;
    private CarmaSpinner passbandHighSpinner;
    private CarmaSpinner orderSpinner;
    private CarmaSpinner rippleSpinner;
	private ButtonGroup responseGroup;
	private ButtonGroup prototypeGroup;
	private JRadioButton butterworthButton;
	private JRadioButton chebyshevButton;
	private JRadioButton highPassButton;
	private JRadioButton bandPassButton;
	private JRadioButton lowPassButton;
	/**
	 * Visible only while band-pass is chosen with an odd order; see updateConvertedLabel.
	 */
	private JLabel convertedLabel;

	public IirFilterImpulseResponse()
	{
		// The base constructor calls createPanel, so every widget exists once this call returns.
		super("IIR-Filter");
	}
	
	public IirFilterImpulseResponse(Core core)
	{
		// createPanel has already built the spinners at their fixed start values inside this super
		// call. The lines below overwrite those values with the static settings, so a new panel
		// shows the last choices: 200 to 2000 Hz, order 2 and ripple 1 on first use.
		super(core, "IIR-Filter");
	    
        passbandLowSpinner.setValue(new Double(passbandLow));
        passbandHighSpinner.setValue(new Double(passbandHigh));
        orderSpinner.setValue(new Integer(filterOrder));
        rippleSpinner.setValue(new Integer(ripple));
	}

	/**
	 * This implicitly runs the no-argument base constructor, so the panel is still built, but
	 * without the title border or font, and core stays unset.
	 */
	public IirFilterImpulseResponse(double[][] data, int index)
	{
		this.data = data;
		this.index = index;
	}

	@Override
	public double[] filter(double[] d)
	{
		if(d == null)
			return null;	
		
		// A new design is computed on every call, so in all-channels mode the same coefficients
		// are recomputed for each channel. pluginId holds the sample rate that
		// ImpulsePlugin.actionPerformed reads from the core.
		IirDesign design = new IirDesign(prototype, responseType, ripple, filterOrder, pluginId, passbandLow, passbandHigh);
		double[][] coefs = design.getCoefficients();
		IirFilter filt = new IirFilter(coefs);

		return filt.filter(d);
	}

	@Override
	public void process()
	{
		// This must run first, because the radio buttons are read only here. Calling filter on its
		// own uses whatever indices the last process call stored.
		readSelections();
	
		if(allChannels)
		{
			for(int ch=0; ch < data.length; ch++)
				data[ch] = this.filter(data[ch]);
		}
		else
		{	
			// Only the channel at index is replaced; the other channels keep their data.
			data[index] = this.filter(data[index]);
		}
	}


	@Override
	public void createPanel()
	{
        // All widgets are created up front because the listeners added below refer to buttons and
        // spinners in other rows.
        butterworthButton = new JRadioButton();
        chebyshevButton   = new JRadioButton();
        highPassButton    = new JRadioButton();
        bandPassButton    = new JRadioButton();
        lowPassButton     = new JRadioButton();
        // Spinner ranges: passband 20 to 20000 Hz in 10 Hz steps, order 1 to 8, ripple 1 to 30 dB.
        passbandLowSpinner = new CarmaSpinner(20,20,20000,10);
        passbandHighSpinner = new CarmaSpinner(20000,20,20000,10);
        orderSpinner = new CarmaSpinner(2,1,8,1);
        rippleSpinner = new CarmaSpinner(1,1,30,1);

		
		// Create panel
		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(border);
		
		JPanel horPanel;
        GridBagConstraints gridBagConstraints;

		// Prototype type

		horPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,6,0));
 		
		JLabel label = new JLabel();
		label.setFont(CarmaDefaults.boldFont);
		label.setText("Prototype");
		label.setPreferredSize(new Dimension(65, 20));
		horPanel.add(label);
		
		// Butterworth
        butterworthButton.setFont(font);
        butterworthButton.setText("Butterworth");
        butterworthButton.setMargin(new Insets(0,0,0,0));
        butterworthButton.setPreferredSize(new Dimension(82, 20));
		butterworthButton.addItemListener(new ItemListener()
      {

			public void itemStateChanged(ItemEvent e)
         {
            if(e.getStateChange() == ItemEvent.SELECTED)
               applyMode("butter");
			}
		});
    	horPanel.add(butterworthButton);
		// Chebyshew
        chebyshevButton.setFont(font);
		chebyshevButton.setText("Chebyshew");
		chebyshevButton.setMargin(new Insets(0,0,0,0));
		chebyshevButton.addItemListener(new ItemListener()
      {

			public void itemStateChanged(ItemEvent e)
         {
            if(e.getStateChange() == ItemEvent.SELECTED)
               applyMode("cheby");
			}
		});
		horPanel.add(chebyshevButton);

      	// The ButtonGroup keeps the two prototypes exclusive, and its add order fixes the indices
      	// that readSelections assigns.
      	prototypeGroup = new ButtonGroup();
        prototypeGroup.add(butterworthButton);
        prototypeGroup.add(chebyshevButton);

        // Add mode panel row one to vertical layout panel
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(horPanel, gridBagConstraints);


		// Response type

		horPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,6,4));

		label = new JLabel();
		label.setFont(CarmaDefaults.boldFont);
		label.setText("Fitler Type");
		label.setPreferredSize(new Dimension(65, 20));
		horPanel.add(label);

		// LP
		lowPassButton.setFont(font);
		lowPassButton.setText("LP");
		lowPassButton.setMargin(new Insets(0,0,0,0));
		lowPassButton.setPreferredSize(new Dimension(37, 20));
		lowPassButton.addItemListener(new ItemListener()
      {
			public void itemStateChanged(ItemEvent e)
         {
				if (e.getStateChange() == ItemEvent.SELECTED)
               applyMode("lp");
			}
		});
		horPanel.add(lowPassButton);
		// BP
        bandPassButton.setFont(font);
        bandPassButton.setText("BP");
        bandPassButton.setMargin(new Insets(0,0,0,0));
        bandPassButton.setPreferredSize(new Dimension(37, 20));
        bandPassButton.addItemListener(new ItemListener()
      {
			public void itemStateChanged(ItemEvent e)
         {
            if(e.getStateChange() == ItemEvent.SELECTED)
               applyMode("bp");
			}
		});
    	horPanel.add(bandPassButton);

		// HP
		highPassButton.setFont(font);
		highPassButton.setText("HP");
		highPassButton.addItemListener(new ItemListener()
      {
			public void itemStateChanged(ItemEvent e)
         {
            if(e.getStateChange() == ItemEvent.SELECTED)
               applyMode("hp");
			}
		});
		horPanel.add(highPassButton);

		// The add order LP, BP, HP gives responseType 0, 1 and 2 in readSelections.
		responseGroup = new ButtonGroup();
        responseGroup.add(lowPassButton);
        responseGroup.add(bandPassButton);
        responseGroup.add(highPassButton);

        // Add mode panel row two to vertical layout panel
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(horPanel, gridBagConstraints);

		// Filter Order

		horPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,6,0));

		label = new JLabel();
		label.setFont(CarmaDefaults.boldFont);
		label.setText("Filter Order");
		label.setPreferredSize(new Dimension(70, 26));
		horPanel.add(label);
		orderSpinner.setPreferredSize(new Dimension(55,20));
		orderSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// The odd-order note is refreshed here because it depends on both the order and
				// the response type.
				filterOrder = Integer.parseInt(orderSpinner.getValue().toString());
				updateConvertedLabel();
			}
		});
		horPanel.add(orderSpinner);
		
        convertedLabel = new JLabel("");
		convertedLabel.setFont(font);
        // Hidden until updateConvertedLabel finds band-pass with an odd order.
        convertedLabel.setVisible(false);
		horPanel.add(convertedLabel);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Rows use gridy 0, 1, 3, 4 and 5. The unused row 2 takes no height, because GridBagLayout
		// gives empty rows zero size.
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panel.add(horPanel, gridBagConstraints);

				// Ripple
		
		horPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,6,0));

		label = new JLabel();
		label.setFont(CarmaDefaults.boldFont);
		label.setText("Ripple");
		label.setPreferredSize(new Dimension(70, 26));
		horPanel.add(label);
		rippleSpinner.setPreferredSize(new Dimension(55,20));
		rippleSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				ripple = Integer.parseInt(rippleSpinner.getValue().toString());
			}
		});
		horPanel.add(rippleSpinner);

		label = new JLabel();
		label.setFont(CarmaDefaults.boldFont);
		label.setText("dB");
		horPanel.add(label);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panel.add(horPanel, gridBagConstraints);

		// Passband Limits

		horPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,6,0));

		label = new JLabel();
		label.setFont(CarmaDefaults.boldFont);
		label.setText("Passband");
		label.setPreferredSize(new Dimension(70, 26));
		horPanel.add(label);
		passbandLowSpinner.setPreferredSize(new Dimension(55,20));
		passbandLowSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				passbandLow = Double.parseDouble(passbandLowSpinner.getValue().toString());
			}
		});
		horPanel.add(passbandLowSpinner);

		label = new JLabel();
		label.setFont(CarmaDefaults.boldFont);
		label.setText("-");
		label.setBorder(new EmptyBorder(0,5,0,5));
		horPanel.add(label);

		passbandHighSpinner.setPreferredSize(new Dimension(55,20));
		passbandHighSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{	
				passbandHigh = Double.parseDouble(passbandHighSpinner.getValue().toString());
			}
		});
		horPanel.add(passbandHighSpinner);

		label = new JLabel();
		label.setFont(CarmaDefaults.boldFont);
		label.setText("Hz");
		label.setBorder(new EmptyBorder(0,0,0,10));
		horPanel.add(label);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		panel.add(horPanel, gridBagConstraints);

		// This block must stay after convertedLabel is created. setSelected fires the item
		// listeners, which call applyMode and through it updateConvertedLabel. useDefaults is
		// private and never reassigned, so every new panel starts as Butterworth band-pass with
		// ripple disabled.
		if(useDefaults)
		{
            butterworthButton.setSelected(true);
            bandPassButton.setSelected(true);
            rippleSpinner.setEnabled(false);
		}
	}

    /**This adds information to the order spingbox telling you what the true
     * output filter order will be. */
	public void updateConvertedLabel()
	{
		// Example: band-pass with order 3 shows "converted to 4", while order 4, or any LP or HP
		// choice, hides the note.
		if(bandPassButton.isSelected() && (filterOrder % 2 != 0))
		{
			convertedLabel.setVisible(true);	
            convertedLabel.setText("converted to "+  (filterOrder+1));
		}
        else
        {
            convertedLabel.setVisible(false);
        }
	}


	/** Updates the enabled state of various spinboxes depending on the type
			of parameters required by the selected filter type 
		@param mode Acceptable strings are "lp", "hp", "bp", "butter", "cheby"
	*/
	private void applyMode(String mode)
	{
		// Prototype modes toggle only the ripple spinner and response modes toggle only the
		// passband spinners. Any other string changes nothing except the label refresh at the end.
		if(mode.equals("butter"))
		{
			rippleSpinner.setEnabled(false);
		}
		else if(mode.equals("cheby"))
		{
            rippleSpinner.setEnabled(true);
		}
		else if(mode.equals("lp"))
		{	
            // Low-pass leaves only the upper edge editable.
            passbandLowSpinner.setEnabled(false);
            passbandHighSpinner.setEnabled(true);
		}
		else if(mode.equals("bp"))
		{	
            passbandLowSpinner.setEnabled(true);
            passbandHighSpinner.setEnabled(true);
		}
		else if(mode.equals("hp"))
		{
            passbandLowSpinner.setEnabled(true);
            passbandHighSpinner.setEnabled(false);
		}

		// This runs for every mode, so switching between BP and LP or HP shows or hides the
		// odd-order note.
		updateConvertedLabel();
	}
	
	@Override
	public boolean isValid()
	{
		// A single-edge response needs no ordering check. Band-pass, or no selection at all, falls
		// through to it.
		if(lowPassButton.isSelected() || highPassButton.isSelected())
			return true;
			
		// The values come from the spinners rather than the statics, so the check sees exactly
		// what the panel shows.
		double fl = Double.parseDouble(passbandLowSpinner.getValue().toString());
		double fh = Double.parseDouble(passbandHighSpinner.getValue().toString());
		
		// The comparison is strict: 200 and 2000 pass, while equal edges such as 500 and 500 fail.
		if(fl < fh)
			return true;
		
		// Stored in the base-class field for getErrorMessage; the less-than sign is written as an
		// HTML entity.
		errorMessage = "Please set f(min) &lt; f(max)";
		return false;
	}

	@Override
	public JMenuItem createMenuItem(Font f)
	{
		// Set's menu item name.  Mnemonic is single letter shortcut.
		this.initMenuItem("Filter Impulse Response", 'f', f);
		
		return menuItem;
	}
	
	private void readSelections()
	{
		// Get response type
		int j=0;
		// getElements yields the buttons in add order, so j counts LP=0, BP=1, HP=2. If no button
		// is selected, responseType keeps its previous value.
		Enumeration e = responseGroup.getElements();
		while(e.hasMoreElements())
		{
			JRadioButton temp = (JRadioButton) e.nextElement();
			if(temp.isSelected())
			{
				responseType = j;
			}
			j++;
		}

		// Get prototype
		j = 0;
		// The same scheme applies to prototypes: Butterworth=0, Chebyshev=1.
		e = prototypeGroup.getElements();
		while(e.hasMoreElements())
		{
			JRadioButton temp = (JRadioButton) e.nextElement();
			if(temp.isSelected())
				prototype = j;
			j++;
		}
	}

}
