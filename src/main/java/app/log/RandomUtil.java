package app.log;

import java.util.Random;

public class RandomUtil {

    /**
     * Return random integer value within [0, 999999999)
     *
     * @return randomly generated int
     */
    public static int randomInt() {
        return new Random().nextInt(999999999);
    }

    /**
     * Return random integer value within the provided range (inclusive)
     *
     * @param min minimum of the range
     * @param max maximum of the range
     * @return randomly generated int within [min, max]
     */
    public static int randomIntInRange(int min, int max) {
        // min must not exceed max, or nextInt throws IllegalArgumentException. For example, (3, 5)
        // calls nextInt(3), giving 0..2, then shifts it to 3..5.
        return new Random().nextInt((max - min) + 1) + min;
    }
}
