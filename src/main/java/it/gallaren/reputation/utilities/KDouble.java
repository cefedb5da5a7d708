package it.gallaren.reputation.utilities;

import klava.KlavaException;
import klava.TupleItem;

/**
 * A tuple item holding a double, in the pattern of klava.KInteger. A KDouble built with no value
 * is formal, and a match fills it. Klava sends it as its class name and toString(), and rebuilds
 * it with the no-arg constructor and setValue(String).
 */
public class KDouble implements TupleItem {

	private static final long serialVersionUID = 1L;

	public Double value;

	public KDouble() {
		value = null;
	}

	public KDouble(double value) {
		this.value = Double.valueOf(value);
	}

	public double doubleValue() {
		return value != null ? value.doubleValue() : 0;
	}

	public boolean isFormal() {
		return value == null;
	}

	public void setValue(Object o) {
		value = ((KDouble) o).value;
	}

	public void setValue(String s) throws KlavaException {
		try {
			value = Double.valueOf(s);
		} catch (NumberFormatException e) {
			throw new KlavaException("KDouble: " + s);
		}
	}

	public boolean equals(Object o) {
		return (o instanceof KDouble) && value != null && value.equals(((KDouble) o).value);
	}

	public Object duplicate() {
		KDouble d = new KDouble();
		d.value = value;
		return d;
	}

	public String toString() {
		return value != null ? value.toString() : "!KDouble";
	}
}
