package com.ralbevio.Hip.And.Basen.Exercises;

/**
 * Empty placeholder class.
 */
@SuppressWarnings("UnusedDeclaration")
public final class Placeholder {

}
