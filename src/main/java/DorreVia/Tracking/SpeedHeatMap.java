/*
 * Turns tracked focus positions into speed, track-density and direction images, direction
 * histograms, a per-track angle table and a saved set of track polylines, all written into the
 * output directory dir. Each pair of consecutive present points forms a segment of width rad.
 * Every pixel inside a segment gains the segment's pixel length, one count, and red, green and
 * blue amounts set by the segment's angle. The same angles fill one-degree and 45-degree
 * histograms, drawn as rotated bars or kites over radial gradients. The sums are divided by the
 * counts to give per-pixel means. Several ImageJ commands act on the active window or find images
 * by title, so the order of show, run and getImage calls matters.
 */
package DorreVia.Tracking;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Line;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.measure.Calibration;
import ij.plugin.ImageCalculator;
import ij.plugin.RGBStackMerge;
import ij.plugin.frame.RoiManager;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.io.PrintWriter;

import org.apache.commons.lang3.ArrayUtils;

public class SpeedHeatMap {
	static ImagePlus imp10;
	/*
	 * Generates heat maps of speed, track density and direction, plus direction histograms.
	 */
	public void run(float[][] XM, float[][] YM, ImagePlus imp, double rad, String dir, int ConvexL)
	{
					
					Calibration cal = imp.getCalibration();
					// Each accumulator image matches the source image in size, so pixel-scaled
					// track coordinates index it directly; imp2 sums segment lengths, imp3 counts
					// covering segments, and imp5 to imp7 sum the colour amounts.
					ImagePlus imp2=IJ.createImage("summed", "16-bit black", imp.getWidth(), imp.getHeight(), 1);
					ImagePlus imp3=IJ.createImage("Track Heat Map", "16-bit black", imp.getWidth(), imp.getHeight(), 1);
					ImagePlus imp5=IJ.createImage("Red Direction", "16-bit black", imp.getWidth(), imp.getHeight(), 1);
					ImagePlus imp6=IJ.createImage("Green Direction", "16-bit black", imp.getWidth(), imp.getHeight(), 1);
					ImagePlus imp7=IJ.createImage("Blue Direction", "16-bit black", imp.getWidth(), imp.getHeight(), 1);
					ImagePlus imp20=IJ.createImage("All Direction", "16-bit black", imp.getWidth(), imp.getHeight(), 1);
					imp2.setCalibration(cal);
					imp3.setCalibration(cal);
					imp5.setCalibration(cal);
					ImageProcessor ip2=imp2.getProcessor();
					ImageProcessor ip3=imp3.getProcessor();
					ImageProcessor ip5=imp5.getProcessor(); //Used to store the directions each track goes, to be output in the $Direction Map$ 
					ImageProcessor ip6=imp6.getProcessor();
					ImageProcessor ip7=imp7.getProcessor();
					imp20.getProcessor();
					// This separate manager holds one polyline per track; it is saved as
					// TrackSet.zip and passed to CH_tracks before it is closed.
					RoiManager rm2 =new RoiManager(true);
					rm2.setVisible(true);
					
					// One bin per degree: DirHist counts segments and DirHistWeighted adds each
					// segment's truncated pixel length.
					int[] DirHist = new int[360];
					int[] DirHistWeighted = new int[360];
					double[] AvTrackAngles=new double[XM.length];
					double[][] TrackAngles=new double[XM.length][0];
					double[] DeltaAngles = new double[XM.length];


					// Per track, coordinates are scaled to pixels and each segment between
					// consecutive points is painted into the maps. Iterating j downward keeps
					// ArrayUtils.remove indices valid for the points not yet visited.
					// The scaling works on copies, so the caller's XM and YM keep their units,
					// and the mean focus radius is taken in pixels too.
					XM = XM.clone();
					YM = YM.clone();
					// rad is now in pixels, because it sets the Line width and widens the scan box
					// below.
					rad = rad/cal.pixelWidth;
					for (int i=XM.length-1; i>=0; i--) 
					{
						// XMT is a copy of the track that XM[i] points to until the first
						// remove, so later reads of XM[i][j] see pixel units.
						float [] XMT = XM[i] = XM[i].clone();
						float [] YMT = YM[i] = YM[i].clone();
						for (int j=XM[i].length-1;j>=0;j--)
						{
							XMT[j]=XM[i][j]/(float)cal.pixelWidth;
							YMT[j]=YM[i][j]/(float)cal.pixelWidth;
						}
						double SumAngle = 0;
						double SumDAngle = 0;
						int iAngles = 0;
						// One slot per point, but j starts one before the last point, so the last
						// slot is never written and appears as 0 in the CSV.
						TrackAngles[i]=new double[XM[i].length];
						// prAngle starts at 0, so the differences telescope: SumDAngle ends equal
						// to the last angle visited, the earliest segment in the track (angles 30
						// then 50 give 30+20=50).
						double prAngle=0;
						double DAngle;
						for (int j=XM[i].length-2; j>=0; j--) 
						{

							if (XM[i][j]!=0 || YM[i][j]!=0) //Points at the origin are missing positions
							{
								// A missing next point leaves this segment unpainted and its angle
								// NaN, and the missing point is removed from the polygon. One before
								// the last was removed in its own turn, so j+1 may now hold a present
								// point, which stays.
								if(XM[i][j+1]==0 && YM[i][j+1]==0)
								{
									if (XMT[j+1]==0 && YMT[j+1]==0)
									{
										XMT = ArrayUtils.remove(XMT, j+1);
										YMT = ArrayUtils.remove(YMT, j+1);
									}
									TrackAngles[i][j]=Double.NaN; 
								}
								else
								{
									// Truncated pixel length of the step, e.g. a step of (3,4)
									// gives 5.
									int dis = (int)Math.sqrt(((XM[i][j]-XM[i][j+1])*(XM[i][j]-XM[i][j+1])+(YM[i][j]-YM[i][j+1])*(YM[i][j]-YM[i][j+1])));
									//Select the track segment as a line of width rad
									Line.setWidth((int)rad);
									// Line.setWidth is static and affects Lines built after it, so
									// it must run before S1 is created; contains() then covers a
									// band rad pixels wide. The angle uses the truncated integer
									// endpoints, while the line keeps the float ones.
									Line S1 = new Line(XM[i][j],YM[i][j],XM[i][j+1],YM[i][j+1]);
									double angle = S1.getAngle((int)XM[i][j],(int)YM[i][j],(int)XM[i][j+1],(int)YM[i][j+1]);									
									int Radd = 0;
									int Gadd = 0;
									int Badd = 0;
									TrackAngles[i][j]=angle;
									DAngle = angle-prAngle;
									prAngle = angle;
									SumDAngle += DAngle;
									SumAngle +=angle;
									iAngles++;
									// Angle is in (-180,180]; floor(angle)+179 maps -179 to 0 and
									// 180 to 359, and an angle below -179 goes with 180 into 359.
									DirHist[((int)Math.floor(angle)+179+360)%360] += 1;
									DirHistWeighted[((int)Math.floor(angle)+179+360)%360] += dis;
									// Red peaks at 0 degrees, green at 120 and blue at -120, each
									// with 240 at its peak; e.g. 60 gives R=120, G=120, B=0, and
									// -150 gives R=0, G=60, B=180.
									if ((angle>-120 && angle<120)){Radd = (int)(240-2*Math.abs(angle));}
									
									if (angle<0 || angle > 120)
									{
										if (angle>120){Badd=(int)(2*(angle-120));}									
										else if(angle<-120){Badd=(int)(240+2*(120+angle));}									
										else{Badd=(int)(2*Math.abs(angle));}
									}									
									if (angle>0 || angle<-120)
									{
										if (angle<120 && angle>0){Gadd=(int)(2*angle);}									
										else if (angle>0 && angle<180){Gadd=(int)(240-2*(angle-120));}
										else if (angle<-120){Gadd=(int)Math.abs(2*(angle+120));}
									}
									imp2.setRoi(S1); 
									Rectangle R1=S1.getBounds(); 
									//Bounding box that can enclose the ROI, widened by rad
									int kstart=(int) Math.max(R1.x-rad,0);		
									// Clamping to the image keeps every scanned pixel inside the
									// accumulator images; only pixels the wide line contains are
									// changed.
									int kend=(int) Math.min(R1.x+R1.width+rad, imp.getWidth());
									int lstart=(int) Math.max(R1.y-rad,0);
									int lend=(int) Math.min(R1.y+R1.height+rad, imp.getHeight());
									
									for(int k=kstart; k<kend; k++){
										for(int l=lstart; l<lend; l++){
											if(S1.contains(k, l))	
											{ 										
												ip2.set(k,l,dis+ip2.getPixel(k,l)); // Speed Map is SUM of all distances
												ip3.set(k,l,1+ip3.get(k,l)); //Track Density map is the number of tracks
												ip5.set(k,l,Radd+ip5.get(k,l)); //red
												ip6.set(k,l,Gadd+ip6.get(k,l)); //green
												ip7.set(k,l,Badd+ip7.get(k,l)); //blue
											}
										}
									}	
								}
							}
							else
							{
								// A missing start point is removed from the polygon arrays at
								// once, and its angle slot is marked NaN.
								XMT = ArrayUtils.remove(XMT, j);
								YMT = ArrayUtils.remove(YMT, j);
								TrackAngles[i][j]=Double.NaN; 
							}
						}
						// If no segment had two present endpoints, iAngles is 0 and both averages
						// become NaN.
						AvTrackAngles[i] = SumAngle/iAngles;
						DeltaAngles[i] = SumDAngle/iAngles;
						
						// Add track - add at the end of the "for i" cycle in order to create only "clean" tracks (without Not a Number values)
						Roi cRoi = new PolygonRoi(XMT,YMT,XMT.length, Roi.POLYLINE);
						// Naming by i ties each saved polyline to CSV row i, although tracks are
						// added in reverse order.
						cRoi.setName(String.valueOf(i));
						rm2.addRoi(cRoi);
					} //for i
					try {
						// dir must end in a separator; every output file name is joined to it.
						PrintWriter out = new PrintWriter(dir.concat("Angles.csv"));
						// If the file cannot be opened or written, the exception is only logged
						// and the rest of the method still runs.
						out.println("\"sep=,\"");
						out.println("Average Angle"+","+"Average Angle Change"+","+"Angles");
						// Each row holds the average angle, the average change, then every slot of
						// TrackAngles including NaN and the trailing 0, each followed by a comma.
						for (int i=0; i<AvTrackAngles.length; i++)
						{
							out.print(AvTrackAngles[i]);
							out.print(",");
							out.print(DeltaAngles[i]);
							out.print(",");
							for (int j=0; j<TrackAngles[i].length; j++)
							{
								out.print(TrackAngles[i][j]);
								out.print(",");
							}
							out.print("\n");
						}
						out.close();
					} catch (Exception e) {
						IJ.log(e.toString());
					}
					
					int DirHistMax = 0;
					int DirHistWeighMax = 0;
					for (int i=0; i<360; i++)
					{
						if (DirHist[i]>DirHistMax)
						{
							DirHistMax = DirHist[i];
						}
						if (DirHistWeighted[i]>DirHistWeighMax)
						{
							DirHistWeighMax = DirHistWeighted[i];
						}						
					}
					// Halving until the maximum is at most 2000 bounds the plot size; e.g. 5000
					// becomes 2500 then 1250, with HistWeighCor 4 dividing every bar.
					int HistWeighCor = 1;
					while (DirHistWeighMax > 2000)
					{
						DirHistWeighMax = DirHistWeighMax/2;
						HistWeighCor = HistWeighCor*2;
					}
					int HistCor = 1;
					while (DirHistMax > 2000)
					{
						DirHistMax = DirHistMax/2;
						HistCor = HistCor*2;
					}
					
					// Squares of side 2*max+1 leave room for a bar of the scaled maximum length
					// from the centre; PH and PH3 take the bars, PH2 and PH4 the gradients.
					ImagePlus PH=IJ.createImage("Untitled", "8-bit black", DirHistMax*2+1, DirHistMax*2+1, 1);
					ImagePlus PH2=IJ.createImage("Untitled", "RGB black", DirHistMax*2+1, DirHistMax*2+1, 1);
					ImagePlus PH3=IJ.createImage("Untitled", "8-bit black", DirHistWeighMax*2+1, DirHistWeighMax*2+1, 1);
					ImagePlus PH4=IJ.createImage("Untitled", "RGB black", DirHistWeighMax*2+1, DirHistWeighMax*2+1, 1);
					
					int[] DirHistBin = new int[8];
					int[] DirHistWeighBin = new int[8];
					
					// Folds the 360 bins into eight: indices 0–21 and 337–359 both go to bin 0, so
					// with index floor(angle)+179 bin 0 holds angles near ±180.
					for (int i=0; i<360; i++)
					{
						if (i<22){
							 DirHistBin[0] += DirHist[i];
							 DirHistWeighBin[0] += DirHistWeighted[i];				
						}
						else if (i<67){
							 DirHistBin[1] += DirHist[i];
							 DirHistWeighBin[1] += DirHistWeighted[i];									
						}
						else if (i<112){
							 DirHistBin[2] += DirHist[i];
							 DirHistWeighBin[2] += DirHistWeighted[i];				
						}
						else if (i<157){
							 DirHistBin[3] += DirHist[i];
							 DirHistWeighBin[3] += DirHistWeighted[i];									
						}
						else if (i<202){
							 DirHistBin[4] += DirHist[i];
							 DirHistWeighBin[4] += DirHistWeighted[i];									
						}
						else if (i<247){
							 DirHistBin[5] += DirHist[i];
							 DirHistWeighBin[5] += DirHistWeighted[i];									
						}
						else if (i<292){
							 DirHistBin[6] += DirHist[i];
							 DirHistWeighBin[6] += DirHistWeighted[i];									
						}
						else if (i<337){
							 DirHistBin[7] += DirHist[i];
							 DirHistWeighBin[7] += DirHistWeighted[i];									
						}
						else {
							DirHistBin[0] += DirHist[i];
							DirHistWeighBin[0] += DirHistWeighted[i];
						}
					}
					
					int BinHistMax = 0;
					int BinHistWeighMax = 0;
					
					for (int i=0; i<8; i++)
					{
						if (DirHistBin[i]>BinHistMax)
						{
							BinHistMax = DirHistBin[i];
						}
						if (DirHistWeighBin[i]>BinHistWeighMax)
						{
							BinHistWeighMax = DirHistWeighBin[i];
						}						
					}
					int BinWeighCor = 1;
					while (BinHistWeighMax > 2000)
					{
						BinHistWeighMax = BinHistWeighMax/2;
						BinWeighCor = BinWeighCor*2;
					}
					int BinCor = 1;
					while (BinHistMax > 2000)
					{
						BinHistMax = BinHistMax/2;
						BinCor = BinCor*2;
					}				
					
					ImagePlus PH5=IJ.createImage("Untitled", "RGB black", BinHistMax*2+1, BinHistMax*2+1, 1);
					ImagePlus PH6=IJ.createImage("Untitled", "RGB black", BinHistWeighMax*2+1, BinHistWeighMax*2+1, 1);
					ImagePlus PH7=IJ.createImage("Untitled", "8-bit black", BinHistMax*2+1, BinHistMax*2+1, 1);
					ImagePlus PH8=IJ.createImage("Untitled", "8-bit black", BinHistWeighMax*2+1, BinHistWeighMax*2+1, 1);
													
					// The gradients take their tones from these two colours; the colours are then
					// reset to white on black because the later Clear and Fill steps draw with
					// them.
					IJ.setForegroundColor(100,100,100);
					IJ.setBackgroundColor(255,255,255);
					IJ.run(PH2,"Radial Gradient", "");
					IJ.run(PH4,"Radial Gradient", "");
					IJ.run(PH5,"Radial Gradient", "");
					IJ.run(PH6,"Radial Gradient", "");
					IJ.setForegroundColor(255,255,255);
					IJ.setBackgroundColor(0, 0, 0);
					
					IJ.run(PH,"Select All","");
					IJ.run(PH,"Clear","slice");	

					for (int i=0; i<360; i++)
					{
						if (DirHist[i]!=0)
						{
							// Integer division drops any bin whose count is below HistCor, so such
							// bins draw nothing.
							if(DirHist[i]/HistCor>0)
							{				
								// Each bar is a 5-pixel-high rectangle whose length is the scaled
								// count, rotated by index+1 degrees and filled white.
								IJ.run(PH,"Specify...", "width="+DirHist[i]/HistCor+" height=5 x="+(DirHistMax+1)+" y="+(DirHistMax+1));
								IJ.run(PH,"Rotate...","rotate angle="+(i+1));
								IJ.run(PH,"Fill", "slice");
							}
						}
						if (DirHistWeighted[i]!=0)
						{
							if (DirHistWeighted[i]/HistWeighCor > 0)
							{
								IJ.run(PH3,"Specify...", "width="+DirHistWeighted[i]/HistWeighCor+" height=5 x="+(DirHistWeighMax+1)+" y="+(DirHistWeighMax+1));
								IJ.run(PH3,"Rotate...","rotate angle="+(i+1));
								IJ.run(PH3,"Fill", "slice");
							}
						}
					}
					IJ.run(PH,"Rotate... ", "angle=180 grid=1 interpolation=Bilinear");
					IJ.run(PH3,"Rotate... ", "angle=180 grid=1 interpolation=Bilinear");
		
					for (int i=0; i<8; i++)
					{
						if (DirHistBin[i] != 0)
						{
							// A kite with its tip at the scaled count along +x from the centre,
							// and side points at the same length a fixed angle above and below,
							// rotated by 45 degrees per bin.
							int xoff = (int)(Math.cos(0.4084070449666731)*DirHistBin[i]/BinCor);
							int yoff = (int)(Math.sin(0.4084070449666731)*DirHistBin[i]/BinCor);
							int[] xps={BinHistMax+1,BinHistMax+1+xoff,BinHistMax+1+DirHistBin[i]/BinCor,BinHistMax+1+xoff,BinHistMax+1};
							int[] yps={BinHistMax+1,BinHistMax+1-yoff,BinHistMax+1,BinHistMax+1+yoff,BinHistMax+1};
							PH7.setRoi(new PolygonRoi(xps,yps,5,Roi.POLYGON));
							IJ.run(PH7,"Rotate...","rotate angle="+i*45);
							IJ.run(PH7,"Fill", "slice");
						}
						if (DirHistWeighBin[i] != 0)
						{
							int xoff = (int)(Math.cos(0.4084070449666731)*DirHistWeighBin[i]/BinWeighCor);
							int yoff = (int)(Math.sin(0.4084070449666731)*DirHistWeighBin[i]/BinWeighCor);
							int[] xps={BinHistWeighMax+1,BinHistWeighMax+1+xoff,BinHistWeighMax+1+DirHistWeighBin[i]/BinWeighCor,BinHistWeighMax+1+xoff,BinHistWeighMax+1};
							int[] yps={BinHistWeighMax+1,BinHistWeighMax+1-yoff,BinHistWeighMax+1,BinHistWeighMax+1+yoff,BinHistWeighMax+1};
							PH8.setRoi(new PolygonRoi(xps,yps,5,Roi.POLYGON));
							IJ.run(PH8,"Rotate...","rotate angle="+i*45);
							IJ.run(PH8,"Fill", "slice");
						}
					}
					// Clearing the selection makes the rotation apply to the whole image instead
					// of the last kite.
					IJ.run(PH7,"Select None","");
					IJ.run(PH7,"Rotate... ", "angle=180 grid=1 interpolation=Bilinear");
					IJ.run(PH8,"Select None","");
					IJ.run(PH8,"Rotate... ", "angle=180 grid=1 interpolation=Bilinear");

					ImageCalculator ic = new ImageCalculator();
					// Without "create", AND writes into the first image, so PH and PH3 keep the
					// bars in the gradient tones; in the binned pairs the gradient comes first, so
					// PH5 and PH6 hold the results that are saved.
					ic.run("AND",PH,PH2);
					IJ.run(PH, "8-bit", "");
					IJ.run(PH, "Enhance Contrast", "saturated=0.0");
					IJ.run(PH, "Fire", "");
					IJ.saveAs(PH,"Tiff", dir+"Direction_Histogram.tif");
					
					ic.run("AND",PH3,PH4);
					IJ.run(PH3, "8-bit", "");
					IJ.run(PH3, "Enhance Contrast", "saturated=0.0");
					IJ.run(PH3, "Fire", "");
					IJ.saveAs(PH3,"Tiff", dir+"Weighted_Direction_Histogram.tif");
					
					ic.run("AND",PH5,PH7);
					IJ.run(PH5, "8-bit", "");
					IJ.run(PH5, "Enhance Contrast", "saturated=0.0");
					IJ.run(PH5, "Fire", "");
					IJ.saveAs(PH5,"Tiff", dir+"Binned_Direction_Histogram.tif");
					
					ic.run("AND",PH6,PH8);
					IJ.run(PH6, "8-bit", "");
					IJ.run(PH6, "Enhance Contrast", "saturated=0.0");
					IJ.run(PH6, "Fire", "");
					IJ.saveAs(PH6,"Tiff", dir+"Binned_Weighted_Direction_Histogram.tif");
					
					// Saved before Convexes gets the manager, and before rm2 is closed at the end.
					rm2.runCommand("Save", dir+"TrackSet.zip"); //Save all the tracks
					CH_tracks ct = new CH_tracks();
					ct.Convexes(ConvexL, rm2,dir);
					
					// Contrast and LUT change only the display, so the divisions below still use
					// the raw sums and counts.
					IJ.run(imp2, "Enhance Contrast", "saturated=0.0");
					IJ.run(imp3, "Enhance Contrast", "saturated=0.0");
					IJ.run(imp2,"Fire", "");
					IJ.run(imp3,"Fire", "");

					ic = new ImageCalculator();
					// Per-pixel mean segment length: a pixel covered by segments of length 4 and 6
					// gets 10/2=5.
					ImagePlus imp11=ic.run("Divide create 32-bit", imp2, imp3);
					
					// Dividing the colour sums by the count gives mean channel values between 0
					// and 240, which the display range below maps to full scale.
					imp5=ic.run("Divide create 32-bit", imp5, imp3);
					imp6=ic.run("Divide create 32-bit", imp6, imp3);
					imp7=ic.run("Divide create 32-bit", imp7, imp3);
					imp20=ic.run("Divide create 32-bit", imp20, imp3);
					IJ.setMinAndMax(imp5, 0, 240);
					IJ.setMinAndMax(imp6, 0, 240);
					IJ.setMinAndMax(imp7, 0, 240);
					// Divide with create makes new images, so the titles are set again.
					imp5.setTitle("Red Direction");
					imp6.setTitle("Green Direction");
					imp7.setTitle("Blue Direction");
					
					//Set up direction wheel
					ImagePlus imp10=IJ.createImage("wheel", "8-bit black", 100, 100, 1);
					// Inside distance 50 of the centre, each pixel's value follows its polar angle
					// scaled to 0–255, which the Spectrum LUT then shows as a hue.
					IJ.run(imp10, "Macro...", "code=[if (d>=00 && d<=50) v=floor(a*256/2/PI)]");		
					// Spectrum acts on the active image, so the wheel must be shown first.
					imp10.show();
					IJ.run("Spectrum");	
					IJ.run(imp10, "RGB Color", "");
			   		 
			        ImagePlus msk=IJ.createImage("mask", "8-bit black", 100, 100, 1);		        
					// The mask keeps a disk without its centre pixel and rim; AND with it blacks
					// out the rest of the wheel.
					IJ.run(msk, "Macro...", "code=[if (d>00 && d<50) v=255]");
					IJ.run(msk, "RGB Color", "");		        
			        ic = new ImageCalculator();
			        imp10=ic.run("AND",imp10,msk);    		
					// Retrieves the active window, which is the shown wheel, titled "wheel".
					imp10=IJ.getImage();
					
    				imp20.show();
					ImagePlus stack[] = {imp5,imp6,imp7};
					ImagePlus rgb = RGBStackMerge.mergeChannels(stack, false);
					
			        rgb.show();
			        // Stack to RGB opens a new image that becomes active, which is why getImage
			        // below returns it.
			        IJ.run(rgb, "Stack to RGB", "");
				    ImagePlus imp9=IJ.getImage();
				    
				    // The wheel is found by its window title, so it must still be open as "wheel";
				    // it is drawn at the top-left corner with zero pixels transparent.
				    IJ.run(imp9,"Add Image...", "image=wheel x=0 y=0 opacity=100 zero");
				    rgb.hide();
				    rgb.close();
					IJ.saveAs(imp3, "Tiff", dir+"TrackHeatMap.tif");
					
					IJ.run(imp11, "Enhance Contrast", "saturated=0.0");
					IJ.run(imp11, "Fire", "");
					imp11.setTitle("Speed Map");
					imp9.setTitle("Direction Map");
					IJ.saveAs(imp11, "Tiff", dir+"SpeedMap.tif");
					IJ.saveAs(imp9, "Tiff", dir+"DirectionMap.tif");
					imp9.hide();
					
					//close windows
					rm2.close();
					// The wheel in imp10 is only hidden at the end, not closed.
					msk.hide();
					imp20.hide();
					imp11.close();
					imp3.close();
					imp5.close();
					imp6.close();
					imp7.close();
					imp9.close();
					msk.close();

					imp10.hide();
					
	} // END MAIN PLUGIN 
}
