/*
 * Stores one track as an array of foci indexed by time row, growing it when a row past the end is
 * written.
 */
package DorreVia.Tracking;

public class OAcolumns {

	public FociObject[] col;

	public OAcolumns(int rows){
		col = new FociObject[rows];
	}
	public OAcolumns()
	{
		col= new FociObject[1];
	}
	
	public FociObject get(int row){
		return col[row];
	}
	
	public void addFoci(int time, FociObject FO){
		if(time<col.length)
			col[time] = FO;
		else
		{
			col = resize(time,FO);
		}
	}
	
	public int size(){
		return col.length;
	}
	
	/**
	 * The new length is rows+1 with FO last. From length 3, addFoci(5) gives length 6, with rows 3
	 * and 4 filled by empty FociObjects.
	 */
	public FociObject[] resize(int rows,FociObject FO)
	{
		int l_old=col.length;
		FociObject[] coln=new FociObject[rows+1];
 		
 		for (int x=0;x<rows;x++)
		{
			if(x<l_old)
				coln[x]=col[x];
			else
				coln[x]=new FociObject();
		}
		
		coln[rows]=FO;

 		return coln;
	}
	
	
	
	
	
}
