/*
 * Tests the form helpers on a bare TextInputLayout wrapping an EditText, built with the app theme.
 * FieldValidator's email and phone checks return a boolean, put their message on the layout and
 * call the given callback once per failure, counted here in invalid. InputErrorWatcher clears the
 * error as the text changes. PhoneFormatter brings typed or stored numbers to one shape.
 */
package com.quarovex.apteka366.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.quarovex.apteka366.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FieldValidatorTest {

    private EditText field;
    private TextInputLayout layout;
    /**
     * Starts at zero in each test; every failed validation adds one.
     */
    private final AtomicInteger invalid = new AtomicInteger();

    @Before
    public void setUp() {
        // The Material TextInputLayout needs a suitable theme, so the plain application context is
        // wrapped in the app's theme.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        layout = new TextInputLayout(context);
        field = new EditText(context);
        layout.addView(field);
    }

    private String error() {
        // Null when the layout shows no error.
        return layout.getError() == null ? null : layout.getError().toString();
    }

    @Test
    public void emailMustBeGivenAndWellFormed() {
        assertFalse(FieldValidator.validateEmail(field, layout, invalid::incrementAndGet));
        // An empty field fails as required before any format check.
        assertEquals("Заполните поле", error());
        field.addTextChangedListener(new InputErrorWatcher(layout));
        field.setText("ivan@");
        assertNull("typing clears the error", error());
        assertFalse(FieldValidator.validateEmail(field, layout, invalid::incrementAndGet));
        assertEquals("Неверный адрес e-mail", error());
        field.setText("ivan@example.ru");
        assertTrue(FieldValidator.validateEmail(field, layout, invalid::incrementAndGet));
        // Two failures, the empty and the malformed address; the valid call adds none.
        assertEquals(2, invalid.get());
    }

    @Test
    public void phoneIsFormattedAsTypedAndMustBeComplete() {
        field.addTextChangedListener(new PhoneFormatter());
        // Six digits are formatted as they arrive: the country code is added and the first three
        // digits go in brackets.
        field.setText("999123");
        assertEquals("+7 (999) 123", field.getText().toString());
        assertFalse(FieldValidator.validatePhone(field, layout, invalid::incrementAndGet));
        assertEquals("Введите номер телефона полностью", error());
        // Eleven digits with a leading 8 become the full +7 form.
        field.setText("89991234567");
        assertEquals("+7 (999) 123-45-67", field.getText().toString());
        assertTrue(FieldValidator.validatePhone(field, layout, invalid::incrementAndGet));
        // Only the incomplete number counted as a failure.
        assertEquals(1, invalid.get());
    }

    @Test
    public void formatNormalisesStoredNumbers() {
        assertEquals("+7 (812) 555-01-02", PhoneFormatter.format("8 (812) 555-01-02"));
        assertEquals("+7 (812) 555-01-02", PhoneFormatter.format("+7 812 5550102"));
        assertEquals("+7 (812) 555-01-02", PhoneFormatter.format("8125550102"));
        // Null in gives null out.
        assertNull(PhoneFormatter.format(null));
    }
}
