/*
 * Reverses impulse response channels in time, then passes each reversed copy to the core's
 * ImpulseTools for a shift. process is overridden to call reverseAndFilter instead of filter, so
 * it needs core, which only the Core constructor sets.
 */
package impulse;

import de.Torratix.carma.core.Core;
import de.Torratix.carma.core.util.ImpulseTools;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/** This class reverses the impulse response */

public class ReverseImpulseResponse extends ImpulsePlugin
{
	public ReverseImpulseResponse()
	{
		super();
	}
	
	public ReverseImpulseResponse(Core core)
	{
		super(core, "Reverse Impulse Response");
	}

	public ReverseImpulseResponse(double[][] data, int index)
	{
		this.data = data;
		this.index = index;
	}
	
	public double[] reverseAndFilter(double[] data, ImpulseTools util)
	{
		if(data == null)
			return null;

		int fallbackLength = 20;
				
		double[] result = new double[data.length];
		// i runs from the end while j runs from the start, so [a,b,c] becomes [c,b,a].
		for(int i=data.length-1, j=0; i>=0; i--, j++)
			result[i] = data[j];
		
		// The reversed copy is passed to ImpulseTools.shift with -(3000 + 20), that is -3020
		// samples.
		return util.shift(result, -(3000 + fallbackLength));
	}


	@Override
	public void process()
	{
		// Set up utility class
		ImpulseTools util = core.getImpulseTools();
		
		if(allChannels)
		{
			for(int c=0; c<data.length; c++)
				data[c] = reverseAndFilter(data[c], util);
		}
		else
			data[index] = reverseAndFilter(data[index], util);
	}


	@Override
	public void createPanel()
	{
		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(border);
		
		JLabel label = new JLabel();
		label.setFont(font);
		label.setText("Reverse impulse response");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 20, 5, 20);
		panel.add(label, gbc);		
	}

	@Override
	public JMenuItem createMenuItem(Font f)
	{
		this.initMenuItem("Reverse Impulse Response", 'i', f);
		
		return menuItem;
	}
}
