package it.gallaren.reputation;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.LogFile;

import java.util.Vector;

import klava.KInteger;
import klava.KString;
import klava.KlavaException;
import klava.Locality;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.topology.KlavaProcess;

/**
 * RatingServerProcess implements the interaction behaviour of the Rating Node.
 * 
 */
public class RatingServerProcess extends KlavaProcess {
	
	// --------------------------------------
	private static final long serialVersionUID = 1L;
	
	/**
	 * Vector of UserReputation objects used to store the reputation values and
	 * behaviours of each node during all the simulation.
	 */
	Vector<UserReputation> experimental_data;
	
	/**
	 * Locality of the Lookup Node.
	 */
	PhysicalLocality search_serverLoc;
	
	/**
	 * Array of reputation model names.
	 */
	String[] models;
	
	// --------------------------------------
	
	/**
	 * Default constructor.
	 */
	public RatingServerProcess() {
	}
	
	/**
	 * Constructor
	 * 
	 * @param experimental_data - vector of UserReputations
	 * @param searchLoc - locality of the LookUpNode
	 * @param rep_models - Array of models name
	 */
	
	public RatingServerProcess(Vector<UserReputation> experimental_data, PhysicalLocality searchLoc, String[] rep_models) {
		// Keeps the caller's vector reference, so every update below lands in that shared vector.
		this.experimental_data = experimental_data;
		this.search_serverLoc = searchLoc;
		this.models = rep_models;
		for (int i=0; i<models.length; i++) {
			LogFile.writeLog("NetLogs.txt","[Rating Server Process] Reputation Models (LIST) : " + models[i] + " - time: " + System.currentTimeMillis());
		}
	}
	
	/**
	 * Used to set the pointer to the local vector of experimental_data in the java process.
	 */
	public void setDataVector(Vector<UserReputation> experimental_data) {
		this.experimental_data = experimental_data;
	}
	
	
	/**
	 * executeProcess - implements the process interaction behaviour
	 */
	public void executeProcess() throws KlavaException {
		while (true) {
			Locality user = new PhysicalLocality();
			KDouble reputation = new KDouble();
			KInteger number_of_ratings = new KInteger();
			KDouble observable_probability = new KDouble();

			int i = 0;
			KInteger theta_provider = new KInteger();
			// read, not in, so the "active" tuple stays and gates every iteration.
			read(new Tuple(new KString("active")), self);
			Tuple rep_tuple = new Tuple(); // user reputation #ratings CDF behaviour
			rep_tuple.add(user);
			rep_tuple.add(reputation);
			rep_tuple.add(number_of_ratings);
			rep_tuple.add(observable_probability);
			rep_tuple.add(theta_provider);
			// Consumes one report, with the formal fields filled in order: user, reputation,
			// rating count, observable probability, behaviour.
			in(rep_tuple, self);
			
			// Case-insensitive linear search by user name. Every reporting user must already have
			// an entry, otherwise i reaches size() and get(i) throws.
			while ((i < experimental_data.size()) && (!experimental_data.get(i).getUser().equalsIgnoreCase(user.toString()))) {
				i++;
			}
			
			experimental_data.get(i).setReputation(number_of_ratings.intValue(), reputation);
			experimental_data.get(i).setObservablesProbability(number_of_ratings.intValue(), observable_probability);
			// Behaviour is stored as a fraction, for example 75 becomes 0.75. The first value goes
			// to slot 0, and a later different value goes to slot 1.
			if (experimental_data.get(i).getBehaviour(0) == null) {
				experimental_data.get(i).setBehaviour(0, theta_provider.intValue() / 100.0);
			} else if (experimental_data.get(i).getBehaviour(0).doubleValue() != theta_provider.intValue() / 100.0) {
				experimental_data.get(i).setBehaviour(1, theta_provider.intValue() / 100.0);
			}
			
			/*
			 * With no ratings yet, skip the models part of the calculation
			 */

			if (number_of_ratings.intValue() != 0) {
				// One tuple per model name, taken in the order of models. Each in blocks until
				// that model's tuple for this user and rating count exists.
				Vector<UserReputationModels> reputations = new Vector<UserReputationModels>(models.length);
				for (int j=0; j<models.length; j++) {
					KDouble reputation_m = new KDouble();
					in(new Tuple(new KString(models[j]), user, reputation_m, number_of_ratings), self);
					reputations.add(new UserReputationModels(models[j], reputation_m));
				}
				
				/**
				 * Add the reputation of models to the model vector in the given index
				 */
				experimental_data.get(i).setUserReputations(number_of_ratings.intValue(), reputations);
			}
		}	
	} //end-executeProcess
}
