/*
 * Turns tracked particle positions into motion measures for each particle, then plots them and
 * writes them to files. plot reads presence from OAi, where a nonzero OAi.getreal(frame, particle)
 * marks a detection, and reads coordinates and ROIs from OA. It fills static matrices whose rows
 * are particles and whose columns are frames, and it replaces them on every call. It names and
 * saves every ROI, keeps particles with more than MinTrack positions, and computes MSD per lag,
 * path length, step length, distance from start and tortuosity. It then draws two plots with red
 * averages, passes the kept coordinates to SpeedHeatMap and writes six CSV files into dir.
 */
package DorreVia.Tracking;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Plot;
import ij.gui.Roi;
import ij.plugin.frame.RoiManager;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Arrays;

public class PlotData {
	static double[][] MSDmatrix; //2D arrays with Mean Squared Displacements for each particle
	static double[][] Distmatrix; //2D arrays with Total Displacements for each particle 
	static double[][] Movematrix; //2D arrays with distance travelled in time step dt for each particle
	static double[][] Eumatrix; //2D arrays with the euclidian distance between start and each position for each particle
	static double[][] Tortmatrix; //2D arrays with tortuosity for each particle
	static float[][] XMatrix; //2D arrays with x_coordinates for each particle
	static float[][] YMatrix; //2D arrays with y_coordinates for each particle
	static Roi[][] RoiMatrix; //2D arrays with an ROI for each particle for each frame
	static double[] AvDis; //Array with the average distance per frame
	static double[] AvMSD;
	
	public static void plot(OAindices OAi, ObjectArray OA, String dir, ImagePlus imp, double AvRad, int MinTrack, int ConvexL){
		//Initialize all the arrays with correct length
		MSDmatrix = new double[OAi.size(0)][OAi.sizeofOAindices];
		Distmatrix = new double[OAi.size(0)][OAi.sizeofOAindices];
		Movematrix = new double[OAi.size(0)][OAi.sizeofOAindices];
		Eumatrix = new double[OAi.size(0)][OAi.sizeofOAindices];
		Tortmatrix = new double[OAi.size(0)][OAi.sizeofOAindices];
		XMatrix = new float[OAi.size(0)][OAi.sizeofOAindices];
		YMatrix = new float[OAi.size(0)][OAi.sizeofOAindices];
		RoiMatrix = new Roi[OAi.size(0)][OAi.sizeofOAindices];
		AvDis = new double[OAi.sizeofOAindices];
		AvMSD = new double[OAi.sizeofOAindices];
		//Variables to find the maximum position values (i.e. for plots)
		double maxDist = 0;
		double maxMSD = 0;
		//Initialize Roi Manager
		RoiManager sortRoi = new RoiManager();
		int countRois = 0;
		imp.hide();
		//Add all the ROIs to the Roi Manager
		for (int ii = 0; ii < OAi.size(0); ii++){
			for (int jj = 0; jj < OAi.sizeofOAindices; jj++){
				if (OAi.getreal(jj,ii) != 0){
					XMatrix[ii][jj] = (float) OA.getreal(jj,ii).x_coord;
					YMatrix[ii][jj] = (float) OA.getreal(jj,ii).y_coord;
					RoiMatrix[ii][jj] = OA.getreal(jj,ii).roi;
					sortRoi.addRoi(OA.getreal(jj,ii).roi);
					// countRois equals the index the ROI just received, so the rename applies to
					// the ROI added on the line above.
					sortRoi.select(countRois);
					sortRoi.runCommand("Rename", "Obj "+ii+", Part "+jj);
					countRois++;
				}
			}
		}
		int ncounter = 0;
		int[] XMind = new int[OAi.size(0)];
		for (int i = 0; i < OAi.size(0); i++){
			int counter = 0;
			for (int j = 0; j < OAi.sizeofOAindices; j++){
				// A position counts only if its x coordinate is above 0. A particle is kept when
				// its count exceeds MinTrack, so with MinTrack 3 it needs at least 4 positions.
				if (XMatrix[i][j] > 0){
					counter++;}}
			if (counter > MinTrack){
				ncounter++;
				XMind[i] = 1;
			}
		}
		//Remove all particles that have no more than MinTrack locations
		float[][] nXMatrix = new float[ncounter][OAi.sizeofOAindices];
		float[][] nYMatrix = new float[ncounter][OAi.sizeofOAindices];
		int counter = 0;
		for (int i = 0; i < OAi.size(0); i++){
			if (XMind[i] > 0){
				// Only row references are copied, so each kept row is the same array object as in
				// the full matrix.
				nXMatrix[counter]=XMatrix[i];
				nYMatrix[counter]=YMatrix[i];
				counter++;
			}
		}
		XMatrix = nXMatrix;
		YMatrix = nYMatrix;
		//Save ROIs and close the Roi Manager
		sortRoi.runCommand("Save", dir+"RoiTracks.zip");
		sortRoi.close();
		imp.show();
		// With no track to plot, the run ends here and says why.
		if (ncounter == 0){
			IJ.log("No track has more than "+MinTrack+" positions.");
			return;
		}
		//Calculate MSD and Total Distance
		for (int i = 0; i < OAi.size(0); i++){
			int index = 1;
			//Start position of this particle, used for the euclidian distance
			boolean FirstPointFound = false;
			double x1 = 0;
			double y1 = 0;
			// Column j holds lag j+1, tracked by index. For example, j=0 averages squared
			// displacements between frames k and k+1 over every k where both frames are present.
			// With no such pair, 0.0/0 gives NaN, which the maxMSD test skips. The last column is
			// never written and stays 0.
			for (int j = 0; j < OAi.sizeofOAindices-1; j++){
				double summsd = 0;
				int count = 0;
				for (int k = 0; k < OAi.sizeofOAindices-index; k++){
					if (OAi.getreal(k,i) != 0 && OAi.getreal(k+index,i) != 0){
						count++;
						double x_val = OA.getreal(k,i).x_coord;
						double y_val = OA.getreal(k,i).y_coord;
						double x_val_next = OA.getreal(k+index,i).x_coord;
						double y_val_next = OA.getreal(k+index,i).y_coord;
						summsd += (x_val-x_val_next)*(x_val-x_val_next)+(y_val-y_val_next)*(y_val-y_val_next);
					}
				}
				MSDmatrix[i][j] = summsd/count;
				if (MSDmatrix[i][j] > maxMSD){
					maxMSD = MSDmatrix[i][j];
				}
				index++;
				double prevd;
				if (j == 0){
					prevd = 0;
				}
				else{
					// Gap steps hold NaN, so the total goes on from its last value before them.
					int p = j-1;
					while (Double.isNaN(Distmatrix[i][p])){
						p--;}
					prevd = Distmatrix[i][p];
				}
				// Example with detections at frames 0, 1 and 3: Dist[0] is d01. At j=1, frame 2 is
				// missing and prevd is d01, so the value is NaN. At j=2, the walk finds d01 again,
				// but frame 2 is still missing, so the value is NaN again.
				if (OAi.getreal(j,i) != 0 && OAi.getreal(j+1,i) != 0){
					Distmatrix[i][j] = prevd+Math.sqrt((OA.getreal(j,i).x_coord-OA.getreal(j+1,i).x_coord)*
							(OA.getreal(j,i).x_coord-OA.getreal(j+1,i).x_coord)
						    +(OA.getreal(j,i).y_coord-OA.getreal(j+1,i).y_coord)
							*(OA.getreal(j,i).y_coord-OA.getreal(j+1,i).y_coord));
					Movematrix[i][j] = Math.sqrt((OA.getreal(j,i).x_coord-OA.getreal(j+1,i).x_coord)*
							(OA.getreal(j,i).x_coord-OA.getreal(j+1,i).x_coord)
						    +(OA.getreal(j,i).y_coord-OA.getreal(j+1,i).y_coord)
							*(OA.getreal(j,i).y_coord-OA.getreal(j+1,i).y_coord));
					// x1 and y1 come from the first frame of the first complete pair, so
					// Eumatrix[i][j] is the straight distance from that start to frame j+1.
					if (!FirstPointFound){
					FirstPointFound = true;
					x1 = OA.getreal(j,i).x_coord;
					y1 = OA.getreal(j,i).y_coord;
					}
					Eumatrix[i][j] = Math.sqrt((x1-OA.getreal(j+1,i).x_coord)*
							(x1-OA.getreal(j+1,i).x_coord)
						    +(y1-OA.getreal(j+1,i).y_coord)
							*(y1-OA.getreal(j+1,i).y_coord));
					// Tortuosity is path length over straight distance. A particle back at its
					// start gives a zero divisor, which yields Infinity, or NaN when both values
					// are 0.
					Tortmatrix[i][j] = Distmatrix[i][j]/Eumatrix[i][j];
					if (Distmatrix[i][j] > maxDist){
						maxDist = Distmatrix[i][j];
					}
				}
				else if (prevd == 0){
					Distmatrix[i][j] = prevd;
				}
				else{
					Distmatrix[i][j] = Double.NaN;
				}
			}
		}
		//Remove particles
		double[][] nDistmatrix = new double[ncounter][OAi.sizeofOAindices];
		double[][] nMovematrix = new double[ncounter][OAi.sizeofOAindices];
		double[][] nMSDmatrix = new double[ncounter][OAi.sizeofOAindices];
		double[][] nEumatrix = new double[ncounter][OAi.sizeofOAindices];
		double[][] nTortmatrix = new double[ncounter][OAi.sizeofOAindices];
		counter = 0;
		for (int i = 0; i < OAi.size(0); i++){
			if (XMind[i] > 0){
				nDistmatrix[counter]=Distmatrix[i];
				nMovematrix[counter]=Movematrix[i];
				nMSDmatrix[counter]=MSDmatrix[i];
				nEumatrix[counter]=Eumatrix[i];
				nTortmatrix[counter]=Tortmatrix[i];
				counter++;
			}
		}
		Distmatrix = nDistmatrix;
		Movematrix = nMovematrix;
		MSDmatrix = nMSDmatrix;
		Eumatrix = nEumatrix;
		Tortmatrix = nTortmatrix;

		IJ.log("MSDmatrix done!");
		double[] xval = new double[OAi.sizeofOAindices];
		for (int m = 0; m < OAi.sizeofOAindices; m++){
			xval[m] = m;}
	    Plot plot = new Plot("Total Displacement", "dt", "Displacement", xval, Distmatrix[0]);
		// The x range ends at the second-last column, because the last column holds no measure.
		plot.setLimits(0.0,OAi.sizeofOAindices-2, 0.0, maxDist);
		int iter = 1;
		//Create the Displacement Plot
		while (iter < Distmatrix.length){
			plot.addPoints(xval, Distmatrix[iter], Plot.LINE);
			plot.draw();
			iter++;
		}
		
		int k;
	    for (int j = 0; j < OAi.sizeofOAindices; j++){
			double sumd = 0;
	    	k = 0;
	    	for (int i = 0; i < ncounter; i++){
	    		// The >= 0 test leaves out NaN gap entries, since any comparison with NaN is
	    		// false.
	    		if (Distmatrix[i][j] >= 0){
	    		k++;
	    		sumd += Distmatrix[i][j];
	    		}
	    	}
	    	if (k > 0)
	    		AvDis[j] = (sumd/k);
	    	else AvDis[j] = 0;
			sumd = 0;
		}
	    int iter2;
		plot.setLineWidth(2);
		plot.setColor(Color.red);
		plot.addPoints(xval, AvDis, Plot.LINE);
		plot.setColor(Color.black);
		plot.show();
		iter2 = 1;
		//Create the MSD Plot
		Plot plot2 = new Plot("MSD", "dt", "Displacement", xval, MSDmatrix[0]);
	    plot2.setLimits(0.0,OAi.sizeofOAindices-2, 0.0, maxMSD);
		while (iter2 < MSDmatrix.length){
			plot2.addPoints(xval, MSDmatrix[iter2], Plot.LINE);
			plot2.draw();
			iter2++;
		}

		double[] AvMSD = new double[OAi.sizeofOAindices];
		double sumd = 0;
	    for (int j = 0; j < OAi.sizeofOAindices-1; j++){
	    	k = 0;
	    	for (int i = 0; i < MSDmatrix.length; i++){
	    		// Only positive MSDs are averaged, which excludes NaN lags and zeros. sumd is
	    		// reset after each lag.
	    		if (MSDmatrix[i][j] > 0){
	    		k++;
	    		sumd += MSDmatrix[i][j];
	    		}
	    	}
	    	if (k > 0){
	    		AvMSD[j] = (sumd/k);
	    	}
	    	else AvMSD[j] = 0;
			sumd = 0;
		}
		plot2.setLineWidth(2);
		plot2.setColor(Color.red);
		plot2.addPoints(xval, AvMSD, Plot.LINE);
		plot2.setColor(Color.black);
		plot2.show();
		//Create the SpeedHeatMap
		SpeedHeatMap SHM = new SpeedHeatMap();
		// The heat map receives only the kept coordinate rows.
		SHM.run(XMatrix, YMatrix, imp, AvRad, dir, ConvexL);
		
		//Write CSV files
		try
		{
			String outText;
			PrintWriter out = new PrintWriter(dir+"Locations.csv");
			// This first line declares the comma as separator for spreadsheet programs.
			out.println("\"sep=,\"");
			// deepToString gives "[[1.0, 2.0], [3.0, 4.0]]". Removing "[", turning "]," into line
			// breaks and dropping "]]" leaves one row per particle. The X block is written, then
			// blank lines, then the Y block.
			outText = Arrays.deepToString(XMatrix).replace("[", "");
			outText = outText.replace("],", "\n");
			outText = outText.replace("]]", "");
			out.println(outText);
			out.println("\n\n");
			outText = Arrays.deepToString(YMatrix).replace("[", "");
			outText = outText.replace("],", "\n");
			outText = outText.replace("]]", "");
			out.println(outText);
			out.close();

			PrintWriter out2 = new PrintWriter(dir+"MSD.csv");
			out2.println("\"sep=,\"");
			// Trace for rows [4.0, NaN, 0.0] and [1.0, 2.0, 0.0]: after "[" is removed, the final
			// ", 0.0]]" goes and ", 0.0]," becomes a break that starts the next row with 0. NaN
			// becomes empty and spaces vanish, giving "0,4.0," and "0,1.0,2.0". The leading 0
			// stands for lag 0, and this relies on the unwritten last column being 0.0.
			outText = "0,"+Arrays.deepToString(MSDmatrix).replace("[", "");
			outText = outText.replace("[[", "");
			outText = outText.replace(", 0.0]]", "");
			outText = outText.replace(", 0.0],", "\n0,");
			outText = outText.replace("NaN", "");
			outText = outText.replace(" ", "");
			out2.println(outText);
			out2.close();

			PrintWriter out3 = new PrintWriter(dir+"TotalDistance.csv");
			out3.println("\"sep=,\"");
			// Here ", 0.0]" becomes "\n0", and the ", " that follows supplies the comma, which is
			// removed with the other spaces. NaN gap entries stay as the text NaN in this file and
			// in the three below.
			outText = "0,"+Arrays.deepToString(Distmatrix).replace("[", "");
			outText = outText.replace("[[", ",");
			outText = outText.replace(", 0.0]]", "");
			outText = outText.replace(", 0.0]", "\n0");
			outText = outText.replace(" ", "");
			out3.println(outText);
			out3.close();

			PrintWriter out4 = new PrintWriter(dir+"Steps.csv");
			out4.println("\"sep=,\"");
			outText = "0,"+Arrays.deepToString(Movematrix).replace("[", "");
			outText = outText.replace("[[", ",");
			outText = outText.replace(", 0.0]]", "");
			outText = outText.replace(", 0.0]", "\n0");
			outText = outText.replace(" ", "");
			out4.println(outText);
			out4.close();
			
			PrintWriter out5 = new PrintWriter(dir+"EuclidianDistance.csv");
			out5.println("\"sep=,\"");
			outText = "0,"+Arrays.deepToString(Eumatrix).replace("[", "");
			outText = outText.replace("[[", ",");
			outText = outText.replace(", 0.0]]", "");
			outText = outText.replace(", 0.0]", "\n0");
			outText = outText.replace(" ", "");
			out5.println(outText);
			out5.close();
			
			PrintWriter out6 = new PrintWriter(dir+"Tortuosity.csv");
			out6.println("\"sep=,\"");
			outText = "0,"+Arrays.deepToString(Tortmatrix).replace("[", "");
			outText = outText.replace("[[", ",");
			outText = outText.replace(", 0.0]]", "");
			outText = outText.replace(", 0.0]", "\n0");
			outText = outText.replace(" ", "");
			out6.println(outText);
			out6.close();
		} catch (Exception e)
		{
			IJ.log(e.toString());
		}

	}
}
