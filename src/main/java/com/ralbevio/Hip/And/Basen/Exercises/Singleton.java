package com.ralbevio.Hip.And.Basen.Exercises;

/**
 * Singleton created lazily through a holder class.
 */
public final class Singleton {

    /**
     * Non-instantiable from outside
     */
    private Singleton() {
    }


    /**
     * JVM class initialization creates INSTANCE once, on first access, even across threads.
     */
    static final class InstanceHolder {
        public static final Singleton INSTANCE = new Singleton();
    }

}
