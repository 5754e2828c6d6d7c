import static com.googlecode.javacv.cpp.opencv_core.IPL_DEPTH_8U;

import com.googlecode.javacpp.Loader;
import com.googlecode.javacv.CanvasFrame;
import com.googlecode.javacv.OpenCVFrameGrabber;
import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.javacv.cpp.opencv_core.CvBox2D;
import com.googlecode.javacv.cpp.opencv_core.CvContour;
import com.googlecode.javacv.cpp.opencv_core.CvMemStorage;
import com.googlecode.javacv.cpp.opencv_core.CvPoint2D32f;
import com.googlecode.javacv.cpp.opencv_core.CvSeq;
import com.googlecode.javacv.cpp.opencv_core.IplImage;
import com.googlecode.javacv.cpp.opencv_highgui;
import com.googlecode.javacv.cpp.opencv_imgproc;
import com.googlecode.javacv.cpp.opencv_objdetect;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JPanel;

import upload.UploadWorker;

public class MotionDetector {
	/**
	 * Real image or movement image
	 */
	volatile boolean realImage = false;
	/**
	 * Capture to save image
	 */
	volatile boolean saveEnabled = false;
	/**
	 * Upload save image to server
	 */
	volatile boolean uploadEnabled = false;
	/**
	 * Upload worker
	 */
	private UploadWorker uploader = null;
	
	/**
	 * Constructor.
	 * Try to check and load parameters to config start.
	 * 
	 * @param args parameters
	 *  Acceptable parameters are true/false and maximum 3 parameters: save_image, upload_image, real_image.
	 */
	private MotionDetector(String[] args) {
		// Boolean.valueOf gives true only for "true", ignoring case; any other value turns the
		// option off.
		if (args != null) {
			if (args.length > 0) {
				try{
					this.saveEnabled = Boolean.valueOf(args[0]);
				} catch (Exception e) {
					System.err.println("Wrong first parameter! it must be true=enable save image or false=disable save image.");
				}
			}
			if (args.length > 1) {
				try{
					this.uploadEnabled = Boolean.valueOf(args[1]);
				} catch (Exception e) {
					System.err.println("Wrong first parameter! it must be true=enable upload file to server or false=disable upload file to server.");
				}
			}
			if (args.length > 2) {
				try{
					this.realImage = Boolean.valueOf(args[2]);
				} catch (Exception e) {
					System.err.println("Wrong first parameter! it must be true=real image or false=movement image.");
				}
			}
		}
		// Loads the native OpenCV libraries, so this runs before main touches the grabber or any
		// image.
		Loader.load(opencv_objdetect.class);
	}

	
	/**
	 * Captures camera frames, detects motion between frames and optionally saves and uploads the images.
	 * 
	 */
	public static void main(String[] params) throws Exception {		
		MotionDetector mt = new MotionDetector(params);
		
		// Opens the capture device with index 1.
		OpenCVFrameGrabber grabber = new OpenCVFrameGrabber(1);
		grabber.start();
		// The first frame only sizes the canvas and is not compared for motion.
		IplImage img = grabber.grab();
		IplImage grayImage_cur = null;
		IplImage grayImage_old = null;
		IplImage imageDiff = null;
		

		CanvasFrame frame = new CanvasFrame("Camera motion capture. ©Alex Sample 2012");
		frame.setCanvasSize(img.width(), img.height());
		
		// Create button to change save image state.
		JButton buttonSave = new JButton(!mt.saveEnabled ? "Tallennus poissa. Kytke päälle, painamalla tästä." : "Tallennus päällä. Kytke pois, painamalla tästä.");
        // add an action listener for the button.
        // @see RecordToggleListener class
        buttonSave.addActionListener(new RecordToggleListener(mt));
        
		// Create button to change upload state.
		JButton buttonUpload = new JButton(!mt.uploadEnabled ? "Upload poissa. Kytke päälle, painamalla tästä." : "Upload päällä. Kytke pois, painamalla tästä.");
        // add an action listener for the button.
		// @see UploadToggleListener class
		buttonUpload.addActionListener(new UploadToggleListener(mt));
        
		// Create button to change image state (real image or movement image).
		JButton buttonShow = new JButton(mt.realImage ? "Värikuva. Kytke liikekuva päälle, painamalla tästä." : "Liikekuva. Kytke oikeakuva päälle, painamalla tästä.");
        // add an action listener for the button.
		// @see ImageModeListener class
		buttonShow.addActionListener(new ImageModeListener(mt));
		
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		panel.add(buttonUpload);
		panel.add(buttonShow);
		
		// add the buttons to the frame
		frame.add(buttonSave, BorderLayout.NORTH);
		frame.add(panel, BorderLayout.SOUTH);
        
		SimpleDateFormat fileNameTime = new SimpleDateFormat("yyyy-MM-dd__HH_mm_sss");
		SimpleDateFormat displayTime = new SimpleDateFormat("dd.MM.yyyy HH:mm:sss");
		CvMemStorage storage = CvMemStorage.create();

		int counter = 0;
		// The loop ends when the window is closed or the grabber returns no frame.
		while (frame.isVisible() && (img = grabber.grab()) != null) {

			// The 9x9 Gaussian blur writes back into the frame, so small pixel noise is not
			// counted as motion, and saved and shown colour images are blurred too.
			opencv_imgproc.cvSmooth(img, img, opencv_imgproc.CV_GAUSSIAN, 9, 9, 2, 2);
			// On the first frame only the current grey image is filled; after that the previous
			// one moves to old, so differencing starts with the second frame.
			if (grayImage_cur == null) {
				grayImage_cur = IplImage.create(img.width(), img.height(), IPL_DEPTH_8U, 1);
				opencv_imgproc.cvCvtColor(img, grayImage_cur, opencv_imgproc.CV_BGR2GRAY);
			} else {
				if (grayImage_old != null) {
					grayImage_old.release();
				}
				grayImage_old = grayImage_cur;
				grayImage_cur = IplImage.create(img.width(), img.height(), IPL_DEPTH_8U, 1);
				opencv_imgproc.cvCvtColor(img, grayImage_cur, opencv_imgproc.CV_BGR2GRAY);
			}
			// The difference buffer is created once and reused, so every frame must have the same
			// size.
			if (imageDiff == null) {
				try {
					imageDiff = IplImage.create(img.width(), img.height(), IPL_DEPTH_8U, 1);
				} catch (Exception e) {
					System.err.println("Fail: " + e.getMessage());
					if (imageDiff != null) {
						imageDiff.release();
					}
					imageDiff = IplImage.create(img.width(), img.height(), IPL_DEPTH_8U, 1);
				}
			}
			
			//check that cur and old are valid frames for scene change detection
			if (grayImage_old != null) {
				// do image differentiation
				opencv_core.cvAbsDiff(grayImage_cur, grayImage_old, imageDiff);

				// Pixels that changed by more than 64 grey levels become 255 and the rest 0; a
				// change of 70 counts as motion, one of 40 does not.
				opencv_imgproc.cvThreshold(imageDiff, imageDiff, 64, 255, opencv_imgproc.CV_THRESH_BINARY);				
				
				// The mode is read every frame, so a button press shows on the next frame.
				if (mt.realImage) {
					frame.showImage(img);
				} else {
					frame.showImage(imageDiff);
				}
				// the contours of the last frame are freed before new ones are found
				opencv_core.cvClearMemStorage(storage);
				// find the contours of the changed areas
				CvSeq contour = new CvSeq(null);
				// cvFindContours alters its input image, so the difference image is shown before
				// this call.
				opencv_imgproc.cvFindContours(imageDiff, storage, contour, Loader.sizeof(CvContour.class), opencv_imgproc.CV_RETR_LIST, opencv_imgproc.CV_CHAIN_APPROX_SIMPLE);
				// With CV_RETR_LIST all contours form one flat list walked through h_next.
				while (contour != null && !contour.isNull()) {
					if (contour.elem_size() > 0) {
						// Every contour gives a log line and, when saving is on, a save of the
						// whole frame.
						CvBox2D box = opencv_imgproc.cvMinAreaRect2(contour, storage);
						if (box != null) {
							CvPoint2D32f center = box.center();
							Calendar cal = GregorianCalendar.getInstance();
							String time = fileNameTime.format(cal.getTime());
							System.out.println(displayTime.format(cal.getTime()) + " " + center);
							File captured = new File("captured");
							// The name is the time plus the frame counter, which stays in 0-24,
							// for example <time>__7.jpg.
							String fileName = captured.getAbsolutePath() + File.separatorChar + time + "__" + counter + ".jpg";
							if (mt.saveEnabled) {
								// The folder is created only when the first image is saved.
								if (!captured.exists()) {
									System.out.println("Create folder: " + captured.mkdirs() + "\t " + captured.getAbsolutePath());
									
								}
								opencv_highgui.cvSaveImage(fileName, img);
								if (mt.uploadEnabled) {
									// The worker is created on the first upload; later files are
									// added to its same list.
									if (mt.uploader == null) {
										mt.uploader = new UploadWorker();
										mt.uploader.getFiles().add(new File(fileName));
										mt.uploader.start();
									} else {
										mt.uploader.getFiles().add(new File(fileName));
										if (!mt.uploader.isRunning()) {
											mt.uploader.start();
										}
									}
								}
							}
						}
					}
					contour = contour.h_next();
				}
			}
			// Every 25 frames the counter resets, the grabber buffer is flushed and garbage
			// collection is requested.
			if (++counter == 25) {
				counter = 0;
				grabber.flush();
				System.gc();
			}
		}
		storage.release();
		grabber.release();
		frame.dispose();
		// Exiting also ends any upload thread still running.
		System.exit(0);
	
	}

}
