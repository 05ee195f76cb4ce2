/*
 * Links detected foci across frames into tracks. Each frame gets a TimePoint grid whose alist cell
 * (floor x, floor y) holds that frame's focus. For each focus, earlier frames are searched in
 * growing square rings up to gapRange frames back. The neighbours found are sorted by gap-weighted
 * distance, and one to three are picked depending on the focus's area relative to the mean. The
 * focus is then linked into the per-frame rows of OA (foci) and OAi (record indices), where each
 * column is a track. Both tables then go to PlotDataJoost and PlotData.
 */
package DorreVia.Tracking;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Roi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class FociTrackingNew {
		
		
	public  static void trackmyFoci(data Data) 
	{
		
		double[] area = Data.area;
		double[] x_coord = Data.x;
		double[] y_coord = Data.y;
		double[] frame = Data.frame;

		Roi[] rois = Data.rois;
		String ColorSet = Data.ColorSet;
		ImagePlus imp = Data.imp;
		
		double x_coordmax = 0;
		double y_coordmax = 0;
		int framemax = 0;
		double areasum = 0;
		int MinTrack = Data.MinTrack;
		int ConvexL = Data.ConvexL;
		double GapCor = Data.GapCor;
		
		for (int i = 0; i<x_coord.length; i++){

			if (x_coord[i] > x_coordmax)
				x_coordmax = x_coord[i];
			if (y_coord[i] > y_coordmax)
				y_coordmax = y_coord[i];
			if (frame[i] > framemax)
				framemax = (int) frame[i];
			areasum = areasum+area[i];
		}

		// With a mean area of 20, AvRad = √(20/π) ≈ 2.52, two_foci = 30 and three_foci = 45.
		double AvArea = areasum/area.length;
		double AvRad = Math.sqrt(AvArea/Math.PI);
		double two_foci= 1.5*areasum/area.length;
		double three_foci = 1.5*two_foci;

		// Frames are 1-based, so frame f lives in t[f-1]. Grid size floor(max)+1 fits every
		// floored coordinate; two foci of one frame in the same cell leave only the later one.
		TimePoint[] t=new TimePoint[framemax];	

		for (int i=0; i<framemax; i++)
			t[i]=new TimePoint((int)Math.floor(x_coordmax)+1, (int)Math.floor(y_coordmax)+1);

		// The grid is filled for all frames before tracking, so backward searches can read any
		// earlier frame.
		for (int i = 0; i<frame.length; i++)
			t[(int)frame[i]-1].alist[(int)Math.floor(x_coord[i])][(int)Math.floor(y_coord[i])] = new FociObject(i+1, x_coord[i], y_coord[i], frame[i], rois[i]);

		int delx = (int)Math.floor(x_coordmax);
		int dely = (int) Math.floor(y_coordmax);

		int startiter = (int) frame[0]; 
		int enditer = framemax;
		int rangesize = Data.trackRange;
		int gapRange = Data.gapRange;


		int objnum = 0;

		ObjectArray OA = new ObjectArray(enditer);
		OAindices OAi = new OAindices(enditer);

		int qqq;

		OA.resize(startiter-1);
		OAi.resize(startiter-1);

		for(int iter=startiter;iter<=enditer;iter++){

			for (qqq = 0; qqq<frame.length; qqq++){
				if (frame[qqq]==iter){
					if (iter==0){
						objnum++;
					}
					else
					{
						FociObject CurrentFoci = new FociObject(qqq+1,x_coord[qqq], y_coord[qqq], frame[qqq], rois[qqq]);							// create a FociObject from the current data point
						int ii = (int) Math.floor(x_coord[qqq]);
						int jj = (int) Math.floor(y_coord[qqq]);

						//look if the foci are already tracked from earlier time points

						//define parameters for the neigbour search
						int neighbour=0;			//true(1) for succesful neighbour search			
						int spaceindex =-1;			//which timepoint is searched
						int curSp=0;				//used as timepointindex in Neighbour search
						int range = 1;				//search range in pixels (roi size etc)

						DistanceVector[] dist =new DistanceVector[10]; //distance between two foci
						int distsize=0;				// number of nearest neighbours 
						ArrayList<Neighbour> distancelist = new ArrayList<Neighbour>();

						int tt,aa,bb; //for loops

						// Frames are scanned from the previous one backward to gapRange frames
						// back, and finding a neighbour stops the search. The frame[qqq]+tt>=1
						// test keeps the lookup from going before frame 1. Each ring checks only
						// its border cells, plus the centre at range 1, so no cell is read twice.
						for(tt=spaceindex;tt>=-gapRange;tt--)
						{
							while(neighbour==0 && frame[qqq]+tt>=1){
								for(aa=ii-range;aa<=ii+range;aa++)
								{for(bb=jj-range;bb<=jj+range;bb++)
								{
									if (aa>=0 && bb>=0 && aa<=delx && bb<=dely)
									{
										if (aa==ii && bb==jj || aa==ii-range || aa==ii+range || bb==jj-range || bb==jj+range)
										{
											FociObject F = t[(int) (frame[qqq]+tt)-1].alist[aa][bb];
											if (F!=null)
											{
												//calculate distance
												double del_x = x_coord[qqq]-F.x_coord;
												double del_y = y_coord[qqq]-F.y_coord;
												// Distance is multiplied by the frame gap, so a
												// focus 3 px away two frames back scores 6.
												double distance = Math.sqrt((del_x*del_x) + (del_y*del_y))*(-tt);
												Neighbour N = new Neighbour(F,distance,aa,bb);
												distancelist.add(N);
												neighbour=1;
												curSp=tt;												
											}
										}
									}
								}}
								range++;
								// The ring limit grows with the gap. With trackRange 5, GapCor 1.2
								// and tt=-2, rings 1 to 12 are tried before range resets and the
								// next frame back is searched.
								if (range>(int) (rangesize*(-tt)*GapCor)){
									range=1;
									break;
								}
							}
						}

						if (neighbour==1)
						{
							// Nearest first, so get(0) is the nearest candidate.
							Collections.sort(distancelist);
							distsize = distancelist.size();

							FociObject[] posobj= new FociObject[0];

							//define maximum number of foci for one point
							if (distsize>1)
							{
								// The candidate count follows area. Below two_foci, one neighbour
								// is kept. Below three_foci, or with exactly two candidates, two
								// are kept; dist always has length 10, so that test reduces to the
								// area check. Otherwise three are kept. With mean 20 and area 35,
								// two of four candidates are linked.
								if (area[qqq]<two_foci)
								{
									posobj=new FociObject[1];
									posobj[0]=distancelist.get(0).getF();
								}
								else if((area[qqq]<three_foci && dist.length>1) || distsize==2)
								{
									posobj=new FociObject[2];
									posobj[0]=distancelist.get(0).getF();
									posobj[1]=distancelist.get(1).getF();
								}
								else if (distsize>2)
								{
									posobj=new FociObject[3];
									posobj[0]=distancelist.get(0).getF();
									posobj[1]=distancelist.get(1).getF();
									posobj[2]=distancelist.get(2).getF();
								}
							}
							else {
								posobj=new FociObject[1];
								posobj[0]= distancelist.get(0).getF();
							}

							Integer[] indicesOAi=new Integer[0];
							for(int m=0; m<posobj.length;m++)
							{
								// Row iter+curSp-1 is the neighbour's frame minus one; curSp is
								// negative. No match starts a new track, one match extends that
								// track, and several matches are treated as fusing tracks.
								indicesOAi=OAi.find(iter+curSp-1,posobj[m].FOindex);
								if (indicesOAi.length>0)
								{
									if(indicesOAi.length==1)
									{
										if (OAi.get(iter-1,indicesOAi[0])==false)
										{
											OAi.set(iter-1,indicesOAi[0],CurrentFoci.FOindex);
											OA.set(iter-1,indicesOAi[0],CurrentFoci);
										}
										else if(curSp<=-1)	//if two foci are switched -> change?
										{
											// When the track's current row is already filled, the
											// new focus's distance to the neighbour is compared
											// with the existing entry's distance to the same
											// earlier point. The closer one keeps the slot, and
											// the other starts a new column.
											double x_cur = OA.getreal(iter-1,indicesOAi[0]).x_coord;
											double y_cur = OA.getreal(iter-1,indicesOAi[0]).y_coord;
											double x_1 = OA.getreal(iter+curSp-1,indicesOAi[0]).x_coord;
											double y_1 = OA.getreal(iter+curSp-1,indicesOAi[0]).y_coord;


											double del_xold = (x_cur-x_1)*(x_cur-x_1);
											double del_yold = (y_cur-y_1)*(y_cur-y_1);
											double dist_old = Math.sqrt(del_xold+del_yold);
											if(distancelist.get(m).getdist() < dist_old)
											{
												OA.add(iter-1,OA.getreal(iter-1, indicesOAi[0]));
												OA.set(iter-1, indicesOAi[0],CurrentFoci);
												OAi.add(iter-1,OAi.getreal(iter-1, indicesOAi[0]));
												OAi.set(iter-1, indicesOAi[0], CurrentFoci.FOindex);
											}
											else {
												OA.add(iter-1,CurrentFoci);
												OAi.add(iter-1,CurrentFoci.FOindex);
											}
										}
										else{
											OA.add(iter-1,CurrentFoci);
											OAi.add(iter-1,CurrentFoci.FOindex);
										}
									}
									else //there is a possibility of 2 foci fusing
									{
										// For each candidate track, theta is the angle at the
										// current focus between the track's points in the
										// neighbour frame and the frame before, stored as its
										// deviation from 90°; 100° gives 10°. If the focus
										// coincides with either point, theta becomes NaN and that
										// track is never chosen.
										double[] theta= new double[indicesOAi.length];
										double x_now, y_now, x_prev, y_prev, vector1, vector2, dot;

										for(int kk=0;kk<indicesOAi.length;kk++)
										{
											x_now=OA.getreal(iter+curSp-1,indicesOAi[kk]).x_coord;
											y_now=OA.getreal(iter+curSp-1,indicesOAi[kk]).y_coord;
											x_prev=OA.getreal(iter+curSp-2,indicesOAi[kk]).x_coord;
											y_prev=OA.getreal(iter+curSp-2,indicesOAi[kk]).y_coord;
											// vector 1 & 2 determine length of vectors 
											vector1 = Math.sqrt((x_coord[qqq]-x_now)*(x_coord[qqq]-x_now)+ (y_coord[qqq]-y_now)*(y_coord[qqq]-y_now));
											vector2 = Math.sqrt((x_coord[qqq]-x_prev)*(x_coord[qqq]-x_prev)+ (y_coord[qqq]-y_prev)*(y_coord[qqq]-y_prev));
											dot = (x_now-x_coord[qqq])*(x_prev-x_coord[qqq])+ (y_now-y_coord[qqq])*(y_prev-y_coord[qqq]);
											theta[kk]=Math.acos(dot/(vector1*vector2));
											theta[kk]=Math.abs(theta[kk] - Math.PI/2);
										}

										double[] thetaori = theta.clone(); //without arraysorting for later use
										Arrays.sort(theta);

										// Every track tied for the smallest deviation receives the
										// focus.
										for(int sorter=0; sorter<theta.length;sorter++)
										{
											// new line creations
											if (thetaori[sorter]==theta[0])
											{
												OA.set(iter-1,indicesOAi[sorter],CurrentFoci);
												OAi.set(iter-1,indicesOAi[sorter],CurrentFoci.FOindex);
											}
										}
									}
								}
								else
								{
									// No existing track holds the neighbour, so a new two-point
									// track is started in the neighbour's frame and the current one.
									OA.add(iter+curSp-1,posobj[m]);
									OAi.add(iter+curSp-1,posobj[m].FOindex);
									OA.add(iter-1,CurrentFoci);
									OAi.add(iter-1,CurrentFoci.FOindex);
								}
							} //for loop m
						}  
						// Once every record is counted, the break leaves this frame's record scan
						// and skips the resize below.
						objnum++;
						if (objnum == frame.length){							
							IJ.log(""+frame.length+", "+objnum);
							break;
						}
					} 

					OA.resize(iter-1);
					OAi.resize(iter-1);

				} // frame
			}//qqq
		}// framemax
		
		IJ.log("Tracking done!");
		
		// Both plots read the same OAi and OA tables; PlotData also gets the mean radius, minimum
		// track length and convex window length.
		PlotDataJoost.plot(OAi, OA, ColorSet, imp);
		PlotData.plot(OAi, OA,Data.directory, imp, AvRad, MinTrack, ConvexL);
	}	
}
