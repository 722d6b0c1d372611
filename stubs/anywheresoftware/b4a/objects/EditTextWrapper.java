// Stand-in for the B4A runtime's EditText (a TextView that the user edits).
package anywheresoftware.b4a.objects;

public class EditTextWrapper extends LabelWrapper {
}
