/*
 * Asks for tracking settings and an output folder, then thresholds each time frame of the current
 * image and measures its particles. One ResultsTable and one RoiManager collect rows across all
 * frames, so after each frame the frame-number array is extended to label only the rows just
 * added. The result gathers area, centroid, frame, outline and settings for the tracking step.
 */
package DorreVia.Tracking;

import ij.IJ;
import ij.ImagePlus;
import ij.Macro;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.plugin.frame.RoiManager;
import ij.process.AutoThresholder;
import ij.process.ImageProcessor;

import java.util.Arrays;

public class focidetection0517 {

	/**
	 * Asks for the settings and the output folder, then thresholds every time frame of the
	 * current image on a dark background and measures each particle: area, centroid and outline.
	 */
	public static data run()
	{
		ImagePlus imp = IJ.getImage();
		String[] methods = AutoThresholder.getMethods();
		String[] luts = IJ.getLuts();
		GenericDialog gd = new GenericDialog("Track Foci");
		gd.addChoice("Threshold method", methods, methods[0]);
		gd.addNumericField("Smallest focus size (pixels)", 4, 0);
		gd.addNumericField("Track search range", 5, 0);
		gd.addNumericField("Gap range (frames)", 2, 0);
		gd.addNumericField("Correction for gaps", 1.0, 2);
		gd.addNumericField("Minimum track length", 3, 0);
		gd.addNumericField("Convex hull length (frames)", 5, 0);
		gd.addChoice("Colour set", luts, luts[0]);
		gd.showDialog();
		// Cancelling ends the run by exception, so no data object is returned.
		if (gd.wasCanceled())
			throw new RuntimeException(Macro.MACRO_CANCELED);
		data Data = new data();
		// GenericDialog returns fields in the order they were added, so these reads must keep that
		// order.
		String method = gd.getNextChoice();
		double minSize = gd.getNextNumber();
		// The cast truncates, so 5.7 becomes 5.
		Data.trackRange = (int) gd.getNextNumber();
		Data.gapRange = (int) gd.getNextNumber();
		Data.GapCor = gd.getNextNumber();
		Data.MinTrack = (int) gd.getNextNumber();
		Data.ConvexL = (int) gd.getNextNumber();
		Data.ColorSet = gd.getNextChoice();
		Data.directory = IJ.getDirectory("Output folder");
		if (Data.directory == null)
			throw new RuntimeException(Macro.MACRO_CANCELED);
		Data.imp = imp;

		// Time frames are the frames of a hyperstack, or else the slices of the stack.
		boolean hyper = imp.getNFrames() > 1;
		int frames = hyper ? imp.getNFrames() : imp.getStackSize();
		ResultsTable rt = new ResultsTable();
		RoiManager rm = new RoiManager(true);
		double[] frame = new double[0];
		for (int f = 1; f <= frames; f++){
			// In a hyperstack, the current channel and slice are kept and only the frame index
			// varies.
			ImageProcessor ip = imp.getStack().getProcessor(hyper ? imp.getStackIndex(imp.getC(), imp.getZ(), f) : f);
			ip.setAutoThreshold(method, true, ImageProcessor.NO_LUT_UPDATE);
			ImagePlus fimp = new ImagePlus("frame "+f, ip);
			// With the calibration copied, area and centroids come out in calibrated units.
			fimp.setCalibration(imp.getCalibration());
			ParticleAnalyzer.setRoiManager(rm);
			new ParticleAnalyzer(ParticleAnalyzer.ADD_TO_MANAGER, Measurements.AREA+Measurements.CENTROID, rt, minSize, Double.POSITIVE_INFINITY).analyze(fimp, ip);
			// Suppose frame 1 gave 3 rows and frame 2 brings the table to 5: then entries 3 and 4
			// are set to 2. A frame with no particles adds nothing.
			int found = frame.length;
			frame = Arrays.copyOf(frame, rt.size());
			Arrays.fill(frame, found, rt.size(), f);
		}
		Data.area = rt.getColumnAsDoubles(ResultsTable.AREA);
		Data.x = rt.getColumnAsDoubles(ResultsTable.X_CENTROID);
		Data.y = rt.getColumnAsDoubles(ResultsTable.Y_CENTROID);
		Data.frame = frame;
		Data.rois = rm.getRoisAsArray();
		for (int i = 0; i < Data.rois.length; i++)
			Data.rois[i].setPosition((int) frame[i]);
		rm.close();
		return Data;
	}
}
