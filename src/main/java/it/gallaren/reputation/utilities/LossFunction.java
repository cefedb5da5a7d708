/*
 * Abstract base for losses that compare a true and an inferred distribution, in Vector and array
 * forms, with a static helper for the probability of a run of binary ratings.
 */
package it.gallaren.reputation.utilities;

import it.gallaren.trust_models.Rating;

import java.util.Vector;

import klava.KInteger;

/*------------------------------------------------------------------
 * LossFunction
 *------------------------------------------------------------------
 * Abstract class to be implemented to provide different
 * loss functions
 *------------------------------------------------------------------
 *------------------------------------------------------------------*/

public abstract class LossFunction {

	public LossFunction() {
		super();
	}
	
	public abstract double computeLoss(Vector<Double> trueTheta, Vector<Double> inferredTheta);
	public abstract double computeLoss(double[] trueTheta, double[] inferredTheta);
	
	/**
	 * Multiplies theta for each rating of value 1 and 1 - theta for any other value, so an empty
	 * vector gives 1. Example: ratings 1, 0, 1 with theta 0.8 give 0.128. Each value must be a
	 * KInteger.
	 */
	public static double computeObservableProbability(Vector<Rating> ratings, double theta){
		
		double probability = 1d;
		int rating_value = 0;
		for (int i = 0; i < ratings.size(); i++) {
			rating_value = ((KInteger) ratings.get(i).getValue()).intValue();
			if (rating_value == 1)
				probability *= theta;
			else
				probability *= 1 - theta;		
		}			
		return probability;
	}

}
