package com.soldavel.airman;

/**
 * A module of the app that the other modules only name as a field type.
 */
public class cdl {
}
