/*
 * Holds one detected focus: its 1-based record index, position, frame and optional ROI, plus grid
 * cell indices ii and jj set through setcoords. Constructors without z leave it 0, and those
 * without a ROI leave it null.
 */
package DorreVia.Tracking;

import ij.gui.Roi;

public class FociObject {

	int FOindex;
	double x_coord;
	double y_coord;
	double z_coord;
	public int ii;
	public int jj;
	double frame;
	Roi roi;
	
	public FociObject(int FOindex, double x_coord, double y_coord, double frame, Roi roi){
		this.FOindex=FOindex;
		this.x_coord=x_coord;
		this.y_coord=y_coord;
		this.frame=frame;
		this.roi=roi;
	}
	public FociObject(int FOindex, double x_coord, double y_coord, double z_coord, double frame, Roi roi){
		this.FOindex=FOindex;
		this.x_coord=x_coord;
		this.y_coord=y_coord;
		this.z_coord=z_coord;
		this.frame=frame;
		this.roi=roi;
	}
	public FociObject(int FOindex, double x_coord, double y_coord, double z_coord, double frame){
		this.FOindex=FOindex;
		this.x_coord=x_coord;
		this.y_coord=y_coord;
		this.z_coord=z_coord;
		this.frame=frame;
	}
	public FociObject(int FOindex, double x_coord, double y_coord, double frame){
		this.FOindex=FOindex;
		this.x_coord=x_coord;
		this.y_coord=y_coord;
		this.frame=frame;
	}
	/**
	 * An empty instance, used as filler by OAcolumns when a column grows past unfilled rows.
	 */
	public FociObject(){
	}
	
	public int getobj(){
		return FOindex;
	}
	
	public double getx(){
		return x_coord;
	}
	
	public double gety(){
		return y_coord;
	}
	
	public double getz(){
		return z_coord;
	}
	
	public double getfr(){
		return frame;
	}
	
	void setcoords(int i, int j){
		this.ii=i;
		this.jj=j;
	}
	
}
