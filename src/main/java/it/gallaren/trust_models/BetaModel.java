package it.gallaren.trust_models;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;

import java.util.Vector;

import klava.KInteger;
import klava.Locality;

public class BetaModel implements ReputationModel {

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

	// BETA model.
	public KDouble evaluateReputation(Vector<Rating> ratings, Vector<Locality> raters) {
		
		double num_of_ratings = ratings.size();
		double num_positive_ratings = 0; 

		// There are no ratings. Default reputation for each new agent.
		if (num_of_ratings == 0) {
			return new KDouble(); 
		}

		// The prefixed size of the WINDOW is smaller than the total number of ratings.
		if (WINDOW!=0 && (num_of_ratings > WINDOW)) {
			num_of_ratings = WINDOW;
		}
		
		// Only the first WINDOW entries are counted. With the newest-first order of
		// Rating.compareTo, these are the most recent ratings.
		for (int i=0; i<num_of_ratings; i++) {
			KInteger rating_value = (KInteger)ratings.get(i).getValue();
			if (rating_value.intValue() == POSITIVE_RATE_VALUE) {
				num_positive_ratings++;
			}
		}
		
		// Beta estimate (positives+1)/(ratings+2). For example, 3 positives out of 4 give 4/6 ≈
		// 0.667. Lists with no ratings never get here and return the default KDouble instead.
		double beta_reputation = (num_positive_ratings+1)/(num_of_ratings+2);
		return new KDouble(beta_reputation);
	}

	/**
	 * A response taking exactly MAX_WAITING_TIME is rated negative. While the waiting time is
	 * still 0, every rating is negative until setWaitingTime is called.
	 */
	public Rating rateProvider(KDouble quality, long response_time) throws MalformedRateValueException {

		// Beta model only considers good (value 1) or bad (value 0) qualities.
		if (quality.doubleValue() == GOOD_QUALITY && response_time < MAX_WAITING_TIME) {
			return new BinaryRating(new KInteger(POSITIVE_RATE_VALUE));
		}
		else {
			return new BinaryRating(new KInteger(NEGATIVE_RATE_VALUE));
		}
	}

	public void setForgettingFactor(double l) {
		// Do nothing
	}

	public void setWaitingTime(long time) {
		MAX_WAITING_TIME = time;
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
		return new BinaryRating(new KInteger(i.intValue()));
	}

	public String getName() {
		// The name has the form "model:lambda;window". Lambda is always 0 here because this model
		// has no forgetting factor.
		return "BetaModel" + ":" + 0 + ";" + WINDOW;
	}

	public void setWindow(int w) {
		WINDOW=w;
	}

}
