package DorreVia.Tracking;

import ij.ImagePlus;
import ij.gui.Roi;

/**
 * What the detection hands to tracking: one entry per focus in frame order (frames 1-based, x, y
 * and area calibrated), the analysed image, the output folder (ending in a separator) and the
 * settings of the dialog.
 */
public class data {
	/**
	 * area, x, y, frame and rois share one index: entry n describes one focus.
	 */
	double[] area;
	double[] x;
	double[] y;
	double[] frame;
	Roi[] rois;
	ImagePlus imp;
	String directory;
	int trackRange;
	int gapRange;
	int MinTrack;
	int ConvexL;
	double GapCor;
	String ColorSet;
}
