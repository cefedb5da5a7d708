package it.gallaren.reputation;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.LossFunction;
import it.gallaren.reputation.utilities.Ran2;
import it.gallaren.trust_models.MalformedRateValueException;
import it.gallaren.trust_models.Rating;
import it.gallaren.trust_models.ReputationModel;

import java.util.Collections;
import java.util.Vector;

import klava.KBoolean;
import klava.KInteger;
import klava.KString;
import klava.KlavaException;
import klava.Locality;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.topology.KlavaProcess;

public class ClientProcess extends KlavaProcess {
	/**
	 * Sentinel reputation. Any provider scoring above -2 replaces it in the strict comparison in
	 * searchProvider.
	 */
	static double NO_ONE = -2.;
	int number_of_resource_types;
	Ran2 rand;
	ReputationModel model;
	double min_reputation;
	double no_rating_reputation;
	boolean random_selection;
	long request_time_out;
	Vector<ReputationModel> rep_models;
	int variation_time;
	boolean changeable_behaviour;
	
	public ClientProcess(ReputationModel model, int number_of_resource_types, long seed, double min_reputation, double no_rating_reputation, boolean random_selection, long request_time_out, Vector<ReputationModel> models, int variation_time, boolean changeable_behaviour) {
		this.number_of_resource_types=number_of_resource_types;
		this.rand = new Ran2(seed);
		this.model=model;
		this.min_reputation = min_reputation;
		this.no_rating_reputation = no_rating_reputation;
		this.random_selection = random_selection;
		this.request_time_out = request_time_out;
		this.rep_models = models;
		this.variation_time = variation_time;
		this.changeable_behaviour = changeable_behaviour;
	}
	
	
	public void searchProvider(KString res_type) throws KlavaException {

		// the client requests a list of possible providers from the
		// blackboard
		this.out(new Tuple(new KString("search_request"), this.getPhysical(self),
				res_type), UserNode.search_serverLogLoc);
		KInteger num_of_providers = new KInteger();
		this.in(new Tuple(new KString("list_length"), num_of_providers),this.self);
		int selectedProvider = 0;
		if (random_selection){
			// Picks the provider index to stop at, e.g. 5 providers and Fran2() = 0.73 give index
			// 3. With 0 providers the loop never runs.
			selectedProvider = (int)(num_of_providers.intValue()*rand.Fran2());
			// Clamps a draw that lands on the list length back to the last index.
			if (selectedProvider == num_of_providers.intValue()) {
				selectedProvider = num_of_providers.intValue()-1;
			}
		}
		// The search server numbers list entries from 1, hence j + 1.
		for (int j = 0; j < num_of_providers.intValue(); j++) {
			Locality providerLoc = new PhysicalLocality();
			this.in(new Tuple(new KString("list"), new KInteger(j + 1),
					providerLoc), this.self);
            //Analyse the most recent feedbacks on a provider, in order to get its score
			this.in(new Tuple(new KString("query_lock"), providerLoc), UserNode.rating_serverLogLoc); // acquire the lock on the provider's ratings
			Vector<Rating> rating_list = new Vector<Rating>();
			Vector<Locality> raters_list = new Vector<Locality>();
			Locality loc_rater = new PhysicalLocality();
			KString ratingTime = new KString();
			Rating rate = model.createNonInitializedRate();
			// The template's rater, rate value and time fields are reused across reads, so each
			// match is copied before it is stored.
			Tuple templRead_nb = new Tuple(loc_rater, providerLoc, rate.getValue(), ratingTime); 
			templRead_nb.setHandleRetrieved(true); 
			KBoolean hasRating = new KBoolean(this.read_nb(templRead_nb, UserNode.rating_serverLogLoc));
			
			while(hasRating.booleanValue()) {
				Rating r = model.createNonInitializedRate();
				//Create a local copy of the rate
				try {
					r = model.cloneRate(rate);
				} catch (MalformedRateValueException e) {
					e.printStackTrace();
				}
				r.setTime(ratingTime);
				
				rating_list.add(r);
				raters_list.add(new PhysicalLocality(loc_rater));
				
				templRead_nb.resetOriginalTemplate();
				hasRating = new KBoolean(this.read_nb(templRead_nb, UserNode.rating_serverLogLoc));
			}
			out(new Tuple(new KString("query_lock"), providerLoc), UserNode.rating_serverLogLoc); // release the lock

			Collections.sort(rating_list);
			/* Evaluate the reputation offered by the provider.*/
			KInteger number_of_ratings= new KInteger(rating_list.size());
			KDouble reputation;
			// The extra models are evaluated and published only when at least one rating exists.
			// Otherwise no_rating_reputation is used.
			if (rating_list.size()!=0) {
				reputation= model.evaluateReputation(rating_list,raters_list);
				for (int i=0; i<rep_models.size(); i++){
					KDouble reputation_m= rep_models.get(i).evaluateReputation(rating_list,raters_list);
					this.out(new Tuple (new KString (rep_models.get(i).getName()), providerLoc, reputation_m, number_of_ratings), UserNode.rating_serverLogLoc);
				}
			}
			else{
				reputation =new KDouble(no_rating_reputation);
			}
			
			// find the most trusted provider
			Locality trustedLoc = new PhysicalLocality();
			KDouble reputationMostTrusted = new KDouble();
			KInteger mostTrusted_number_of_ratings = new KInteger();
			KInteger theta_provider=new KInteger();
			// Read, not in, so the behaviour tuple stays for later searches.
			this.read(new Tuple(new KString("behaviour"), providerLoc, theta_provider),UserNode.search_serverLogLoc);
			// The behaviour is stored as a percentage, e.g. 75 gives theta 0.75.
			double theta=(double)theta_provider.intValue()/100;
			// Strictly more ratings than variation_time are required, so at least one is left.
			// E.g. 10 ratings and variation_time 3 leave 7. Only the observable probability uses
			// the trimmed list; reputation already used the full one.
			if (changeable_behaviour==true && rating_list.size()>variation_time) {
				Collections.reverse(rating_list); //reverse the sorted order of the feedbacks
				for (int k=0; k<variation_time; k++)
					rating_list.removeElementAt(0); //the first variation_time feedbacks are removed from the vector
			}
			KDouble observable_probability= new KDouble(LossFunction.computeObservableProbability(rating_list, theta));
			Tuple rep_tuple = new Tuple();
			rep_tuple.add(providerLoc);
			rep_tuple.add(reputation);
			rep_tuple.add(number_of_ratings);
			rep_tuple.add(observable_probability);
			rep_tuple.add(theta_provider);
			
			this.out(rep_tuple, UserNode.rating_serverLogLoc);
			// Exactly one most_trusted_user tuple lives in the client's space. It is taken here
			// and always written back below, so it carries the running best.
			this.in(new Tuple(new KString("most_trusted_user"), trustedLoc, reputationMostTrusted, mostTrusted_number_of_ratings), this.self);
			// With random selection the chosen provider replaces the running best regardless of
			// score. Providers after it are never examined.
			if (this.random_selection == true && selectedProvider == j){
				this.out(new Tuple(new KString("most_trusted_user"),
						providerLoc, reputation, number_of_ratings), this.self);
				// Takes the rest of this request's list, so that a later search does not read it.
				for (int k = j + 2; k <= num_of_providers.intValue(); k++)
					this.in(new Tuple(new KString("list"), new KInteger(k), new PhysicalLocality()), this.self);
				return; // in case of random selection, if this is the selected provider, go to execute the transaction
			}
			else{
				// Strict comparison, so on equal reputation the earlier provider is kept.
				if (reputationMostTrusted.doubleValue() < reputation.doubleValue()) {
					this.out(new Tuple(new KString("most_trusted_user"),
							providerLoc, reputation, number_of_ratings), this.self);
				}
				else{
					this.out(new Tuple(new KString("most_trusted_user"),
							trustedLoc, reputationMostTrusted, mostTrusted_number_of_ratings), this.self);
				}
			}
		}
	}

	public void executeProcess() throws KlavaException {

		while (true) {
			// Blocks until this client is marked active. Read leaves the tuple in place for the
			// next round.
			this.read(new Tuple(new KString("active"), this.getPhysical(this.self)),this.self);
			// the client chooses the resource type at random
			int res_num = (int)(rand.Fran2()*number_of_resource_types+1);
			KString res_type = new KString("type_" + res_num);
			// the reputation field is set to NO_ONE to indicate that there has been no best trusted provider yet
			this.out(new Tuple(new KString("most_trusted_user"),
					this.getPhysical(this.self), new KDouble(NO_ONE),
					new KInteger(0)), this.self);
			searchProvider(res_type);
			Locality trusted_loc = new PhysicalLocality();
			KDouble reputation_most_trusted = new KDouble();
			KInteger number_of_ratings = new KInteger();
			this.in(new Tuple(new KString("most_trusted_user"), trusted_loc,
					reputation_most_trusted, number_of_ratings), this.self);
			// control of the minimum reputation threshold
			if (this.min_reputation <= reputation_most_trusted.doubleValue()) {
				// the client requests a resource to the most trustable provider
				this.out(new Tuple(new KString("resource_request"), this.getPhysical(this.self), res_type), trusted_loc);
                // then the client waits for the requested resource, but no more than a given timeout
                long time_of_request=System.currentTimeMillis();
				KDouble quality = new KDouble();
                Rating provider_rating=model.createNonInitializedRate();
				// On timeout no rating is stored for this interaction.
				if(this.in_t(new Tuple(new KString("resource"), res_type, quality), this.self,this.request_time_out)) {          
                    long time_of_service=System.currentTimeMillis();
                    long response_time=time_of_service-time_of_request;
                    // the client evaluates the resource quality
                    try {
                      provider_rating = model.rateProvider(quality, response_time);
                    } 
                    catch (MalformedRateValueException e) {
                      e.printStackTrace();
                      // A rating that cannot be built ends the whole process.
                      System.exit(1);
                    }
                    long ratingTime=System.currentTimeMillis();	
                    // the client stores a feedback about the interaction
                    this.out(new Tuple(this.getPhysical(this.self), trusted_loc, provider_rating.getValue(), new KString(Long.toString(ratingTime))),UserNode.rating_serverLogLoc);
			    }
			}
				// the client asks to the simulator if the experiment is finished
				KBoolean checkExp = new KBoolean(
						this.read_nb(
								new Tuple(new KString("continue"),
										this.getPhysical(this.self)),
										UserNode.search_serverLogLoc));
				if (!checkExp.booleanValue()) {// if the answer is negative,
					// the client must wait
					this.out(
							new Tuple(new KString("stopped"),
									this.getPhysical(this.self)),UserNode.search_serverLogLoc);
					// Blocks until the simulator puts a continue tuple back, and consumes it.
					this.in(new Tuple(new KString("continue"),
									this.getPhysical(this.self)),UserNode.search_serverLogLoc);
				}
		}
	}
	
}
