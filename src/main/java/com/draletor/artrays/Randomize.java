package com.draletor.artrays;

import java.util.Date;
import java.util.Random;

/**
 * Randomize provides a stream of random numbers and
 * booleans. It's a glorified wrapper for java.util.Random.
 */
public class Randomize
  {
    // Our RNG
    private Random rng;


    /**
     * Constructs the Randomize utility.
     * Seeds from the current time.
     */
    public Randomize()
      {
        // The seed is the clock in milliseconds, so two instances built in the same millisecond
        // give the same sequence. Use setSeed for a repeatable run.
        Date date = new Date();
        long seed = date.getTime();
        rng = new Random(seed);
      }


    /**
     * randomBoolean   Return a random boolean value.
     * @return          A random boolean value.
     */
    public boolean randomBoolean()
      { return rng.nextBoolean(); }


    /**
     * randomInt0toN   Return a random integer on
     *                 the range [0,N).
     * @param N         Upper bound of range (exclusive).
     * @return          Integer [0..N).
     */
    public int randomInt0toN(int N)
      { return rng.nextInt(N); }


    /**
     * randomIntNtoM   Return a random integer on
     *                 the range [N,M).
     * @param N         Lower bound of range.
     * @param M         Upper bound of range.
     * @return          Integer [N..M).
     */
    public int randomIntNtoM(int N, int M)
      {
        // M must be greater than N, or nextInt throws IllegalArgumentException. For example, N=3
        // and M=7 give diff 4 and results 3 to 6. If M - N overflows int, diff goes negative and
        // the call throws as well.
        int diff = M - N;
        return randomInt0toN(diff) + N;
      }


    /**
     * randomFloat   Return a random float on
     *               [0.0, 1.0).
     * @return        A random float.
     */
    public float randomFloat()
      { return rng.nextFloat(); }


    /**
     * randomFloatNtoM   Return a random float on
     *               [n, m).
     * @return        A random float.
     */
    public float randomFloatNtoM(float n, float m)
      { 
        // This scales the unit float onto the span. For example, n=2 and m=5 give 3*f + 2, mapping
        // f=0 to 2.
        float diff = m - n;
        float f = randomFloat();
        return (diff * f) + n;
      }


    /**
     * Allows reseeding.
     * @param seed      Seed value. 
     */
    public void setSeed(long seed)
      { rng.setSeed(seed); }

  }
