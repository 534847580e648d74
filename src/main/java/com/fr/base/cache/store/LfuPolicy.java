package com.fr.base.cache.store;

import java.util.Random;

/**
 * Utility class for Lfu methods  (Least frequency usage) that can be implemented with or to use
 * the Lfu Policy.
 * <p/>
 */
public final class LfuPolicy {

    /**
     * The sample is capped here, so the cost of choosing a victim does not grow with the store
     * size.
     */
    private static final int DEFAULT_SAMPLE_SIZE = 30;

    private static final Random RANDOM = new Random();

    private LfuPolicy() {
    }

    private static int calculateSampleSize(int storeSize) {
        return storeSize < DEFAULT_SAMPLE_SIZE ? storeSize : DEFAULT_SAMPLE_SIZE;
    }

    /**
     * Chooses the element from the sample that has the lowest hit count.
     * <p/>
     *
     * @return an Object that is the metadata with the lowest hit count
     */
    public static Metadata leastHit(Metadata[] sample, Metadata justAdded) {

        // With a single sampled element and a justAdded given, justAdded itself is returned.
        if (sample.length == 1 && justAdded != null) {
            return justAdded;
        }

        Metadata leastHit = null;
        for (int i = 0; i < sample.length; i++) {
            final Metadata e = sample[i];

            if (leastHit == null) { //initialise
                //cannot remove an element that has just been added.
                if (!e.equals(justAdded)) {
                    leastHit = e;
                }
            } else {
                // Ties keep the earlier element; justAdded is never chosen in this loop, so the
                // result is null if every sampled element equals it.
                if (e.getHitCount() < leastHit.getHitCount() && !e.equals(justAdded)) {
                    leastHit = e;
                }
            }
        }
        return leastHit;
    }


    /**
     * Generates random skip offsets for sampling, one per sample, with the sample size
     * no larger than the overall store size
     *
     * @return an int[] of offsets to skip between sampled elements
     */
    public static int[] generateRandomSample(int elementCount) {
        // elementCount must be at least 1: with 0, sampleSize is 0 and the division below throws
        // ArithmeticException.
        int sampleSize = calculateSampleSize(elementCount);
        int[] result = new int[sampleSize];
        
        // Integer division, for example 100 elements give sampleSize 30 and leap 3, so each offset
        // is 0, 1 or 2.
        int leap = elementCount / sampleSize;

        for (int i = 0; i < sampleSize; i++) {
            result[i] = RANDOM.nextInt(leap);
        }

        return result;
    }

    /**
     * Metadata required by the algorithm.
     */
    public interface Metadata {

        /**
         * The key of the element value
         */
        Object getObjectKey();

        /**
         * The number of times the element has been hit.
         */
        long getHitCount();

    }

}
