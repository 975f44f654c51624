/*
 * Shows a text field and an OK button. Both the keyboard's Done action and the button call
 * returnCode, which trims the input. If anything is left, it finishes with RESULT_OK and the code
 * as an extra; otherwise the screen stays open.
 */
package de.mellatec.android.scanner;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import de.mellatec.android.pro.R;

/**
 * Captures a barcode and returns it as RESULT_OK with the code in the BarcodeObject extra.
 * Stand-in for the camera decoding: the code is typed into a field, so the camera extras
 * ("AutoFocus", "UseFlash") have nothing to act on.
 */
public class BarcodeCaptureActivity extends AppCompatActivity {

    /**
     * Callers read the result with this key, whose value is "Barcode".
     */
    public static final String BarcodeObject = "Barcode";

    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_capture);

        codeInput = (EditText) findViewById(R.id.barcode_input);
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false, so the field handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    returnCode();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.barcode_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCode();
            }
        });
    }

    /** Returns the typed code; an empty field returns nothing yet. */
    private void returnCode() {
        // Trimming means " 4006 " is returned as "4006", and input of only spaces counts as empty.
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(BarcodeObject, code);
        setResult(RESULT_OK, data);
        finish();
    }
}
