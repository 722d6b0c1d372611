// Stand-in for the B4A runtime's EditText (a text view that takes input).
package anywheresoftware.b4a.objects;

public class EditTextWrapper extends LabelWrapper {
}
