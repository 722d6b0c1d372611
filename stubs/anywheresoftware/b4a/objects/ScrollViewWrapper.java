// Stand-in for the B4A runtime's ScrollView; the page only declares fields of it.
package anywheresoftware.b4a.objects;

public class ScrollViewWrapper extends ConcreteViewWrapper {
}
