/*
 * Gives typed access to a dialog layout with two EditTexts and a nested header, either by
 * inflating R.layout.editDialog or by binding a view the caller already has. Both inflate forms
 * end in bind, which looks up the children in order and hands the header view on to
 * ContentHeaderBinding.bind.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import viewutil.ViewFinder;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilarix.notebook.easynotes.lock.notes.R;

public final class EditDialogBinding {
    public final ContentHeaderBinding header;

    public final EditText firstInput;

    public final EditText secondInput;

    private final ConstraintLayout rootView;

    private EditDialogBinding(ConstraintLayout rootView,
            EditText firstInput,
            EditText secondInput,
            ContentHeaderBinding header) {
        this.rootView = rootView;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.header = header;
    }

    /**
     * A missing child ends in a NullPointerException naming its id. The header's own children are
     * checked inside ContentHeaderBinding.bind, which throws its own such error.
     */
    public static EditDialogBinding bind(View view) {
        EditText firstInput;
        EditText secondInput;
        ContentHeaderBinding header;
        int id;
        id = R.id.firstInput;
        firstInput = (EditText) ViewFinder.findChildViewById(view, id);
        if (firstInput != null) {
            id = R.id.secondInput;
            secondInput = (EditText) ViewFinder.findChildViewById(view, id);
            if (secondInput != null) {
                id = R.id.header;
                View viewheader = ViewFinder.findChildViewById(view, id);
                if (viewheader != null) {
                    header = ContentHeaderBinding.bind(viewheader);
                    // The root cast comes only after every child has been found, so a wrong root
                    // type surfaces as ClassCastException only when all children exist.
                    return new EditDialogBinding((ConstraintLayout) view,
                            firstInput, secondInput, header);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static EditDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EditDialogBinding inflate(LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false lets parent supply layout params without adding the
        // view. The view is added next only on request, so parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.editDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }
}
