package DorreVia.Tracking;

/**
 * A candidate predecessor met in the neighbour search, at grid cell (aa,bb); Neighbours sort
 * nearest first.
 */
public class Neighbour implements Comparable<Neighbour> {
	FociObject F;
	double distance;
	int aa;
	int bb;

	public Neighbour(FociObject F, double distance, int aa, int bb){
		this.F=F;
		this.distance=distance;
		this.aa=aa;
		this.bb=bb;
	}

	public FociObject getF(){
		return F;
	}

	public double getdist(){
		return distance;
	}

	/**
	 * Equal distances compare as 0, so ties are not broken by cell or focus.
	 */
	public int compareTo(Neighbour N){
		return Double.compare(distance, N.distance);
	}
}
