package DorreVia.Tracking;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The index twin of ObjectArray: OAi[i][j] is the FOindex (1-based) of the focus that
 * ObjectArray holds at frame i, object j, and 0 where there is none. Columns start at length 1
 * and grow as OAcolumns do.
 */
public class OAindices {
	int OAi[][];
	public int sizeofOAindices;
	//Constructors
	public OAindices(int no_time) {
		// Each column starts as one slot holding 0, so size(i) is 1 before anything is stored.
		OAi = new int[no_time][1];
		sizeofOAindices = no_time;
	}
	//True only where an index is stored
	public boolean get(int i, int j) {
		try {
			return OAi[i][j] != 0;
		}
		catch (IndexOutOfBoundsException e) {
			return false;
		}
	}
	//Get the stored index
	public int getreal(int i, int j) {
		return OAi[i][j];
	}
	//Set function; writing past the end grows the column to j+1 entries, padded with 0
	public void set(int i, int j, int index) {
		if (j >= OAi[i].length)
			OAi[i] = Arrays.copyOf(OAi[i], j+1);
		OAi[i][j] = index;
	}
	//Add function
	public void add(int i, int index) {
		set(i, OAi[i].length, index);
	}
	//Size of specified column
	public int size(int i) {
		return OAi[i].length;
	}
	//Find the positions in the specified column that hold the given index
	public Integer[] find(int column, int index) {
		List<Integer> tmp = new ArrayList<Integer>(1);
		for (int counter=0; counter<OAi[column].length; counter++) {
			if (OAi[column][counter] == index)
				tmp.add(counter);
		}
		return tmp.toArray(new Integer[tmp.size()]);
	}
	//Pads all columns with 0 to the length of the given column
	public void resize(int beginAt) {
		int maxSize = OAi[beginAt].length;
		for (int i = 0; i < sizeofOAindices; i++) {
			if (OAi[i].length < maxSize)
				OAi[i] = Arrays.copyOf(OAi[i], maxSize);
		}
	}
}
