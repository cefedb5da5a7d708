/*
 * Base for ratings, holding a tuple value and a timestamp parsed from a KString; compareTo orders
 * ratings by timestamp, descending.
 */
package it.gallaren.trust_models;

import klava.KString;
import klava.TupleItem;

public abstract class Rating implements Comparable<Rating>{

	protected TupleItem value;
	protected long timestamp;

	abstract public void setValue(TupleItem value) throws MalformedRateValueException;

	public TupleItem getValue() {
		return value;
	}

	public void setTime(KString time) {
		// Long.parseLong throws NumberFormatException if the string is not a plain decimal long.
		this.timestamp = Long.parseLong(time.toString());
	}
	
	public long getTime() {
		return this.timestamp;
	}

	// Newer ratings sort first.
	public int compareTo(Rating o) {
		if (this.getTime() == o.getTime())
			return 0;
		else {
			if (this.getTime() < o.getTime()) {
				return 1;
			} else
				return -1;
		}
	}
}
