/*
 * Supplies chart markers by index. It has a shared array of one instance per marker style and a
 * method that builds a new marker for a series number. Both list the same sixteen styles in the
 * same order, so index i in the array matches case i of the switch.
 */
package com.fr.chart.marker;

/**
 * Marker工厂
 *
 */
public abstract class MarkerFactory {
    /**
     * Shared public instances, so changing the size or color of an entry here affects every user
     * of that element.
     */
    public static Marker markerType[] = {
        new DiamondFilledMarker(), 
        new StarMarker(), 
        new SquareFilledMarker(), 
        new XMarker(), 
        new TriangleFilledMarker(),
        new CrossMarker(),
        new PlusSignMarker(), 
        new CircleFilledMarker(), 
        new MinusSignMarker(),
        new DiamondMarker(), 
        new SquareMarker(), 
        new TriangleMarker(), 
        new CircleMarker(),
        new AllEqualMarker(),
        new ClockLineMarker(),
        new AntiClockLineMarker(), 
        };

    public MarkerFactory() {
    }

    public static Marker createIndexMarker(int n){
        // Only cases 0 to 15 are listed, so a remainder of 16 falls to the default. For example,
        // n=16 and n=17 both give DiamondFilledMarker, and n=18 gives StarMarker. A negative n has
        // a negative remainder and also gets the default. Each call returns a new instance.
        switch (n % 17) {
            case 0:
                return new DiamondFilledMarker();
            case 1:
                return new StarMarker();
            case 2:
                return new SquareFilledMarker();
            case 3:
                return new XMarker();
            case 4:
                return new TriangleFilledMarker();
            case 5:
                return new CrossMarker();
            case 6:
                return new PlusSignMarker();
            case 7:
                return new CircleFilledMarker();
            case 8:
                return new MinusSignMarker();
            case 9:
                return new DiamondMarker();
            case 10:
                return new SquareMarker();
            case 11:
                return new TriangleMarker();
            case 12:
                return new CircleMarker();
            case 13:
                return new AllEqualMarker();
            case 14:
                return new ClockLineMarker();
            case 15:
                return new AntiClockLineMarker();
            default:
                return new DiamondFilledMarker();
        }
    }

}
