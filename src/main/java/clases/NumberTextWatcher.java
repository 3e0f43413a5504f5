/*
 * Strips every non-digit from an EditText as the user types. For example, a price typed as "1.500"
 * is left as "1500".
 */
package clases;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a price field a plain whole number: whatever is typed, only its digits stay.
 */
public class NumberTextWatcher implements TextWatcher {

    private final EditText campo;

    public NumberTextWatcher(EditText campo) {
        this.campo = campo;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        String digitos = s.toString().replaceAll("[^0-9]", "");
        // The field is rewritten only when something was removed. An all-digit text passes through
        // untouched, which also keeps the rewrite from repeating.
        if (!digitos.equals(s.toString())) {
            // The watcher is detached because setText would otherwise call afterTextChanged on
            // this same watcher again while it is still running.
            campo.removeTextChangedListener(this);
            campo.setText(digitos);
            campo.setSelection(digitos.length());
            campo.addTextChangedListener(this);
        }
    }
}
