import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Switch real image and mouvement image.
 * This listener will change image mode in the main object.
 * 
 *
 */
final class ImageModeListener implements ActionListener {
	/**
	 * Main object to get caller and set its setting.
	 */
	private MotionDetector caller;
	
	/**
	 * Constructor
	 * 
	 * @param mt Main object to get caller and set its setting.
	 */
	ImageModeListener(MotionDetector mt) {
		this.caller = mt;
	}

	/**
	 * The label describes the state after the click, so it is chosen from the flag before it is
	 * flipped.
	 */
	public final void actionPerformed(ActionEvent e) {
		JButton button = (JButton) e.getSource();
		if (caller.realImage) {
			button.setText("Liikekuva. Kytke oikeakuva päälle, painamalla tästä.");
		} else {
			button.setText("Värikuva. Kytke liikekuva päälle, painamalla tästä.");
		}
		caller.realImage = !caller.realImage;
	}
}
