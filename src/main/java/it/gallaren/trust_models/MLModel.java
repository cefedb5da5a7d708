package it.gallaren.trust_models;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;

import java.io.Serializable;
import java.util.Vector;

import klava.KInteger;
import klava.Locality;

/**
 * <p><tt>MLModel</tt> implements the Maximum Likelihood Estimation technique.</p> 
 */
public class MLModel implements ReputationModel, Serializable {

	final double BAD_QUALITY = 0.0;
	final double GOOD_QUALITY = 1.0;
	
	final int NEGATIVE_RATE_VALUE = 0;
	final int POSITIVE_RATE_VALUE = 1;
	
	long MAX_WAITING_TIME = 0;

	/* WINDOW:
	 * 0 - no window
	 * x>0 - sliding window
	 */
	int WINDOW = 0;
	

	public Rating createNonInitializedRate() {
		return new BinaryRating();
	}

	// Share of positive ratings.
	public KDouble evaluateReputation(Vector<Rating> ratings, Vector<Locality> raters) {
		
		double num_of_ratings = ratings.size();
		double num_positive_ratings = 0; 
		
		// There are no ratings. Default reputation for each new agent.
		if (num_of_ratings == 0) {
			return new KDouble(); 
		}
		
		// The prefixed size of the WINDOW is smaller than the total number of ratings.
		if (WINDOW!=0 && (num_of_ratings > WINDOW)) 
			num_of_ratings = WINDOW;
	
		// Looking at the provided ratings within the window
		for (int i=0; i<num_of_ratings; i++) {
			// The values are cast to KInteger, so any Rating whose value is not a KInteger throws
			// ClassCastException here.
			KInteger rating_value = (KInteger)ratings.get(i).getValue();
			if (rating_value.intValue() == POSITIVE_RATE_VALUE) {
				num_positive_ratings++;
			}
		}
	
		// Plain share of positive ratings, for example 3 out of 4 gives 0.75. The denominator is
		// non-zero because an empty list returns earlier.
		double ml_reputation = num_positive_ratings / num_of_ratings;
		
		return new KDouble(ml_reputation);
	}

	/**
	 * Unlike the Beta models, a response taking exactly MAX_WAITING_TIME still counts as positive.
	 * With the default of 0, only a response time of 0 or less can be positive.
	 */
	public Rating rateProvider(KDouble quality, long response_time) throws MalformedRateValueException {

		// ML model considers good (value 1) or bad (value 0) qualities.
		if (quality.doubleValue() == GOOD_QUALITY && response_time <= MAX_WAITING_TIME) {
			return new BinaryRating(new KInteger(POSITIVE_RATE_VALUE));
		}
		else {
			return new BinaryRating(new KInteger(NEGATIVE_RATE_VALUE));
		}
	}
	
	public void setForgettingFactor(double l) {
		// Do nothing
	}
	
	public KDouble getResourceQuality(int behaviour, Ran2 rand) {
		double value = rand.Fran2() * 100;
		if (value <= behaviour) {
			return new KDouble(GOOD_QUALITY);
		}
		return new KDouble(BAD_QUALITY);
	}

	public Rating cloneRate(Rating rate) throws MalformedRateValueException {
		KInteger i = (KInteger) rate.getValue();
		return new BinaryRating( new KInteger(i.intValue()) );
	}

	public void setWaitingTime(long time) {
		MAX_WAITING_TIME = time;
	}

	public String getName() {
		// The name has the form "model:lambda;window", with lambda fixed at 0.
		return "MLModel" + ":" + 0 + ";" + WINDOW;
	}

	public void setWindow(int w) {
		WINDOW=w;
	}
}
