// Stand-in for the B4X library module b4xcollections; the app's code only names it as a field type.
package com.soldavel.airman;

public class b4xcollections {
}
