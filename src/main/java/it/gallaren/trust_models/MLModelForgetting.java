package it.gallaren.trust_models;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;

import java.util.Vector;

import klava.KInteger;
import klava.Locality;

public class MLModelForgetting implements ReputationModel {

	final double BAD_QUALITY = 0.0;
	final double GOOD_QUALITY = 1.0;
	
	final int NEGATIVE_RATE_VALUE = 0;
	final int POSITIVE_RATE_VALUE = 1;
	
	long MAX_WAITING_TIME = 0;
	
	/**
	 * LAMBDA defaults to 0.0, in which case only the first rating counts and the reputation is
	 * exactly 0 or 1.
	 */
	double LAMBDA; /* FORGETTING FACTOR */
	
	/* WINDOW:
	 * 0 - no window
	 * x>0 - sliding window
	 */
	int WINDOW = 0;


	public Rating createNonInitializedRate() {
		return new BinaryRating();
	}

	// Weighted share of positive ratings, older ratings weighted down by LAMBDA.
	public KDouble evaluateReputation(Vector<Rating> ratings, Vector<Locality> raters) {
		
		double num_of_ratings = ratings.size();
		double num_positive_ratings = 0; 
		double num_negative_ratings = 0;
		
		// There are no ratings. Default reputation for each new agent.
		if (num_of_ratings == 0) {
			return new KDouble(); 
		}
		
		// The prefixed size of the WINDOW is smaller than the total number of ratings.
		if (WINDOW!=0 && (num_of_ratings > WINDOW)) {
			num_of_ratings = WINDOW;
		}
		
		for (int i=0; i<num_of_ratings; i++) {
			KInteger rating_value = (KInteger)ratings.get(i).getValue();
			if (rating_value.intValue() == POSITIVE_RATE_VALUE) {
				num_positive_ratings += Math.pow(LAMBDA, i);
			}
			else {
				num_negative_ratings += Math.pow(LAMBDA, i);
			}
		}
		
		// With LAMBDA 0.5 and ratings [+,-,+], the result is 1.25/(0.5+1.25) ≈ 0.714. Index 0
		// always adds weight 1, so the denominator is at least 1. With LAMBDA 1 the result equals
		// MLModel.
		double reputation = num_positive_ratings / (num_negative_ratings+num_positive_ratings);
		
		return new KDouble(reputation);
	}

	public Rating rateProvider(KDouble quality, long response_time) throws MalformedRateValueException {

		// forgetting factor ML model considers good (value 1) or bad (value 0) qualities.
		if (quality.doubleValue() == GOOD_QUALITY && response_time <= MAX_WAITING_TIME) {
			return new BinaryRating(new KInteger(POSITIVE_RATE_VALUE));
		}
		else {
			return new BinaryRating(new KInteger(NEGATIVE_RATE_VALUE));
		}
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
	
	public void setForgettingFactor(double l) {
		LAMBDA=l;
	}
	
	public String getName() {
		// The name has the form "model:lambda;window".
		return "MLModelForgetting" + ":" + LAMBDA + ";" + WINDOW;
	}

	public void setWindow(int w) {
		WINDOW=w;
	}
}
