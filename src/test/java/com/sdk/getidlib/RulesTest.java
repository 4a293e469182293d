/*
 * Checks the form field validators against accepted and refused inputs, and the choice of one of
 * the server's locales for a requested tag, without starting a flow.
 */
package com.sdk.getidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sdk.getidlib.helpers.ValidationHelper;
import com.sdk.getidlib.utils.LocaleChooser;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The form's validators and the choice of a locale among the server's. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The Kotlin companion object that holds the validators, reached from Java through its
     * Companion field.
     */
    private static final ValidationHelper.Companion VALID = ValidationHelper.Companion;

    @Test
    public void validatorsOfTheFormFields() {
        assertTrue(VALID.isValidEmail("jane@example.com"));
        assertFalse(VALID.isValidEmail("jane@"));
        assertTrue(VALID.isValidName("Anne-Marie O. Smith"));
        // A name may hold single hyphens, dots and spaces between letters, but not a doubled or
        // leading hyphen, nor a digit.
        assertFalse(VALID.isValidName("Anne--Marie"));
        assertFalse(VALID.isValidName("-Anne"));
        assertFalse(VALID.isValidName("Anne2"));
        assertTrue(VALID.isValidNumber("AB-123"));
        assertFalse(VALID.isValidNumber(""));
        assertTrue(VALID.isValidPhoneNumber("+1 555 1234 5678"));
        assertFalse(VALID.isValidPhoneNumber("12345"));
        // Each validator's function returns true when the input passes, and "x" fails the first
        // email rule.
        assertFalse(VALID.getEmailFieldValidators("e")[0].getValidator().invoke("x"));
        // A single space counts as not empty.
        assertTrue(VALID.notEmptyValidator("e")[0].getValidator().invoke(" "));
    }

    @Test
    public void bestLocaleMatch() {
        List<String> served = List.of("en", "de-AT", "de", "zh-Hant", "zh-Hans");
        // Matching ignores case and accepts underscores: DE gives de, and de_at gives de-AT.
        assertEquals("de", LocaleChooser.INSTANCE.getBestMatch("DE", served));
        assertEquals("de-AT", LocaleChooser.INSTANCE.getBestMatch("de_at", served));
        // A region that isn't served falls to a served tag of the same language, here de-AT rather
        // than de. Chinese regions map to the Hant and Hans script tags, and an unserved or
        // malformed language falls back to en.
        assertEquals("de-AT", LocaleChooser.INSTANCE.getBestMatch("de-CH", served));
        assertEquals("zh-Hant", LocaleChooser.INSTANCE.getBestMatch("zh-TW", served));
        assertEquals("zh-Hans", LocaleChooser.INSTANCE.getBestMatch("zh-CN", served));
        assertEquals("en", LocaleChooser.INSTANCE.getBestMatch("fr", served));
        assertEquals("en", LocaleChooser.INSTANCE.getBestMatch("x", served));
    }
}
