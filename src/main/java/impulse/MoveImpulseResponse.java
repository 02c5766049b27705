/*
 * Circularly shifts an impulse response channel by a sample offset chosen in a spinner. The
 * spinner listener and the reset button write the static offset, which filter reads, so all
 * instances share one value. The base process applies filter to each selected channel and stores
 * the returned array.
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

/** This class moves the impulse response back or forth by a number of
		samples (at most 3000 in either direction). */

public class MoveImpulseResponse extends ImpulsePlugin
{
/**
 * Positive values move samples later and negative values earlier. The field is static, so it
 * persists across dialogs.
 */
private static int offset = 0;
private CarmaSpinner offsetSpinner;
	
	public MoveImpulseResponse()
	{
		super("Move Impulse Response");
	}

	public MoveImpulseResponse(Core core)
	{
		super(core, "Move Impulse Response");
	}
	

	public MoveImpulseResponse(double[][] data, int index)
	{
		this.data = data;
		this.index = index;
	}
	
	@Override
	public double[] filter(double[] data)
	{
		if(data == null)
			return null;
		
		// The shift size must not exceed max; otherwise System.arraycopy gets a negative length
		// and throws IndexOutOfBoundsException.
		int max = data.length;
		double[] result = new double[data.length];
		
		// The sign is flipped so the first branch handles moves toward the start: offset -1 on
		// [a,b,c,d,e] gives [b,c,d,e,a].
		int _offset = -offset;
		
		if(_offset > 0)
		{
			System.arraycopy(data, _offset, result, 0, max - _offset);
			System.arraycopy(data, 0, result, max - _offset, _offset);
		}
		else if(_offset < 0)
		{
			// Turns this back into a positive count. Offset 2 on [a,b,c,d,e] copies the last two
			// samples to the front, giving [d,e,a,b,c].
			_offset = -_offset;
			System.arraycopy(data, max - _offset, result, 0, _offset);
			System.arraycopy(data, 0, result, _offset, max - _offset);
		}
		else
			result = data;
		
		// With offset zero, this is the input array itself rather than a copy.
		return result;
	}
	
	@Override
	public void createPanel()
	{
		panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(border);
		
		offsetSpinner = new CarmaSpinner(0, -3000, 3000, 1);
		JButton resetButton = new JButton();
		
		
		// Add offset spin box
		JLabel label = new JLabel();
		label.setFont(font);
		label.setText("Samples");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(4, 5, 5, 10);
		panel.add(label, gbc);

		offsetSpinner.setPreferredSize(new Dimension(55,20));
		offsetSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// The spinner value is parsed from its text form and stored in the static that
				// filter reads.
				offset = Integer.parseInt(offsetSpinner.getValue().toString());
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.insets = new Insets(4, 0, 5, 20);
		panel.add(offsetSpinner, gbc);

		resetButton.setFont(CarmaDefaults.buttonFont);
		resetButton.setText("Reset to 0");
		resetButton.setMargin(new Insets(2,2,2,2));
		resetButton.setPreferredSize(new Dimension(90, 20));
		resetButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// The static is cleared first and the spinner then updated, so the display and the
				// value agree.
				offset = 0;
				offsetSpinner.setValue(new Integer(offset));
			}
		});
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = new Insets(4, 0, 5, 5);
		panel.add(resetButton, gbc);
	}

	@Override
	public JMenuItem createMenuItem(Font f)
	{
		// Set menu item name.  Mnemonic is single letter shortcut.
		this.initMenuItem("Move Impulse Response", 'm', f);
		return menuItem;
	}
}
