/*
 * Measures how compact short stretches of each track are. Each polyline ROI in the ROI Manager is
 * treated as a track of vertices. A window of the chosen number of consecutive vertices slides
 * along it, and the convex hull of each window is measured for maximum Feret diameter and area.
 * The results go to CHL.csv and CHA.csv in ImageJ's default directory, one row per ROI in manager
 * order. ROIs that are not polylines are logged and give empty rows.
 */
package DorreVia.Tracking;

import ij.IJ;
import ij.gui.GenericDialog;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.plugin.PlugIn;
import ij.plugin.frame.RoiManager;
import ij.process.ImageStatistics;

import java.awt.Polygon;
import java.io.PrintWriter;

public class CH_tracks implements PlugIn {

	public void run(String arg) {
		
		// getInstance2 returns null when no ROI Manager is open, which is checked only after the
		// dialog.
		RoiManager roimanager = RoiManager.getInstance2();
		int timepoints=5;
		GenericDialog dialog = new GenericDialog("Amount of timepoints to consider for Convex Hull measurement");
		dialog.addNumericField("Time frames to combine:", timepoints, 0);
		dialog.showDialog();
		if (dialog.wasCanceled())
			return;
		timepoints=(int) dialog.getNextNumber();

		if (roimanager == null)	// if there is no ROI Manager, throw a warning
		{
			IJ.showMessage("ROI Manager needed");
		}

		else // compute the convex hulls for all tracks
		{
			String directory = IJ.getDir("default");
			Convexes(timepoints,roimanager,directory);
		}
	}
	
	public void Convexes(int timepoints, RoiManager roimanager, String directory)
	{
		Roi[] rois = roimanager.getRoisAsArray();
		
		double[][] CHall_length= new double[rois.length][0];
		double[] CHall_length_tmp=new double[0];
		double[][] CHall_area = new double[rois.length][0];
		double[] CHall_area_tmp = new double[0];
		
		for (int j=0; j<rois.length; j++)
		{
			CHall_length_tmp = new double[0];
			CHall_area_tmp = new double[0];
			Roi roi = rois[j];
			if (roi.getType()==Roi.POLYLINE)
			{
				Polygon poly_track = roi.getPolygon();
				// Only tracks with more vertices than the window size are measured, giving npoints
				// - timepoints windows. With 8 vertices and a window of 5, the windows cover
				// vertices 0–4, 1–5 and 2–6.
				if (poly_track.npoints>timepoints)
				{
					CHall_length_tmp = new double[poly_track.npoints-timepoints];
					CHall_area_tmp= new double[poly_track.npoints-timepoints];
					for (int l = 0; l<poly_track.npoints-timepoints;l++)
					{
						int[] xpoint = new int[timepoints];
						int[] ypoint = new int[timepoints];
						for (int k = 0; k<timepoints;k++)
						{
							xpoint[k]=poly_track.xpoints[k+l];
							ypoint[k]=poly_track.ypoints[k+l];
						}
						PolygonRoi poly_tmp = new PolygonRoi(xpoint,ypoint,timepoints,Roi.POLYLINE);
						// When no hull is returned, that window's length and area stay 0.0.
						if (poly_tmp.getConvexHull()!=null)
						{
							PolygonRoi CHull = new PolygonRoi(poly_tmp.getConvexHull(),Roi.POLYGON);
							double[] Feret_values=CHull.getFeretValues();
							double Feret_length = Feret_values[0];
							ImageStatistics trialstats = CHull.getStatistics();
							
							CHall_length_tmp[l]=Feret_length;
							CHall_area_tmp[l]=trialstats.area;
						}

					}
					
				}
			}
			else
			{
				IJ.log("ROI "+Integer.valueOf(j).toString()+" is not a polyline: Type "+Integer.valueOf(roi.getType()).toString());
			}
			// Short or non-polyline tracks store zero-length arrays, so their CSV line is blank
			// and row numbers still match ROI indices.
			CHall_length[j]=CHall_length_tmp;
			CHall_area[j]=CHall_area_tmp;
		}
		
		
		try {
			// The file name is appended directly, so the directory string must end with a path
			// separator.
			PrintWriter pw = new PrintWriter(directory.concat("CHL.csv"));
			pw.println("\"sep=,\"");
			for(int uu=0; uu<CHall_length.length;uu++){
				String line = "";
				for(int ww=0; ww<CHall_length[uu].length; ww++){
					// Each value is preceded by a comma, so every data line starts with an empty
					// first column.
					line = line.concat(",").concat(String.valueOf(CHall_length[uu][ww]));
				}
				pw.println(line);
			}
			pw.close();
			pw = new PrintWriter(directory.concat("CHA.csv"));
			pw.println("\"sep=,\"");
			for(int uu=0; uu<CHall_area.length;uu++){
				String line = "";
				for(int ww=0; ww<CHall_area[uu].length; ww++){
					line = line.concat(",").concat(String.valueOf(CHall_area[uu][ww]));
				}
				pw.println(line);
			}
			pw.close();
		}
		catch (Exception e) {
			// Any failure, such as an unwritable file, is only logged; if CHL.csv fails, CHA.csv
			// is not attempted.
			IJ.log(e.toString());
		}
		
		
	}

}
