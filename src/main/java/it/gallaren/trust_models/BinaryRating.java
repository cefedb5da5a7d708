/*
 * A rating whose value is a KInteger restricted to 0 or 1. The checked constructor and setValue
 * reject any other number or type with MalformedRateValueException, leaving the previous value in
 * place.
 */
package it.gallaren.trust_models;

import klava.KInteger;
import klava.TupleItem;

public class BinaryRating extends Rating {	

	/**
	 * The no-argument constructor skips the 0/1 check and stores a default KInteger.
	 */
	public BinaryRating() {
		value = new KInteger();
	}
	
	public BinaryRating(KInteger value) throws MalformedRateValueException  {
	
		if (value.intValue() == 0 || value.intValue() == 1)
			this.value = value;
		else {
			throw new MalformedRateValueException("The rate value "+value+" is not binary.");
		}
	}
	
	public void setValue(TupleItem value) throws MalformedRateValueException {
		
		if (value instanceof KInteger) {
		
			KInteger int_value = (KInteger) value; 
			if (int_value.intValue() == 0 || int_value.intValue() == 1)
				this.value = int_value;
			else {
				throw new MalformedRateValueException("The rate value "+value+" is not binary.");
			}
		}
		else 
			throw new MalformedRateValueException("The type of the rate value "+value+" is not KInteger.");
	}
	
	public String toString() {
		return value.toString();
	}
}
