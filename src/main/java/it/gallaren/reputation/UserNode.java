package it.gallaren.reputation;

import it.gallaren.reputation.utilities.KDouble;
import it.gallaren.reputation.utilities.LogFile;
import it.gallaren.reputation.utilities.Ran2;
import it.gallaren.trust_models.BetaModelForgetting;
import it.gallaren.trust_models.MLModelForgetting;
import it.gallaren.trust_models.ReputationModel;

import java.io.File;
import java.util.Vector;

import klava.KBoolean;
import klava.KInteger;
import klava.KString;
import klava.KlavaException;
import klava.LogicalLocality;
import klava.PhysicalLocality;
import klava.Tuple;
import klava.topology.KlavaNode;

import org.mikado.imc.common.IMCException;

/**
 * Node entry point. It logs in, consumes its configuration tuples from its own locality in a fixed
 * order, starts a provider and a client process, then waits for EXIT.
 */
public class UserNode extends KlavaNode {
	
	// --------------------------------------
	
	/**
	 * logical locality of the rating server
	 */
	public static final LogicalLocality rating_serverLogLoc= new LogicalLocality("rating_server");
	
	/**
	 * logical locality of the lookup server
	 */
	public static final LogicalLocality search_serverLogLoc=new LogicalLocality("search_server");
	
	/**
	 * physical locality of the network
	 */
	PhysicalLocality net_locality; 
	
	/**
	 * args[1] must hold the node's network address.
	 */
	public static void main(String[] args) throws KlavaException, InterruptedException,IMCException {
		/* create logs directory */
		(new File("logs")).mkdir();
		
		/* create user network and process locality */
		UserNode user=new UserNode(new PhysicalLocality(args[1]));
		
		LogFile.writeLog("UserLogs.txt","---------------------------------------------------------------------");
		LogFile.writeLog("UserLogs.txt","---------------------------------------------------------------------");
		LogFile.writeLog("UserLogs.txt","[UserNode] Logged in, net address:" + args[1] + " - time: " + System.currentTimeMillis());
		
		
		PhysicalLocality ratingLoc=new PhysicalLocality();
		PhysicalLocality searchLoc=new PhysicalLocality();
		KInteger number_of_resource_types=new KInteger();
		KInteger seed=new KInteger();
		KDouble resource_types_percentage=new KDouble();
	
		
		/*------SERVER LOCALITIES INITIALISATION AND RESOURCES ALLOCATION-----*/ 
		user.in(new Tuple(new KString("SERVER_LOC"),ratingLoc, searchLoc), user.self);
		user.in(new Tuple(new KString("USER_PARAM"),number_of_resource_types,seed,resource_types_percentage), user.self);
		user.initialize(ratingLoc, searchLoc,number_of_resource_types.intValue(),seed.intValue(),resource_types_percentage.doubleValue());
		
		LogFile.writeLog("UserLogs.txt","[UserNode] User Initialized - time: " + System.currentTimeMillis());
		
		/*------INITIALISE THE USER REPUTATION MODEL (SINGLE) -------*/
		
		KInteger max_waiting_time=new KInteger();
		KString trust_model=new KString();
		
		user.in(new Tuple(new KString("MODEL"),trust_model,max_waiting_time), user.self);
		
		LogFile.writeLog("UserLogs.txt","[UserNode] Tust model parameters (READ) - time: " + System.currentTimeMillis());
		
		// Expected format is "name:factor;window", for example "BetaModelForgetting:0.9;10" gives
		// name BetaModelForgetting, factor 0.9 and window 10. A missing ':' or ';' makes indexOf
		// return -1 and substring throw.
		String t_model = trust_model.string.substring(0, trust_model.string.indexOf(':'));
		trust_model.string = trust_model.string.substring(trust_model.string.indexOf(':') + 1);
		
		String t_factor = trust_model.string.substring(0, trust_model.string.indexOf(';'));
		trust_model.string = trust_model.string.substring(trust_model.string.indexOf(';') + 1);
		double f_factor = new Double(t_factor).doubleValue();
		
		int w_size = new Integer(trust_model.string).intValue();
		
		
		/*-------WINDOW SIZE-----*/
		/* create user reputation model instance and set the window size (and the forgetting factor for ML and Beta models)*/
		ReputationModel model=user.getRepModel(t_model,max_waiting_time.intValue(),f_factor,w_size);
		
		
		/*------INITIALISE THE LIST OF REPUTATION MODELS -------*/
		
		KInteger m_number=new KInteger();
		// The count comes first because the names tuple must be built with exactly m_number formal
		// fields to match.
		user.in(new Tuple(new KString("MODELS"),m_number), user.self);
		
		Tuple models_tuple=new Tuple();
		models_tuple.add(new KString("MODELS"));
		
		KString models[] = new KString[m_number.intValue()];
		
		for (int k=0;k<m_number.intValue();k++) {
			models[k] = new KString();
			models_tuple.add(models[k]);
		}
		
		user.in(models_tuple, user.self);
		LogFile.writeLog("UserLogs.txt","[UserNode] Reputation Models (READ) - time: " + System.currentTimeMillis());
		/* getVectorModels : Method to Add the list of trust models from input */
		Vector<ReputationModel> rep_models = user.getVectorModels(models,max_waiting_time.intValue());
		
		
		/*------INITIALISE AND START THE PROVIDER PROCESS-----*/
		
		KInteger behaviour=new KInteger();
		KInteger variation_magnitude=new KInteger();
		KInteger variation_time=new KInteger();
		KBoolean changeable_behaviour=new KBoolean();
		Tuple provider_tuple=new Tuple();
		provider_tuple.add(new KString("PROVIDER"));
		provider_tuple.add(behaviour);
		provider_tuple.add(variation_magnitude);
		provider_tuple.add(changeable_behaviour);
		provider_tuple.add(variation_time);
		
		user.in(provider_tuple, user.self);
		
		// A fixed-behaviour provider gets magnitude 0, so reaching variation_time leaves its
		// behaviour value unchanged.
		if (changeable_behaviour.booleanValue())
			user.addNodeProcess(new ProviderProcess(model,seed.intValue(),behaviour.intValue(),variation_magnitude.intValue(),variation_time.intValue()));
		else
			user.addNodeProcess(new ProviderProcess(model,seed.intValue(),behaviour.intValue(),0,variation_time.intValue()));
		
		LogFile.writeLog("UserLogs.txt","[UserNode] Provider Process (CREATED) - time: " + System.currentTimeMillis());
		LogFile.writeLog("UserLogs.txt","[UserNode] Provider Process - behaviour: " + behaviour + " - time: " + System.currentTimeMillis() );
		
		/*------INITIALISE AND START THE CLIENT PROCESS-----*/
		
		KInteger request_time_out=new KInteger();
		KDouble min_reputation=new KDouble();
		KDouble no_rating_reputation=new KDouble();
		KBoolean random_selection=new KBoolean();
		
		Tuple client_tuple=new Tuple();
		client_tuple.add(new KString("CLIENT"));
		client_tuple.add(min_reputation);
		client_tuple.add(no_rating_reputation);
		client_tuple.add(random_selection);
		client_tuple.add(request_time_out);
		
		user.in(client_tuple,user.self);
		
		user.addNodeProcess(new ClientProcess(model,number_of_resource_types.intValue(),seed.intValue(),min_reputation.doubleValue(),no_rating_reputation.doubleValue(),random_selection.booleanValue(),request_time_out.intValue(), rep_models,variation_time.intValue(), changeable_behaviour.booleanValue()));
		
		LogFile.writeLog("UserLogs.txt","[UserNode] Client Process (CREATED) - time: " + System.currentTimeMillis());
		
		/*------WAIT FOR THE EXIT SIGNAL-----*/
		
		user.in(new Tuple(new KString("EXIT")),user.self);
		
		LogFile.writeLog("UserLogs.txt","[UserNode] --- Exit ---  - time: " + System.currentTimeMillis());
		
		// Gives the running processes five seconds before System.exit stops the JVM.
		Thread.sleep(5000);
		System.exit(0);
		
	}
	
	
	
	
	/**
	 * used to create users network and process locality.
	 * @param network - physical locality of the user network
	 */
	
	public UserNode(PhysicalLocality network) throws InterruptedException, KlavaException,IMCException {
		net_locality=network;
		startLogin();
	} 
	
	
	/**
	 * used to initialise the user network
	 */
	public void startLogin() throws InterruptedException, KlavaException,IMCException {
		// Retries every three seconds until login succeeds. KlavaException is swallowed, and the
		// sleep also runs once after success.
		boolean log_val=false;
		
		while(!log_val) {
			try{
				log_val=login(net_locality);
			}
			catch(KlavaException kex) {	}
			Thread.sleep(3000);
		}
	} //end-startLogin
	
	
	
	/**
	 * used to initialise the users in the nodes.
	 * 
	 * @param ratingLoc -  Rating Server Physical locality.
	 * @param searchLoc - Search Server Physical locality.
	 * @param number_of_resource_types - total resources types
	 * @param seed - seed to be used
	 * @param resource_types_percentage - percentage of the number of resource types
	 */
	public void initialize(PhysicalLocality ratingLoc, PhysicalLocality searchLoc,int number_of_resource_types,long seed,double resource_types_percentage) throws KlavaException, IMCException {
		// Types already published, so no type is announced twice.
		Vector<Integer> chosen_type= new Vector<Integer>();
		
		/* add localities of rating server and search server in the node environment */
		addToEnvironment(rating_serverLogLoc,ratingLoc);
		addToEnvironment(search_serverLogLoc,searchLoc);
		
		/* create one tuple with the physical locality of the node */
		out(new Tuple(new KString("query_lock"),(getPhysical(self))),rating_serverLogLoc);
		
		/* create the resource type for the nodes as defined by the nodes parameter settings */
		Ran2 rand = new Ran2(seed);
		// Example: a draw of 0.5, 10 types and percentage 0.5 give (int)2.5 + 1 = 3 types; the +1
		// guarantees at least one.
		int provided_res_types=(int)(rand.Fran2()*(number_of_resource_types*resource_types_percentage))+1;
		
		for (int i=0;i<provided_res_types;i++) {
			
			// Example: a draw of 0.5 with 10 types gives (int)5.0 + 1 = 6. provided_res_types must
			// not exceed the number of distinct values this can produce, or the retry loop below
			// cannot end.
			Integer res_type=new Integer((int)(rand.Fran2()*number_of_resource_types)+1);
			
			while(chosen_type.contains(res_type)) {
				res_type=new Integer((int)(rand.Fran2()*number_of_resource_types)+1);
			}
			
			chosen_type.add(res_type);
			/* publish one tuple per resource type with the physical locality of the node */
			out(new Tuple(new KString("type_" + res_type),(getPhysical(self))),search_serverLogLoc);
		}
	} //end-initialize



	/**
	 * used to obtain the user reputation model.
	 * 
	 * @return instance of the reputation model corresponding to input model name.
	 * @param trust_model - model name
	 * @param max_waiting_time - waiting time
	 * @param forgetting_factor - forgetting factor
	 * @param window_size - size of window
	 */
	public ReputationModel getRepModel(String trust_model, long max_waiting_time, double forgetting_factor,int window_size){
		ReputationModel model = null;
		try {
			/* create user reputation model instance and set the forgetting factor and window size */
			model= (ReputationModel) Class.forName("it.gallaren.trust_models." + trust_model).newInstance();
			model.setWaitingTime(max_waiting_time);
			// The forgetting factor is applied only to these two model types; other models do not
			// receive it.
			if(model instanceof BetaModelForgetting){
				((BetaModelForgetting)model).setForgettingFactor(forgetting_factor);
			}
			if(model instanceof MLModelForgetting){
				((MLModelForgetting)model).setForgettingFactor(forgetting_factor);
			}
			model.setWindow(window_size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	} //end-getRepModel

	
	/**
	 * getVectorModels : parses the model descriptions ("name:factor;window") and creates the trust models
	 * 
	 * @param models - array of strings describing the trust models
	 * @param max_waiting_time - waiting time
	 * 
	 * @return vector of ReputationModel objects representing the trust models
	 */
	public Vector<ReputationModel> getVectorModels(KString[] models, long max_waiting_time){
		String t_model;
		String t_factor;
		double f_factor;
		int w_size;
		ReputationModel model;
		Vector<ReputationModel> rep_models = new Vector<ReputationModel>();
		
		for (int i=0; i<models.length; i++) {
			// The parsing overwrites models[i].string, so after this call each KString holds only
			// its window part.
			t_model = models[i].string.substring(0, models[i].string.indexOf(':'));
			models[i].string = models[i].string.substring(models[i].string.indexOf(':') + 1);
			
			t_factor = models[i].string.substring(0, models[i].string.indexOf(';'));
			models[i].string = models[i].string.substring(models[i].string.indexOf(';') + 1);
			f_factor = new Double(t_factor).doubleValue();

			w_size = new Integer(models[i].string).intValue();
			
			model = getRepModel(t_model,max_waiting_time,f_factor,w_size);
			rep_models.add(model);
		}
		return rep_models;
	}

}
