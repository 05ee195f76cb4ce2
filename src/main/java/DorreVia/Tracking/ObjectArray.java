package DorreVia.Tracking;

import ij.IJ;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one OAcolumns per time frame, so OA[i] is frame i and index j within it is one tracked
 * object. Callers pass (frame, object) in that order.
 */
public class ObjectArray {
	OAcolumns OA[]; //The second dimension of an array doesn't have to be of a fix length, because OA holds OAcolumns classes, which has a series of FociObjects. Each OAcolumns represents an object over the course of the experiment.
	int sizeofOA;
    //Constructors
	public ObjectArray(int no_time) {
		OA = new OAcolumns[no_time];
		for (int counter = 0; counter < no_time; counter++) {
			OA[counter] = new OAcolumns();
		}
		sizeofOA = no_time;
	}
	//Get boolean value (needed to prevent exceptions)
	public boolean get(int i, int j) {
		try {
			OA[i].get(j);
			if(OA[i].get(j) == null) { //If no error occurred, check if the position is null
				return false;
			}
			else {
				getreal(i,j);
				return true;
			}
		}
		catch (IndexOutOfBoundsException e) {
			return false;
		}
	}
	//Get the corresponding fociobject
	public FociObject getreal(int i, int j) {
		return OA[i].get(j);
	}
	//Add function
	public void add(int i, FociObject foci) {
		// Appends at the current end of column i, so the new object gets index size(i).
		OA[i].addFoci(OA[i].size(), foci);
	}
	//Set function
	public void set(int i, int j, FociObject foci) {
		OA[i].addFoci(j, foci);
	}
	//Size of specified column
	public int size(int i) {
		return OA[i].size();
	}

   //Find the positions in the specified column that hold the given object
	public Integer[] find(int column, FociObject o) {
		List<Integer> tmp = new ArrayList<Integer>(1);
		for (int counter=0; counter<OA[column].size(); counter++) {
			// Matches by reference, not by value; an equal but separate FociObject is not found.
			if (OA[column].get(counter) == o)
				tmp.add(counter);
		}
		return tmp.toArray(new Integer[tmp.size()]);
	}
	//Print OA
	public void print() {
		for (int counter = 0; counter < sizeofOA; counter++) {
			for (int counter2 =0; counter2 < size(counter); counter2++) {
				if (get(counter,counter2))
					IJ.log("" + OA[counter].get(counter2).x_coord + " " + OA[counter].get(counter2).y_coord);
				else
					IJ.log(" blank ");
			}
		IJ.log("\n");
		}
	}
	
	/**
	 * Columns already longer than column beginAt are left as they are; shorter ones get empty
	 * FociObjects until they reach its length.
	 */
	public void resize(int beginAt) { //Pads all columns to the length of the given column
		int maxSize = OA[beginAt].size();
		for (int i = 0; i < sizeofOA; i++) {
			for(int j = OA[i].size(); j < maxSize; j++) {
				OA[i].addFoci(j, new FociObject());
			}
		}
	}
}
