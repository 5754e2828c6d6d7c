/*
 * Flips the shared upload flag on MotionDetector for each button click, labelling the button from
 * the old value first.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class UploadToggleListener implements ActionListener {
	private MotionDetector caller;
	
	UploadToggleListener(MotionDetector mt) {
		this.caller = mt;
	}
	
	/**
	 * {@inheritDoc}
	 * @param e
	 * 
	 */
	public final void actionPerformed(ActionEvent e) {
		JButton button = (JButton) e.getSource();
		if (caller.uploadEnabled) {
			button.setText("Upload poissa. Kytke päälle, painamalla tästä.");
		} else {
			button.setText("Upload päällä. Kytke pois, painamalla tästä.");
		}
		// The capture loop uploads only frames that it also saves.
		caller.uploadEnabled = !caller.uploadEnabled;
	}
}
