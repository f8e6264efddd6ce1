package base.eng.vnexpress.video.model;

public class TimeValidator {

    /**
     * @param totalTime   input total time to be round
     * @param sliderCount input value of the slider
     * @return round value
     */
    public static int round(int totalTime, int sliderCount) {
        // A total below one step becomes exactly one step, e.g. 3 with 10 gives 10.
        if (totalTime < sliderCount) {
            return sliderCount;
        }

        // With sliderCount 0 and a totalTime of 0 or more, the modulo throws ArithmeticException.
        // It is caught here and totalTime comes back unchanged.
        try {
            // Rounds up to the next multiple one step at a time, e.g. 95 with 10 gives 100. An
            // exact multiple is returned as it is.
            while (totalTime % sliderCount != 0) {
                totalTime++;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return totalTime;
    }
}
