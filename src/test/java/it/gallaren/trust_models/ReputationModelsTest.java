/*
 * Tests each ReputationModel against values worked out by hand from binary ratings whose times
 * fall by 100 from 1000, so that the first rating is the newest. It also tests the sliding window,
 * the waiting-time cut that decides a rating, BinaryRating's refusal of values other than 0 and 1,
 * the newest-first order of ratings, and how UserNode builds models from "Name:lambda;window"
 * strings.
 */
package it.gallaren.trust_models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.gallaren.reputation.UserNode;
import it.gallaren.reputation.utilities.KDouble;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Vector;

import klava.KInteger;
import klava.KString;
import klava.PhysicalLocality;
import klava.topology.Net;

import org.junit.Test;

public class ReputationModelsTest {

	/** Binary ratings with the given values, the first one newest. */
	static Vector<Rating> ratings(int... values) throws Exception {
		Vector<Rating> list = new Vector<Rating>();
		for (int i = 0; i < values.length; i++) {
			Rating r = new BinaryRating(new KInteger(values[i]));
			// Times of 1000, 900, 800 and so on put the first rating first once the list is
			// sorted.
			r.setTime(new KString(Long.toString(1000 - i * 100)));
			list.add(r);
		}
		return list;
	}

	static double reputation(ReputationModel model, Vector<Rating> list) {
		return model.evaluateReputation(list, new Vector<klava.Locality>()).doubleValue();
	}

	static ReputationModel model(ReputationModel model, double lambda, int window) {
		model.setForgettingFactor(lambda);
		model.setWindow(window);
		return model;
	}

	@Test
	public void modelsEvaluateRatingsAsWorkedOutByHand() throws Exception {
		// Beta gives (3 positives + 1)/(4 + 2) = 4/6, and ML gives 3/4.
		assertEquals(4.0 / 6, reputation(new BetaModel(), ratings(1, 0, 1, 1)), 1e-12);
		assertEquals(0.75, reputation(new MLModel(), ratings(1, 0, 1, 1)), 1e-12);
		// weights 1, 0.5, 0.25: positives 1.25, negatives 0.5
		assertEquals(2.25 / 3.75, reputation(model(new BetaModelForgetting(), 0.5, 0), ratings(1, 0, 1)), 1e-12);
		assertEquals(1.25 / 1.75, reputation(model(new MLModelForgetting(), 0.5, 0), ratings(1, 0, 1)), 1e-12);
		// times 1000 and 900, only the newer positive
		assertEquals(1000.0 / 1900, reputation(new Regret(), ratings(1, 0)), 1e-12);
	}

	@Test
	public void slidingWindowCountsTheFirstRatingsOnly() throws Exception {
		Vector<Rating> list = ratings(1, 1, 0, 0);
		// Window 2 keeps only 1 and 1: Beta (2 + 1)/(2 + 2) = 3/4 and ML 2/2. With window 0 all
		// four ratings count: (2 + 1)/(4 + 2). A forgetting factor of 1 weighs every rating
		// equally, so the forgetting models match the plain ones.
		assertEquals(3.0 / 4, reputation(model(new BetaModel(), 0, 2), list), 1e-12);
		assertEquals(1.0, reputation(model(new MLModel(), 0, 2), list), 1e-12);
		assertEquals(3.0 / 4, reputation(model(new BetaModelForgetting(), 1, 2), list), 1e-12);
		assertEquals(1.0, reputation(model(new MLModelForgetting(), 1, 2), list), 1e-12);
		assertEquals(3.0 / 6, reputation(model(new BetaModel(), 0, 0), list), 1e-12);
	}

	@Test
	public void waitingTimeIsStrictForBetaAndRegretAndInclusiveForML() throws Exception {
		ReputationModel[] strict = { new BetaModel(), new BetaModelForgetting(), new Regret() };
		ReputationModel[] inclusive = { new MLModel(), new MLModelForgetting() };
		for (ReputationModel m : strict) {
			m.setWaitingTime(100);
			// With a waiting time of 100, time 100 rates 0 and time 99 rates 1 for these models. A
			// value of 0 rates 0 whatever the time.
			assertEquals(m.getName(), 0, ((KInteger) m.rateProvider(new KDouble(1), 100).getValue()).intValue());
			assertEquals(m.getName(), 1, ((KInteger) m.rateProvider(new KDouble(1), 99).getValue()).intValue());
			assertEquals(m.getName(), 0, ((KInteger) m.rateProvider(new KDouble(0), 99).getValue()).intValue());
		}
		for (ReputationModel m : inclusive) {
			m.setWaitingTime(100);
			// ML models also accept a time equal to the waiting time, but not 101.
			assertEquals(m.getName(), 1, ((KInteger) m.rateProvider(new KDouble(1), 100).getValue()).intValue());
			assertEquals(m.getName(), 0, ((KInteger) m.rateProvider(new KDouble(1), 101).getValue()).intValue());
			assertEquals(m.getName(), 0, ((KInteger) m.rateProvider(new KDouble(0), 100).getValue()).intValue());
		}
	}

	@Test
	public void binaryRatingRefusesOtherValues() throws Exception {
		try {
			new BinaryRating(new KInteger(2));
			fail("constructor took 2");
		} catch (MalformedRateValueException expected) {
		}
		BinaryRating rating = new BinaryRating();
		rating.setValue(new KInteger(1));
		// Both a negative integer and a string are refused, and the rating keeps its earlier value
		// 1, as the final check shows.
		for (klava.TupleItem value : new klava.TupleItem[] { new KInteger(-1), new KString("1") }) {
			try {
				rating.setValue(value);
				fail("setValue took " + value);
			} catch (MalformedRateValueException expected) {
			}
		}
		assertEquals("1", rating.toString());
	}

	@Test
	public void ratingsSortNewestFirst() throws Exception {
		Vector<Rating> list = ratings(1, 0, 1);
		// A newer rating compares below an older one, so an ascending sort puts the newest first.
		assertTrue(list.get(0).compareTo(list.get(1)) < 0);
		assertTrue(list.get(1).compareTo(list.get(0)) > 0);
		assertEquals(0, list.get(1).compareTo(list.get(1)));
		// Reversing first makes the sort do real work instead of returning a list already in
		// order.
		Collections.reverse(list);
		Collections.sort(list);
		assertEquals(1000, list.get(0).getTime());
		assertEquals(900, list.get(1).getTime());
		assertEquals(800, list.get(2).getTime());
	}

	@Test
	public void userNodeBuildsModelsNamedAsConfigured() throws Exception {
		int port;
		// Binding port 0 and closing the socket yields a port that was free a moment ago for the
		// node's address.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		PhysicalLocality address = new PhysicalLocality("127.0.0.1:" + port);
		new Net(address);
		UserNode node = new UserNode(address);
		String[] names = { "BetaModel:0;0", "BetaModelForgetting:0.9;0", "MLModel:0;3",
				"MLModelForgetting:0.5;0", "Regret:0;0" };
		KString[] models = new KString[names.length];
		for (int i = 0; i < names.length; i++) {
			models[i] = new KString(names[i]);
		}
		Vector<ReputationModel> built = node.getVectorModels(models, 100);
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], built.get(i).getName());
		}
		// the window and the forgetting factor reach the model
		assertEquals(1.0, reputation(built.get(2), ratings(1, 1, 1, 0)), 1e-12);
		// Forgetting factor 0.5 on 1, 1, 0 gives weights 1, 0.5 and 0.25: positives 1.5 over a
		// total of 1.75.
		assertEquals(1.5 / 1.75, reputation(built.get(3), ratings(1, 1, 0)), 1e-12);
		ReputationModel single = node.getRepModel("MLModel", 100, 0, 0);
		assertTrue(single instanceof MLModel);
		// Time 100 equals the waiting time 100 and still rates 1, which shows getRepModel gives an
		// ML model the inclusive cut.
		assertEquals(1, ((KInteger) single.rateProvider(new KDouble(1), 100).getValue()).intValue());
	}
}
