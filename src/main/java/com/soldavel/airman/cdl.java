package com.soldavel.airman;

/**
 * A module of the app that the first commit's files only name as a field type.
 */
public class cdl {
}
