// Stand-in for the B4A runtime's EditText.
package anywheresoftware.b4a.objects;

public class EditTextWrapper extends LabelWrapper {
}
