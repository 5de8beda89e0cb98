/*
 * Robolectric tests of data consent. Opt-in and opt-out, with or without a list of SDK ids, must
 * reach AdColony's GDPR consent string and Vungle's consent states. The opt-in dialog must record
 * whichever button is pressed, and choices stored in the enhance.consent preferences must apply at
 * the next start. requiresDataConsentOptIn answers only through status events, which the tests
 * read together at the end.
 */
package co.dorlerio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ConsentTest extends AirTestCase {
    @Test
    public void optInAndOutReachEveryAdapter() {
        startActivity();
        // Asked before and after opt-in; the events read at the end show required, then not
        // required.
        call("requiresDataConsentOptIn");
        call("serviceTermsOptIn");
        assertEquals("1", AdColony.getAppOptions().getGDPRConsentString());
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getCCPAStatus());
        call("requiresDataConsentOptIn");

        call("serviceTermsOptOut");
        assertEquals("0", AdColony.getAppOptions().getGDPRConsentString());
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());
        assertEquals(asList("onServiceOptInRequired", "onServiceOptInNotRequired"), events());
    }

    @Test
    public void optInForListedIdsLeavesTheOthersAlone() {
        startActivity();
        // Only the listed id is opted in, so AdColony keeps "0" and consent is still required.
        call("serviceTermsOptIn", "vungle");
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
        assertEquals("0", AdColony.getAppOptions().getGDPRConsentString());
        call("requiresDataConsentOptIn");
        assertEquals(asList("onServiceOptInRequired"), events());
    }

    @Test
    public void dialogNamesTheSdksAndRecordsTheAnswer() {
        startActivity();
        // Ids come as a comma list, and the dialog message joins the SDK names with ", ".
        call("showServiceOptInDialogs", "adcolony,vungle");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("AdColony, Vungle"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(asList("onDialogComplete"), events());
        assertEquals("1", AdColony.getAppOptions().getGDPRConsentString());

        // With no ids given, the dialog still reaches Vungle, so the negative button opts it out.
        call("showServiceOptInDialogs");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(asList("onDialogComplete"), events());
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());
    }

    @Test
    public void storedChoiceAppliesAtTheNextStart() {
        // Choices are stored per SDK id as status names; written before start, they are applied as
        // the adapters initialise.
        RuntimeEnvironment.getApplication().getSharedPreferences("enhance.consent", Context.MODE_PRIVATE).edit()
                .putString("adcolony", "OPTED_IN").putString("vungle", "OPTED_OUT").apply();
        startActivity();
        assertEquals("1", AdColony.getAppOptions().getGDPRConsentString());
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());
        call("requiresDataConsentOptIn");
        // Both adapters already have a stored choice, an opt-out counting as one, so no opt-in is
        // required.
        assertEquals(asList("onServiceOptInNotRequired"), events());
    }
}
