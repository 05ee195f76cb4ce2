package DorreVia.Tracking;

import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.measure.Calibration;
import ij.plugin.LutLoader;

import java.awt.Color;
import java.awt.image.IndexColorModel;

public class PlotDataJoost {

	/**
	 * Draws every track of two or more positions as a polyline, in pixels, into an overlay on
	 * imp; the track colours are spread over the LUT named ColorSet.
	 */
	public static void plot(OAindices OAi, ObjectArray OA, String ColorSet, ImagePlus imp){
		Calibration cal = imp.getCalibration();
		IndexColorModel lut = LutLoader.getLut(ColorSet);
		Overlay overlay = new Overlay();
		// Objects past column 0's length are never drawn; shorter columns are fine, since get is
		// false past their end.
		int tracks = OAi.size(0);
		for (int j = 0; j < tracks; j++){
			float[] xp = new float[OAi.sizeofOAindices];
			float[] yp = new float[OAi.sizeofOAindices];
			int n = 0;
			for (int i = 0; i < OAi.sizeofOAindices; i++){
				if (OAi.get(i,j)){
					// getRawX turns calibrated units back to pixels: at 0.5 units a pixel, x 10
					// becomes 20.
					xp[n] = (float) cal.getRawX(OA.getreal(i,j).x_coord);
					yp[n] = (float) cal.getRawY(OA.getreal(i,j).y_coord);
					n++;
				}
			}
			if (n > 1){
				Roi track = new PolygonRoi(xp, yp, n, Roi.POLYLINE);
				// Spreads the colours from 0 to 255: with 3 tracks, j 1 takes entry 127; the max
				// avoids dividing by 0 with one track.
				track.setStrokeColor(new Color(lut.getRGB(j*255/Math.max(tracks-1,1))));
				overlay.add(track);
			}
		}
		imp.setOverlay(overlay);
		imp.show();
	}
}
