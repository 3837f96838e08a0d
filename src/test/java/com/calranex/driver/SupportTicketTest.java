/*
 * Robolectric tests of the support-ticket screens, driven through the real UI from login and the
 * dashboard drawer, with results checked against the JSON state held by ApiStandIn. Helpers open
 * the ticket list, wait for a list to hold an exact row count, read text from row views and look a
 * ticket up by id in that state. addDialog and pickGalleryImage walk the multi-screen paths of
 * choosing an order and attaching an image, and hand activity results back by calling
 * onActivityResult directly. The tests rely on seeded data: active ticket 301 and one closed
 * ticket, order 504 as the only choosable order, and 303 as the id a newly raised ticket gets.
 */
package com.calranex.driver;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.ApiStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's support tickets, raising one, talking on one and closing one. */
@RunWith(RobolectricTestRunner.class)
public class SupportTicketTest extends AppTestBase {

    /** The driver logs in and opens Support from the drawer (item 4). */
    private ActivitySupportTicket tickets() throws Exception {
        // Logging in first makes the dashboard open for a signed-in driver. The drawer click must
        // start ActivitySupportTicket, which follow then returns.
        logIn();
        MainDashboard dashboard = open(MainDashboard.class);
        shadowOf((ListView) dashboard.findViewById(R.id.list_slidermenu)).performItemClick(4);
        return follow(dashboard, ActivitySupportTicket.class);
    }

    /**
     * Waits until the adapter exists, holds exactly count items and at least one row view is laid
     * out, so callers can read rows by position at once. Tests pass 2 for the seeded tickets and 3
     * after one is raised.
     */
    private ListView rows(Activity screen, int id, int count) throws Exception {
        ListView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() > 0);
        return list;
    }

    /** The row view of an adapter position (it must be on screen). */
    private static View row(ListView list, int position) {
        // Child views exist only for visible rows. With first visible position 1, position 3 maps
        // to child 2, and a position that is off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Casts the found view to TextView; an id that is absent from the parent ends in a
     * NullPointerException on getText.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static JSONObject ticket(String id) throws Exception {
        JSONArray tickets = ApiStandIn.state().getJSONArray("tickets");
        for (int i = 0; i < tickets.length(); i++) {
            if (tickets.getJSONObject(i).getString("id").equals(id)) {
                return tickets.getJSONObject(i);
            }
        }
        return null;
    }

    /** Add, pick the one active order in the chooser, and hand its result back: the ticket dialog. */
    private Dialog addDialog(ActivitySupportTicket screen) throws Exception {
        // The chooser must show exactly one order, finish, and return order 504. Its result is
        // passed back by hand with request code 101, and the ticket form that result opens is then
        // the latest dialog.
        click(screen, R.id.img_lst_add_ticket);
        ActivityChooseOrderforSupportTicket choose = follow(screen, ActivityChooseOrderforSupportTicket.class);
        shadowOf(rows(choose, R.id.lst_choose_support_ticket, 1)).performItemClick(0);
        assertTrue(choose.isFinishing());
        assertEquals("504", shadowOf(choose).getResultIntent().getStringExtra("order_id"));
        screen.onActivityResult(101, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ticketListWithContactUsAndHowTo() throws Exception {
        ActivitySupportTicket screen = tickets();
        ListView list = rows(screen, R.id.lst_support_ticket, 2);
        assertEquals("TKT-301", text(row(list, 0), R.id.txt_asst_ticket_id));
        assertEquals("Payment not received", text(row(list, 0), R.id.txt_asst_ticket_subject));
        assertEquals("Active", text(row(list, 0), R.id.txt_asst_ticket_status));
        assertEquals("Close", text(row(list, 1), R.id.txt_asst_ticket_status));
        // A closed ticket (row 1) hides its close action, and the empty-list text stays hidden
        // while rows exist.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.txt_view_support_ticket_close).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_ast_empty).getVisibility());

        // Contact Us must be started with flag contactUs; the how-to star only has to start
        // ActivityHowItWorks.
        click(screen, R.id.img_contact_us);
        assertEquals("contactUs", follow(screen, ContactUsActivity.class).getIntent().getStringExtra("flag"));
        click(screen, R.id.how_to_user_star);
        follow(screen, ActivityHowItWorks.class);
    }

    @Test
    public void noTicketsShowsTheEmptyText() throws Exception {
        // Replacing the seeded array before the screen opens makes the list load with no tickets.
        ApiStandIn.state().put("tickets", new JSONArray());
        ActivitySupportTicket screen = tickets();
        // Waits because the list loads asynchronously; once the empty text shows, the list view
        // itself must be gone.
        waitFor(() -> screen.findViewById(R.id.txt_ast_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.lst_support_ticket).getVisibility());
    }

    @Test
    public void raiseTicketOnActiveOrderWithGalleryImage() throws Exception {
        // Storage permissions are granted up front so the gallery path does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivitySupportTicket screen = tickets();
        rows(screen, R.id.lst_support_ticket, 2);
        Dialog dialog = addDialog(screen);
        pickGalleryImage(screen, dialog);
        ((EditText) dialog.findViewById(R.id.edt_support_ticket_subject)).setText("Wrong drop area");
        ((EditText) dialog.findViewById(R.id.edt_support_ticket_description)).setText("The customer moved the drop point.");
        dialog.findViewById(R.id.txt_ast_submit).performClick();

        waitForToast(app.getString(R.string.str_support_ticket_success));
        ListView list = rows(screen, R.id.lst_support_ticket, 3);
        assertEquals("Wrong drop area", text(row(list, 0), R.id.txt_asst_ticket_subject));
        assertEquals("Pending", text(row(list, 0), R.id.txt_asst_ticket_status));
        JSONObject raised = ticket("303");
        assertEquals("504", raised.getString("order_id"));
        assertTrue(raised.getString("attached_file").endsWith("ticket-303.png"));
    }

    /** The dialog's image option: gallery, then the gallery app answers with a PNG file. */
    private void pickGalleryImage(ActivitySupportTicket screen, Dialog dialog) throws Exception {
        // Item 0 of the chooser is the gallery, which the ACTION_PICK intent confirms. A real
        // 40x30 PNG is written to a temp file so the screen has an image to read, then handed back
        // with request code 1 and RESULT_OK.
        dialog.findViewById(R.id.txt_add_image).performClick();
        android.support.v7.app.AlertDialog chooser = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        assertEquals(Intent.ACTION_PICK, nextStarted(screen).getAction());
        File png = File.createTempFile("receipt", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The preview must be visible once the picked image has been accepted.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_support_ticket).getVisibility());
    }

    @Test
    public void ticketNeedsSubjectAndDescriptionAndCarriesNoEarlierImage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivitySupportTicket screen = tickets();
        rows(screen, R.id.lst_support_ticket, 2);
        // The first dialog gets an image and is then closed. The empty attached_file at the end
        // proves the second dialog did not carry that image over.
        Dialog abandoned = addDialog(screen);
        pickGalleryImage(screen, abandoned);
        abandoned.findViewById(R.id.img_close).performClick();

        Dialog dialog = addDialog(screen);
        EditText subject = dialog.findViewById(R.id.edt_support_ticket_subject);
        EditText description = dialog.findViewById(R.id.edt_support_ticket_description);
        // An empty submit sets the subject error first; only once a subject is present does the
        // description error appear.
        dialog.findViewById(R.id.txt_ast_submit).performClick();
        assertEquals(app.getString(R.string.str_add_support_ticket_error), "" + subject.getError());
        subject.setText("Late payout");
        dialog.findViewById(R.id.txt_ast_submit).performClick();
        assertEquals(app.getString(R.string.str_add_suport_ticket_description), "" + description.getError());
        // settle lets pending work run, so the null lookup shows that the incomplete forms sent
        // nothing.
        settle();
        assertNull(ticket("303"));

        description.setText("My payout is late.");
        dialog.findViewById(R.id.txt_ast_submit).performClick();
        waitForToast(app.getString(R.string.str_support_ticket_success));
        assertEquals("", ticket("303").getString("attached_file"));
    }

    @Test
    public void talkOnTicketReplyAndClose() throws Exception {
        ActivitySupportTicket screen = tickets();
        // The message action on row 0 opens the conversation for ticket 301.
        row(rows(screen, R.id.lst_support_ticket, 2), 0).findViewById(R.id.txt_view_support_ticket_message).performClick();
        ActivitySupportTicketReplay talk = follow(screen, ActivitySupportTicketReplay.class);
        ListView history = rows(talk, R.id.lst_notification_replay, 2);
        // the driver's own message (seeded yesterday 12:00) on the "to" side, support's today on the "from" side
        assertEquals("Yesterday, 12:00 PM", text(row(history, 0), R.id.txt_asnr_message_to_message_time));
        assertEquals("Thanks, we are checking the payment.", text(row(history, 1), R.id.txt_asnr_message_from_message));
        assertTrue(text(row(history, 1), R.id.txt_asnr_message_from_message_time).startsWith("Today, "));

        // An empty message sets an error on the field instead of posting.
        click(talk, R.id.layout_support_ticket_replay_button);
        assertEquals("Please enter your message", "" + ((EditText) talk.findViewById(R.id.edt_message)).getError());
        type(talk, R.id.edt_message, "The payment arrived, thanks.");
        // After sending, the history grows to 3 with the new message on the driver's "to" side,
        // and the input is cleared. history is the same ListView, read again.
        click(talk, R.id.layout_support_ticket_replay_button);
        rows(talk, R.id.lst_notification_replay, 3);
        assertEquals("The payment arrived, thanks.", text(row(history, 2), R.id.txt_asnr_message_to_message));
        assertEquals("", ((EditText) talk.findViewById(R.id.edt_message)).getText().toString());

        click(talk, R.id.txt_astr_close_ticket);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> talk.findViewById(R.id.layout_message).getVisibility() == View.GONE);
        assertEquals(View.GONE, talk.findViewById(R.id.txt_astr_close_ticket).getVisibility());
        assertEquals("2", ticket("301").getString("status"));
    }

    @Test
    public void closeTicketFromTheList() throws Exception {
        ActivitySupportTicket screen = tickets();
        row(rows(screen, R.id.lst_support_ticket, 2), 0).findViewById(R.id.txt_view_support_ticket_close).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = screen.findViewById(R.id.lst_support_ticket);
        // The close reloads the list without changing its count of 2, so the wait checks row 0's
        // status text instead.
        waitFor(() -> list.getChildCount() > 0 && "Close".equals(text(row(list, 0), R.id.txt_asst_ticket_status)));
        assertEquals("2", ticket("301").getString("status"));
    }

    @Test
    public void cameraOpensOnlyWhenItsPermissionsAreGranted() throws Exception {
        ActivitySupportTicket screen = tickets();
        rows(screen, R.id.lst_support_ticket, 2);
        addDialog(screen).findViewById(R.id.txt_add_image).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // Only the first result is denied and the rest stay 0, which is PERMISSION_GRANTED, so a
        // single denial must be enough to block the camera.
        int[] results = new int[asked.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        // Earlier intents are cleared so the null check sees only what the denied answer started.
        shadowOf(screen).clearNextStartedActivities();
        screen.onRequestPermissionsResult(8, asked, results);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Permissions are granted both in the shadow application and in the all-zero results, and
        // then the screen must start ACTION_IMAGE_CAPTURE.
        shadowOf(app).grantPermissions(asked);
        screen.onRequestPermissionsResult(8, asked, new int[asked.length]);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted(screen).getAction());
    }

    @Test
    public void talkStopsPollingWhileLeftAndReloadsOnReturn() throws Exception {
        ActivitySupportTicket screen = tickets();
        row(rows(screen, R.id.lst_support_ticket, 2), 0).findViewById(R.id.txt_view_support_ticket_message).performClick();
        // The reply screen is built through its own controller from the started intent, so the
        // test can pause, stop and restart it.
        ActivityController<ActivitySupportTicketReplay> talk = Robolectric.buildActivity(ActivitySupportTicketReplay.class, nextStarted(screen)).setup();
        ListView history = rows(talk.get(), R.id.lst_notification_replay, 2);
        talk.pause().stop();
        ApiStandIn.state().getJSONArray("ticket_messages").put(new JSONObject().put("id", "355").put("ticket_id", "301")
                .put("posted_by", "1").put("description", "The payment is sent.").put("created_at", "D-0 09:00:00"));
        // Eleven seconds of main-looper time pass while the screen is stopped; the count staying
        // at 2 shows that no reload ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        settle();
        assertEquals("no reload while the screen is left", 2, history.getAdapter().getCount());
        // Restarting the screen must reload the history and show the third message.
        talk.start().resume();
        rows(talk.get(), R.id.lst_notification_replay, 3);
    }

    @Test
    public void contactUsWithoutCategoriesAsksForOneOnSubmit() throws Exception {
        ActivitySupportTicket screen = tickets();
        click(screen, R.id.img_contact_us);
        Intent next = nextStarted(screen);
        // The network is removed after Contact Us is requested but before it is built, so the
        // screen starts offline. Its request categories then never load, and a submit with every
        // field filled stops at the category toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ContactUsActivity contact = open(ContactUsActivity.class, next);
        type(contact, R.id.edt_cu_name, "Omar Haddad");
        type(contact, R.id.edt_cu_email, "omar@example.com");
        type(contact, R.id.edt_cu_mo_number, "0501234567");
        type(contact, R.id.edt_cu_subject, "Payout");
        type(contact, R.id.edt_cu_msg, "When is my balance paid?");
        click(contact, R.id.btn_cu_submit);
        assertEquals(app.getString(R.string.str_select_request_category), ShadowToast.getTextOfLatestToast());
    }
}
