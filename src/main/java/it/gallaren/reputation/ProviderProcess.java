package it.gallaren.reputation;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.Ran2;
import it.gallaren.trust_models.ReputationModel;

import klava.KBoolean;
import klava.KInteger;
import klava.KString;
import klava.KlavaException;
import klava.Locality;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.topology.KlavaProcess;

/**
 * Provider side of a node. It answers each resource request with a quality drawn from the model
 * for the current behaviour. The behaviour changes once, after variation_time interactions, and is
 * reset when a restart tuple appears.
 */
public class ProviderProcess extends KlavaProcess {
	
	// --------------------------------------
	
	/**
	 * random number generator
	 */
	Ran2 rand;
	
	/**
	 * model description
	 */
	ReputationModel model;
	
	/**
	 * provider behaviour
	 */
	int behaviour;
	/**
	 * The behaviour actually used to draw quality. It starts equal to behaviour and returns to it
	 * on every restart.
	 */
	int new_behaviour;
	
	/**
	 * magnitude and time of behaviour variation
	 */
	int variation_magnitude;
	int variation_time;
	
	
	// --------------------------------------
	
	/**
	 * empty constructor
	 */
	public ProviderProcess() {	}
	
	/**
	 * constructor
	 * 
	 * @param model - reputation model description
	 * @param seed - seed for the Ran2 random number generator
	 * @param behaviour - provider behaviour
	 * @param variation_magnitude - magnitude of behaviour variation
	 * @param variation_time - time of behaviour variation
	 */
	public ProviderProcess(ReputationModel model, long seed, int behaviour, int variation_magnitude, int variation_time) {
		rand = new Ran2(seed);
		this.model = model;
		this.behaviour = behaviour;
		this.variation_magnitude = variation_magnitude;
		this.variation_time = variation_time;
		this.new_behaviour = behaviour;
	}
	
	
	/**
	 * executeProcess
	 */
	public void executeProcess() throws KlavaException {
		
		/* counter for the behaviour variation */
		int interaction_counter = 0;
		
		/* post behaviour tuple (node locality, behaviour) */
		out(new Tuple(new KString("behaviour"),(getPhysical(self)),new KInteger(behaviour)),UserNode.search_serverLogLoc);
		
		// Each pass serves exactly one request, so interaction_counter counts served requests.
		while (true) {
			
			/* requester locality */
			Locality requesterLoc = new PhysicalLocality();
			/* resource type */
			KString res_type = new KString();
			
			/* wait for a resource request */
			in(new Tuple(new KString("resource_request"), requesterLoc, res_type), self);
			
			/* generate the resource quality according to the node behaviour and the reputation model */
			KDouble res_quality = model.getResourceQuality(new_behaviour,rand);
			
			/* provide the resource through the resource tuple */
			out(new Tuple(new KString("resource"), res_type, res_quality), requesterLoc);
			
			
			// read_nb does not block and leaves the tuple in place, so a restart is only noticed
			// after a request has been served.
			KBoolean checkExp = new KBoolean(read_nb(new Tuple(new KString("restart"),(getPhysical(self))),UserNode.search_serverLogLoc));	
			
			/* If restart arrives, restore the initial settings */
			
			if(checkExp.booleanValue()){
				
				/* remove the restart tuple */
				in(new Tuple(new KString("restart"),(getPhysical(self))),UserNode.search_serverLogLoc);			
				
				/* replace the current behaviour tuple with the restored one */
				in(new Tuple(new KString("behaviour"),(getPhysical(self)),new KInteger()),UserNode.search_serverLogLoc);
				interaction_counter = 0;
				// The counter restarts from 0 and is incremented below, so the served request
				// counts as the first interaction of the new run.
				out(new Tuple(new KString("behaviour"),(getPhysical(self)),new KInteger(behaviour)),UserNode.search_serverLogLoc);
				
				new_behaviour = behaviour;
			}
		
			
			/* increment counter */
			interaction_counter++;
			
			/* if it's time, change behaviour */
			if (interaction_counter == variation_time) {
				// Example: behaviour 80, magnitude 30 gives 50, kept within 0..100. The test is
				// equality, so the change fires once per counting run. With magnitude 0 the value
				// is unchanged, but the tuple is still rewritten.
				new_behaviour = behaviour - variation_magnitude;
				if (new_behaviour < 0) new_behaviour = 0;
				if (new_behaviour > 100) new_behaviour = 100;
				/* read behaviour tuple */
				KInteger theta_provider = new KInteger();
				// One behaviour tuple for this node is consumed before the new value is posted.
				in(new Tuple(new KString("behaviour"),(getPhysical(self)),theta_provider),UserNode.search_serverLogLoc);				
				/* put new behaviour tuple */
				out(new Tuple(new KString("behaviour"),(getPhysical(self)),new KInteger(new_behaviour)),UserNode.search_serverLogLoc);
			}
			
		}
	} // executeProcess
	
	
}
