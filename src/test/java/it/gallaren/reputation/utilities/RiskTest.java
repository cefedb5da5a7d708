/*
 * Tests the loss functions, the probability of a rating sequence, and the risk measures in Risk,
 * using hand-built runs. The helper user gives each user a behaviour at index 0, an optional
 * second behaviour at index 1, and a reputation and observable probability at one step. Each
 * expected number is a loss between the distribution behaviour, 1 minus behaviour and the
 * distribution reputation, 1 minus reputation.
 */
package it.gallaren.reputation.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import it.gallaren.reputation.UserReputation;
import it.gallaren.trust_models.BinaryRating;
import it.gallaren.trust_models.Rating;

import java.util.Arrays;
import java.util.Vector;

import klava.KInteger;

import org.junit.Test;

public class RiskTest {

	/**
	 * KL of P = (0.5, 0.5) from Q = (0.25, 0.75): 0.5·ln(0.5/0.25) + 0.5·ln(0.5/0.75).
	 */
	static final double KL = 0.5 * Math.log(2) + 0.5 * Math.log(2.0 / 3);

	static Vector<Double> vector(double... values) {
		Vector<Double> v = new Vector<Double>();
		for (double d : values) {
			v.add(d);
		}
		return v;
	}

	/** A user with the given behaviours, reputation r and observable probability p at step n. */
	static UserReputation user(Double behaviour0, Double behaviour1, int n, double r, double p) {
		// A null behaviour1 marks a user whose behaviour does not change, so only users with a
		// non-null value count at index 1.
		UserReputation u = new UserReputation("u", behaviour0);
		u.setBehaviour(1, behaviour1);
		u.setReputation(n, new KDouble(r));
		u.setObservablesProbability(n, new KDouble(p));
		return u;
	}

	static Vector<Vector<UserReputation>> runs(UserReputation... users) {
		Vector<Vector<UserReputation>> runs = new Vector<Vector<UserReputation>>();
		// All given users go into a single run.
		runs.add(new Vector<UserReputation>(Arrays.asList(users)));
		return runs;
	}

	@Test
	public void klDivergenceInEveryForm() {
		LossFunction kl = new KLDivergence();
		// The first argument is P and the second Q, in both the array form and the Vector form.
		assertEquals(KL, kl.computeLoss(new double[] { 0.5, 0.5 }, new double[] { 0.25, 0.75 }), 1e-12);
		assertEquals(KL, kl.computeLoss(vector(0.5, 0.5), vector(0.25, 0.75)), 1e-12);
		assertEquals(KL, KLDivergence.computeDivergence(new double[] { 0.5, 0.5 }, new double[] { 0.25, 0.75 }), 1e-12);
		assertEquals(KL, KLDivergence.computeDivergence(vector(0.5, 0.5), vector(0.25, 0.75)), 1e-12);
		// mass where Q has none is infinite; a zero in P adds nothing
		assertEquals(Double.POSITIVE_INFINITY, kl.computeLoss(new double[] { 0.5, 0.5 }, new double[] { 1, 0 }), 0);
		assertEquals(Double.POSITIVE_INFINITY, kl.computeLoss(vector(0.5, 0.5), vector(1, 0)), 0);
		assertEquals(Double.POSITIVE_INFINITY, KLDivergence.computeDivergence(new double[] { 0.5, 0.5 }, new double[] { 1, 0 }), 0);
		assertEquals(Double.POSITIVE_INFINITY, KLDivergence.computeDivergence(vector(0.5, 0.5), vector(1, 0)), 0);
		// Only the nonzero term counts: 1·ln(1/0.5) = ln 2.
		assertEquals(Math.log(2), kl.computeLoss(new double[] { 1, 0 }, new double[] { 0.5, 0.5 }), 1e-12);
		assertEquals(Math.log(2), KLDivergence.computeDivergence(vector(1, 0), vector(0.5, 0.5)), 1e-12);
	}

	@Test
	public void norm1DistanceSumsAbsoluteDifferences() {
		LossFunction norm1 = new Norm1Distance();
		// |0.7 − 0.5| + |0.3 − 0.5| = 0.4. The Vector call swaps the pairs and gives the same
		// value.
		assertEquals(0.4, norm1.computeLoss(new double[] { 0.7, 0.3 }, new double[] { 0.5, 0.5 }), 1e-12);
		assertEquals(0.4, norm1.computeLoss(vector(0.3, 0.7), vector(0.5, 0.5)), 1e-12);
	}

	@Test
	public void observableProbabilityMultipliesThetaOrItsComplement() throws Exception {
		Vector<Rating> ratings = new Vector<Rating>();
		for (int v : new int[] { 1, 1, 0 }) {
			ratings.add(new BinaryRating(new KInteger(v)));
		}
		// Two positives and one negative with theta 0.8 give 0.8·0.8·0.2 = 0.128. An empty list is
		// an empty product, 1.0.
		assertEquals(0.128, LossFunction.computeObservableProbability(ratings, 0.8), 1e-12);
		assertEquals(1.0, LossFunction.computeObservableProbability(new Vector<Rating>(), 0.8), 0);
	}

	@Test
	public void freqRiskSumsWeightedLossPerBehaviourByNamedLossFunction() {
		double[][] pi = { { 0.8, 0.5 }, { 0.3, 0.5 } };
		Vector<Vector<UserReputation>> data = runs(
				user(0.8, 0.5, 2, 0.6, 0.5),
				user(0.8, null, 2, 0.7, 1.0),
				user(0.3, null, 2, 0.1, 1.0),
				user(0.3, null, 3, 0.1, 1.0));  // no reputation at step 2
		// Column 0 holds the behaviour and column 1 the loss summed over that behaviour's users,
		// each loss weighted by its observable probability. For behaviour 0.8 that is 0.5·0.4 +
		// 1.0·0.2.
		double[][] norm1 = Risk.computeFreqRisk(pi, 2, data, 0, "Norm1Distance");
		assertEquals(0.8, norm1[0][0], 0);
		assertEquals(0.5 * 0.4 + 0.2, norm1[0][1], 1e-12);
		assertEquals(0.4, norm1[1][1], 1e-12);
		double[][] kl = Risk.computeFreqRisk(pi, 2, data, 0, "KLDivergence");
		// P is (0.3, 0.7) and Q is the reputation 0.1 as (0.1, 0.9): 0.3·ln(0.3/0.1) +
		// 0.7·ln(0.7/0.9).
		assertEquals(0.3 * Math.log(3) + 0.7 * Math.log(0.7 / 0.9), kl[1][1], 1e-12);
		// at index 1 only the user with a changed behaviour counts, against Pi 0.5
		double[][] changed = Risk.computeFreqRisk(new double[][] { { 0.5, 1 } }, 2, data, 1, "Norm1Distance");
		// Against (0.5, 0.5), the reputation 0.6 loses 0.2, weighted by the user's probability
		// 0.5.
		assertEquals(0.5 * 0.2, changed[0][1], 1e-12);
	}

	@Test
	public void bwRiskWeightsByPiOverRunsAndTakesTheLargestLoss() {
		double[] bw = Risk.computeBWrisk(new double[][] { { 0.8, 0.5 }, { 0.3, 0.5 } },
				new double[][] { { 0.8, 0.2 }, { 0.3, 0.4 } }, 2);
		// The first value is the pi-weighted sum 0.5·0.2 + 0.5·0.4 = 0.3, divided by 2 runs. The
		// second is the largest loss, 0.4.
		assertArrayEquals(new double[] { 0.15, 0.4 }, bw, 1e-12);
	}

	@Test
	public void bayesAndWorstRiskCountOnlyTheGroupsBand() {
		double[][] pi = { { 1.0, 0.5 }, { 0.8, 0.5 }, { 0.25, 0.5 } };
		Vector<Vector<UserReputation>> data = runs(
				user(1.0, null, 0, 0.5, 1.0),
				user(0.8, null, 0, 0.6, 1.0),
				user(0.8, null, 0, 0.8, 1.0),
				user(0.25, null, 0, 0.5, 1.0));
		// group 4 takes 1.0 and both 0.8 users: losses 1.0 and 0.2 + 0.0 over 3 matches
		assertEquals((1.0 + 0.4) / 3, Risk.computeBayesRisk(4, pi, 0, data, 0, "Norm1Distance"), 1e-12);
		// The largest single loss in group 4 comes from the 1.0 user with reputation 0.5: |1 −
		// 0.5| + |0 − 0.5| = 1.0.
		assertEquals(1.0, Risk.computeWorstRisk(4, pi, 0, data, 0, "Norm1Distance"), 1e-12);
		// 0.25 belongs to group 2, not group 1
		assertEquals(0.5, Risk.computeBayesRisk(2, pi, 0, data, 0, "Norm1Distance"), 1e-12);
		// (0.25, 0.75) against (0.5, 0.5) loses 0.5, and it is the only match, so the Bayes and
		// worst values agree.
		assertEquals(0.5, Risk.computeWorstRisk(2, pi, 0, data, 0, "Norm1Distance"), 1e-12);
		assertEquals(0.0, Risk.computeBayesRisk(1, pi, 0, data, 0, "Norm1Distance"), 0);
		assertEquals(0.0, Risk.computeWorstRisk(1, pi, 0, data, 0, "Norm1Distance"), 0);
		// a second run with no reputation at step 0: one match over two runs, so half a user
		data.add(runs(user(0.25, null, 1, 0.5, 1.0)).get(0));
		assertEquals(0.5 / 0.5, Risk.computeBayesRisk(2, pi, 0, data, 0, "Norm1Distance"), 1e-12);
	}
}
