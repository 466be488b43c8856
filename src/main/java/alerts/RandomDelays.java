/*
 * Shared delay values in milliseconds that start with fixed defaults; randomizeDelays replaces
 * them with random draws. Callers read the public static fields directly.
 */
package alerts;

import java.util.Random;

public class RandomDelays {
	static public long firstDelay = 2000;
	static public long secondDelay = 3000;
	static public long thirdDelay = 2000;
	static public long fourthDelay = 2000;
	static public long shortDelay = 30;
	static public long mediumDelay = 50;
	static public long longDelay = 65;

	static public Void randomizeDelays()
	{
		Random r = new Random();
		firstDelay = randomBetween(r,2000,4000);
		secondDelay = randomBetween(r,3000,5000);
		thirdDelay = randomBetween(r,1000,3000);
		// Keeps the four delays summing to 30000; for example, 3000+4000+2000 leaves 21000, and
		// the possible range is 18003 to 24000.
		fourthDelay = 30000 - (firstDelay + secondDelay + thirdDelay);
		shortDelay = randomBetween(r,20,35);;
		mediumDelay = randomBetween(r,45,50);;
		// Redrawn from shortDelay up to the first draw, so mediumDelay is at least shortDelay;
		// longDelay below is bounded the same way.
		mediumDelay = randomBetween(r,shortDelay,mediumDelay);
		longDelay = randomBetween(r,65,75);;
		longDelay = randomBetween(r,mediumDelay,longDelay);
		return null;
	}

	private static long randomBetween(Random r, long minNumber, long maxNumber)
	{
		// Lower bound inclusive, upper exclusive: randomBetween(r,20,35) yields 20 to 34.
		return r.nextInt((int)(maxNumber- minNumber)) + minNumber;
	}
}
