import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Toggle save data.
 * 
 */
final class RecordToggleListener implements ActionListener {
	/**
	 * Main object to get caller to set and get setting.
	 */
	private MotionDetector caller;
	
	/**
	 * Constructor
	 * 
	 * @param mt Main object to get caller to set and get setting.
	 */
	RecordToggleListener(MotionDetector mt) {
		this.caller = mt;
	}
	
	/**
	 * {@inheritDoc}
	 * @param e
	 * 
	 */
	public final void actionPerformed(ActionEvent e) {
		// The new label names the state after the click, so it is chosen from the flag before the
		// flip.
		JButton button = (JButton) e.getSource();
		if (caller.saveEnabled) {
			button.setText("Tallennus poissa. Kytke päälle, painamalla tästä.");
		} else {
			button.setText("Tallennus päällä. Kytke pois, painamalla tästä.");
		}
		caller.saveEnabled = !caller.saveEnabled;
	}
}
