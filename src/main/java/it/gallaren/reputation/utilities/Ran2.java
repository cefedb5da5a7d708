/*
 * Produces uniform doubles between 0 and 1 by combining two multiplicative congruential sequences
 * and shuffling their output through a table of NTAB slots. It also derives exponential samples
 * from those doubles. All state is static, so every instance shares one sequence and each
 * constructor overwrites the seed.
 */
package it.gallaren.reputation.utilities;

import java.io.Serializable;
import java.util.Vector;

/*------------------------------------------------------------------
 * Ran2
 *------------------------------------------------------------------
 * Pseudo-random number generator.
 *------------------------------------------------------------------  
 *------------------------------------------------------------------
 */
public class Ran2 implements Serializable {
	static final long IM1 = 2147483563L, IM2 = 2147483399L;
	static final double AM = (1d / IM1);
	static final long IMM1 = IM1 - 1,
			IA1 = 40014L, IA2 = 40692L, IQ1 = 53668L, IQ2 = 52774L,
			IR1 = 12211L, IR2 = 3791L;
	static final int NTAB = 32;
	static final double NDIV = (1 + IMM1 / NTAB), EPS = 1.2e-7,
			RNMX = (1.0 - EPS);
	static long idum, idum2 = 123456789L, iy = 0L;
	static long[] iv = new long[NTAB];

	public Ran2(long setto) {
		idum = setto;
	}

	public double Fran2() {
		long j, k;
		double temp;

		// A seed of zero or below starts setup. idum becomes its absolute value, at least 1, and
		// also seeds idum2. The first 8 of 40 steps are discarded and the rest fill iv.
		if (idum <= 0L) {
			if (-idum < 1L)
				idum = 1L;
			else
				idum = -idum;
			idum2 = idum;
			for (j = NTAB + 7; j >= 0; j--) {
				k = idum / IQ1;
				idum = IA1 * (idum - k * IQ1) - k * IR1;
				if (idum < 0L)
					idum += IM1;
				if (j < NTAB)
					iv[(int) j] = idum;
			}
			iy = iv[0];
		}
		k = idum / IQ1;
		idum = IA1 * (idum - k * IQ1) - k * IR1;
		if (idum < 0L)
			idum += IM1;
		k = idum2 / IQ2;
		idum2 = IA2 * (idum2 - k * IQ2) - k * IR2;
		if (idum2 < 0L)
			idum2 += IM2;
		// Because iy is at least 1, dividing by NDIV picks a slot from 0 to NTAB - 1. The new
		// output is the old slot value minus idum2, and the slot then takes the fresh idum.
		j = (long) (iy / NDIV);
		iy = iv[(int) j] - idum2;
		iv[(int) j] = idum;
		if (iy < 1L)
			iy += IMM1;
		// The result is above 0 and capped at RNMX, below 1.
		if ((temp = AM * iy) > RNMX)
			return RNMX;
		else
			return temp;
	}
	/**
	 * Gives an exponential sample with rate lambda.
	 */
	double expon(double lambda)
	{
		double r = Fran2();
		return -Math.log(r)/lambda;
	}
	
	public static void main(String[] args) {
		Ran2 rand= new Ran2(-45L);
		int num=10;
		int  provided_res_types;
		Vector<Integer> chosen_type;
		Integer res_type;
		// With num at 10, num / 3 is 3, so 1 to 3 distinct types from 1 to 10 are drawn and any
		// repeat is redrawn.
		provided_res_types = (int) (rand.Fran2() * (num / 3)) +1;
		System.out.println("numero risorse"+provided_res_types);
		chosen_type = new Vector<Integer>();
		for (int i = 0; i < provided_res_types; i++) {
			res_type = new Integer ((int) (rand.Fran2() * num) + 1);
			while (chosen_type.contains(res_type)) {
				System.out.println("doppione"+res_type);
				res_type = new Integer ((int) (rand.Fran2() * num) + 1);
			}
			chosen_type.add(res_type);
			System.out.println("type_"+ res_type);
		}
		
		provided_res_types = (int) (rand.Fran2() * (num / 3)) +1;
		System.out.println("numero risorse"+provided_res_types);
		chosen_type = new Vector<Integer>();
		for (int i = 0; i < provided_res_types; i++) {
			do {
				res_type = new Integer ((int) (rand.Fran2() * num) + 1);
			
			 }
			while (chosen_type.contains(res_type));
			chosen_type.add(res_type);
			System.out.println("type_"+ res_type);
		}
		
		provided_res_types = (int) (rand.Fran2() * (num / 3)) +1;
		System.out.println("numero risorse"+provided_res_types);
		chosen_type = new Vector<Integer>();
		for (int i = 0; i < provided_res_types; i++) {
			do {
				res_type = new Integer ((int) (rand.Fran2() * num) + 1);
			
			 }
			while (chosen_type.contains(res_type));
			chosen_type.add(res_type);
			System.out.println("type_"+ res_type);
		}
		
	}
}
