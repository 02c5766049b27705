/*
 * Scales every sample of an impulse response channel by a gain given in decibels. The base
 * constructor calls createPanel, which builds a spinner and a reset button. Both write the static
 * gainDb, which filter later reads, so all instances share the gain and it persists between dialog
 * openings. The base process runs filter on each selected channel and stores the returned copy.
 */
package impulse;

import de.Torratix.carma.CarmaDefaults;
import de.Torratix.carma.core.Core;
import de.Torratix.carma.gui.util.CarmaSpinner;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AmplifyImpulseResponse extends ImpulsePlugin
{
	private CarmaSpinner gainSpinner;
	/**
	 * Gain in dB. It is static, so every instance and every rebuilt panel starts from the last
	 * value the user chose.
	 */
	private static double gainDb = 6.0;
		
	public AmplifyImpulseResponse()
	{
		// Set panel title.
		super("Amplify");
	}
	
	public AmplifyImpulseResponse(Core core)
	{
		// Set panel title.
		super(core, "Amplify");
	}
	
	
	public AmplifyImpulseResponse(int id)
	{
		// Set panel title.
		super("Amplify");
		this.pluginId = id;
		// gainSpinner already exists here because the base constructor has already run
		// createPanel.
		gainSpinner.setValue(new Double(gainDb));
	}
		
	/**
	 * This implicitly runs the no-argument base constructor. That constructor still builds the
	 * panel, but without the title border or font, and it leaves core unset.
	 */
	public AmplifyImpulseResponse(double[][] data, int index)
	{
		this.data = data;
		this.index = index;
	}
		
	@Override
	public double[] filter(double[] data)
	{
		if(data == null)
			return null;		

		// Converts dB to a linear factor as 10^(dB/20): 6 dB gives about 1.995, 0 dB gives 1, and
		// -6 dB gives about 0.501.
		double mult = Math.pow(10.0, gainDb/20.0);

		// The result goes into a new array, so the input channel is left untouched; an empty input
		// gives an empty result.
		double[] result = new double[data.length];
		
		for(int i=0; i<data.length; i++)
			result[i] = data[i] * mult;
		
		return result;
	}


	@Override
	public void createPanel()
	{
		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(border);

		// The spinner starts at the current static gain and covers -30 to 30 dB in 0.1 dB steps.
		gainSpinner = new CarmaSpinner(gainDb,-30.0,30.0,0.1);
		JButton resetButton = new JButton();
				
		// Add amplification spin box
		JLabel label = new JLabel();
		label.setFont(font);
		label.setText("Gain");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 5, 5, 10);
		panel.add(label, gbc);

		gainSpinner.setPreferredSize(new Dimension(55,20));
		gainSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				gainDb = Double.parseDouble(gainSpinner.getValue().toString());
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 5, 5);
		panel.add(gainSpinner, gbc);

		label = new JLabel();
		label.setFont(font);
		label.setText("dB");
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 5, 20);
		panel.add(label, gbc);


		resetButton.setFont(CarmaDefaults.buttonFont);
		resetButton.setText("Reset to 0 dB");
		resetButton.setMargin(new Insets(2,2,2,2));
		resetButton.setPreferredSize(new Dimension(90, 20));
		resetButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The static is cleared first and the spinner then updated, so the display matches
				// the value filter will use.
				gainDb = 0.0;
				gainSpinner.setValue(new Double(gainDb));
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 5, 5);
		panel.add(resetButton, gbc);

	}
	
	@Override
	public JMenuItem createMenuItem(Font f)
	{
		// Set's menu item name.  'a' is shortcut.
		this.initMenuItem("Amplify Impulse Response", 'a', f);
		
		return menuItem;
	}	
}
