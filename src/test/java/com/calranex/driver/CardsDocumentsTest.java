/*
 * Tests the card list, the add-card form and the document picker for a driver logged in through
 * logIn of AppTestBase. Each test checks both what the screen shows and what ApiStandIn.state()
 * recorded. The cards, list and row helpers read the card list through its adapter. The choose
 * helper clears earlier started-for-result intents, opens the gallery/camera chooser and returns
 * the intent that one item starts, and picked reads the bitmap the screen holds.
 */
package com.calranex.driver;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The card and document screens, which the manifest declares as entry points,
 * opened for a driver logged in through the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsDocumentsTest extends AppTestBase {

    private ActivityCreditCardDetail cards(final int count) throws Exception {
        final ActivityCreditCardDetail cards = open(ActivityCreditCardDetail.class);
        // The list fills from a request answer, so this waits until an adapter is set and holds
        // exactly the expected number of cards: one seeded card, or two after a card is added.
        waitFor(() -> list(cards).getAdapter() != null && list(cards).getAdapter().getCount() == count);
        return cards;
    }

    private ListView list(Activity cards) {
        return cards.findViewById(R.id.lst_creditcarddetails);
    }

    private View row(Activity cards, int position) {
        // Passing a null convertView inflates a fresh row on every call, so each row(...) call
        // returns a new view for the same adapter position, and a click on it acts on that
        // position.
        return list(cards).getAdapter().getView(position, null, list(cards));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private JSONArray storedCards() throws Exception {
        // The cards held on the ApiStandIn side, which show what the app sent rather than what the
        // list shows.
        return ApiStandIn.state().getJSONArray("cards");
    }

    /** Types the way a keyboard does, one character at a time. */
    private void keyIn(Activity activity, int id, String keys) {
        EditText field = activity.findViewById(id);
        for (char key : keys.toCharArray()) {
            // Appending one character at a time makes the field's text watchers run once per
            // keystroke. addCard relies on this to see the digits regrouped as
            // "4111-1111-1111-1111".
            field.append("" + key);
        }
    }

    private void fillCard(AddCreditCardDetails add, String number, String year) {
        type(add, R.id.edt_addcredit_naeonthecard, "Omar Haddad");
        type(add, R.id.edt_addcredit_cardtype, "Visa");
        keyIn(add, R.id.edt_addcredit_cardnumber, number);
        type(add, R.id.edt_addcredit_month, "12");
        type(add, R.id.edt_addcredit_year, year);
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the gallery/camera chooser and returns the request it starts. */
    private ShadowActivity.IntentForResult choose(AddDocuments documents, int item) {
        // The loop body is empty, because each call already removes one queued intent.
        while (shadowOf(documents).getNextStartedActivityForResult() != null) {
            // earlier starts (the dashboard after logging in) are not this choice's
        }
        click(documents, R.id.img_add_document);
        ListView items = latestDialog().getListView();
        // The chooser's rows are 0 for the gallery, 1 for the camera and 2 for the item that
        // starts nothing, as the tests below use them.
        items.performItemClick(items.getChildAt(item), item, item);
        return shadowOf(documents).getNextStartedActivityForResult();
    }

    private Bitmap picked(AddDocuments documents) {
        // Reads the private field mBmp by reflection, so renaming that field in AddDocuments
        // breaks these tests.
        return ReflectionHelpers.getField(documents, "mBmp");
    }

    @Test
    public void cardsListAndDelete() throws Exception {
        logIn();
        final ActivityCreditCardDetail cards = cards(1);
        assertEquals("Omar Haddad", text(row(cards, 0), R.id.txt_singlecard_name));
        // Only the last four digits of the seeded card appear, and the rest is masked.
        assertEquals("XXXX XXXX XXXX 4242", text(row(cards, 0), R.id.txt_singlecard_no));

        row(cards, 0).findViewById(R.id.txt_singlecard_delete).performClick();
        AlertDialog confirm = latestDialog();
        assertEquals("Do you want to delete this card?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting goes through a request, so the test waits for the list to empty before checking
        // the ApiStandIn state.
        waitFor(() -> list(cards).getAdapter().getCount() == 0);
        assertEquals(0, storedCards().length());
    }

    @Test
    public void deleteAnsweredNoKeepsTheCard() throws Exception {
        logIn();
        ActivityCreditCardDetail cards = cards(1);
        row(cards, 0).findViewById(R.id.txt_singlecard_delete).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(1, list(cards).getAdapter().getCount());
        assertEquals(1, storedCards().length());
    }

    @Test
    public void addCard() throws Exception {
        logIn();
        AddCreditCardDetails add = open(AddCreditCardDetails.class);
        fillCard(add, "4111111111111111", "2031");
        assertEquals("4111-1111-1111-1111", ((EditText) add.findViewById(R.id.edt_addcredit_cardnumber)).getText().toString());
        click(add, R.id.btn_addcredit_savechanges);
        waitForToast("Card saved successfully");
        assertTrue(add.isFinishing());
        // Index 1, because the seeded card stays at index 0 and the saved card is appended after
        // it.
        JSONObject saved = storedCards().getJSONObject(1);
        assertEquals(DRIVER_ID, saved.getString("user_id"));

        ActivityCreditCardDetail cards = cards(2);
        assertEquals("Omar Haddad", text(row(cards, 1), R.id.txt_singlecard_name));
        assertEquals("XXXX XXXX XXXX 1111", text(row(cards, 1), R.id.txt_singlecard_no));
    }

    @Test
    public void cardTheServerRefusesIsNotSavedAndTheFormStays() throws Exception {
        logIn();
        AddCreditCardDetails add = open(AddCreditCardDetails.class);
        // The year 2001 is the case this test expects the server to refuse.
        fillCard(add, "4111111111111111", "2001");
        int toasts = ShadowToast.shownToastCount();
        click(add, R.id.btn_addcredit_savechanges);
        settle();
        assertFalse(add.isFinishing());
        // Comparing toast counts, not text, makes any toast at all fail the test, so a refusal
        // must show none.
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, storedCards().length());
    }

    @Test
    public void addDocument() throws Exception {
        logIn();
        AddDocuments documents = open(AddDocuments.class);
        ShadowActivity.IntentForResult gallery = choose(documents, 0);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());
        File png = File.createTempFile("document", ".png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A real 40 by 30 PNG behind a file URI lets the screen decode it, and the size checks
        // prove the decoded image was kept.
        shadowOf(documents).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(40, picked(documents).getWidth());
        assertEquals(30, picked(documents).getHeight());

        ShadowActivity.IntentForResult camera = choose(documents, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        // A camera answer carries its thumbnail in the "data" extra, and assertSame shows the
        // screen keeps that exact Bitmap object rather than a copy.
        shadowOf(documents).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertSame(photo, picked(documents));

        click(documents, R.id.img_back);
        assertTrue(documents.isFinishing());
    }

    @Test
    public void cancelledChoiceOrPickLeavesTheDocument() throws Exception {
        logIn();
        AddDocuments documents = open(AddDocuments.class);
        // Choosing item 2 starts no activity and closes the chooser.
        assertNull(choose(documents, 2));
        assertFalse(latestDialog().isShowing());
        ShadowActivity.IntentForResult gallery = choose(documents, 0);
        // A cancelled pick must leave mBmp null, so no document is set.
        shadowOf(documents).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        assertNull(picked(documents));
    }
}
