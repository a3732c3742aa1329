/*
 * Robolectric tests of the feedback form, reached from the menu, from a launch intent carrying a
 * feedback type, and from an activity result carrying a rating. Each test gets a fresh ShopServer
 * in start, finds the FeedbackFragment with form once its subject spinner is filled, sets the
 * fields directly and taps the send button; the feedback the server recorded is then checked as
 * JSON. The store and order pickers are started for a result, driven as activities of their own,
 * and their result is handed back to the main activity through answer.
 */
package com.quarovex.apteka366.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.quarovex.apteka366.AppRun;
import com.quarovex.apteka366.R;
import com.quarovex.apteka366.home.HomeFragment;
import com.quarovex.apteka366.navigation.NavigationActivity;
import com.quarovex.apteka366.orders.OrdersChooseActivity;
import com.quarovex.apteka366.repository.model.FeedbackSituation;
import com.quarovex.apteka366.stores.StoreChooseActivity;
import com.quarovex.apteka366.stores.StoresTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import shopserver.ShopServer;

/** Feedback from the menu, a notification and the rate-the-app result (job 42), with a store picked for it (28). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class FeedbackTest {

    /**
     * Set anew before each test; the tests read what it received, and one stops it to cut the
     * connection.
     */
    private ShopServer server;

    @Before
    public void start() throws Exception {
        server = AppRun.newServer();
    }

    private static FeedbackFragment form(NavigationActivity main) {
        // The fragment is waited for in the content frame first, since the cast below needs it
        // there.
        AppRun.waitFor("the feedback form", () -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof FeedbackFragment);
        FeedbackFragment form = (FeedbackFragment) main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        // Three subjects mean the list has loaded; selecting before that would find no row.
        AppRun.waitFor("the subjects", () -> form.themeSpinner.getCount() == 3);
        return form;
    }

    /** Picks the spinner's row with the given name, as a tap in its list would. */
    private static void select(Spinner spinner, String name) {
        // The search runs inside the wait because rows arrive after loading; the first row whose
        // name matches is selected and the wait ends.
        AppRun.waitFor(name, () -> {
            for (int i = 0; i < spinner.getCount(); i++) {
                Object item = spinner.getItemAtPosition(i);
                // Situation rows are compared by their name, any other row by its toString.
                if (name.equals(item instanceof FeedbackSituation ? ((FeedbackSituation) item).getName() : item.toString())) {
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        });
        AppRun.idle();
    }

    private static void contacts(FeedbackFragment form, String email) {
        form.comment.setText("Всё хорошо");
        form.name.setText("Анна");
        form.email.setText(email);
        form.phoneView.setText("9161234567");
    }

    /** What the fragment started for a result, answered as the started activity answers it. */
    private static void answer(NavigationActivity main, ShadowActivity.IntentForResult request, Activity started) {
        // The picker's recorded result code and data are delivered for the original request
        // intent, so the picker must have set them and finished before this is called.
        shadowOf(main).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        AppRun.idle();
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private List<JsonObject> sent(int count) {
        // Waits for exactly count entries; any other number keeps the condition false, so a
        // duplicate send does not pass.
        AppRun.waitFor("the feedback sent", () -> server.feedback().size() == count);
        return server.feedback();
    }

    // 42, 28
    @Test
    public void feedbackOnAStoreWithAPhotoIsValidatedThenSent() throws Exception {
        NavigationActivity main = AppRun.toMainScreen("Москва");
        main.findViewById(R.id.nav_menu).performClick();
        AppRun.idle();
        AppRun.click(main, "Обратная связь");
        FeedbackFragment form = form(main);

        // The comment is asked for first; then, for a subject with situations, the situation.
        AppRun.click(main, "Отправить");
        assertEquals(View.VISIBLE, form.commentInput.getVisibility());
        select(form.themeSpinner, "Качество обслуживания");
        contacts(form, "anna");
        AppRun.click(main, "Отправить");
        assertEquals(View.VISIBLE, form.situationInput.getVisibility());
        select(form.situationSpinner, "Невежливый персонал");
        // Choosing a situation brings up the store row, and sending without a store gives only
        // this toast.
        assertEquals(View.VISIBLE, form.store.getVisibility());
        AppRun.click(main, "Отправить");
        assertEquals("Выберите аптеку", ShadowToast.getTextOfLatestToast());

        // The store: marked as one's own in the picker, then picked from "my stores".
        form.store.performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        StoreChooseActivity picker = AppRun.follow(request.intent, StoreChooseActivity.class);
        StoresTest.waitForStore(picker, "Аптека на Тверской");
        StoresTest.rowOf(picker, "Аптека на Тверской").findViewById(R.id.favorite).performClick();
        AppRun.waitFor("my stores", () -> AppRun.find(picker, "Мои аптеки") != null);
        StoresTest.rowOf(picker, "Аптека на Тверской").findViewById(R.id.button).performClick();
        // Tapping a row must finish the picker before its result is forwarded.
        assertTrue(picker.isFinishing());
        answer(main, request, picker);
        assertEquals("Аптека на Тверской", form.storeName.getText().toString());

        // The contacts are checked next.
        AppRun.click(main, "Отправить");
        // With the store given, checking moves on to the contacts, and the e-mail "anna" set
        // earlier fails it.
        assertEquals("Неверный адрес e-mail", String.valueOf(form.emailInput.getError()));
        form.email.setText("anna@example.ru");

        // A photo from the gallery.
        AppRun.click(main, "Прикрепить фото");
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second row of the choice dialog, position 1, is expected to open a content picker,
        // as the next assertion checks.
        choice.getListView().performItemClick(null, 1, 1);
        request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        // A five-byte file in the app cache is returned as the picked picture through its file
        // Uri.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppRun.idle();
        assertEquals(View.VISIBLE, form.imageView.getVisibility());

        AppRun.click(main, "Отправить");
        JsonObject feedback = sent(1).get(0);
        assertEquals("1", feedback.get("subject_id").getAsString());
        assertEquals("1", feedback.get("situation_id").getAsString());
        assertEquals("101", feedback.get("store_id").getAsString());
        assertEquals("Всё хорошо", feedback.get("message").getAsString());
        // All five bytes written above must reach the server.
        assertEquals(5, feedback.get("image_bytes").getAsInt());
        AppRun.waitFor("the thanks", () -> "Спасибо! Ваше обращение отправлено".equals(dialogMessage()));
    }

    // 42
    @Test
    public void feedbackFromANotificationNamesTheOrderAndTellsOfNoConnection() {
        AppRun.toMainScreen("Москва");
        NavigationActivity main = AppRun.follow(AppRun.launcherIntent().putExtra("type", "feedback"), NavigationActivity.class);
        FeedbackFragment form = form(main);
        select(form.themeSpinner, "Вопрос по заказу");
        select(form.situationSpinner, "Заказ не готов в срок");
        contacts(form, "anna@example.ru");
        AppRun.click(main, "Отправить");
        assertEquals("Заполните поле", String.valueOf(form.displayOrderId.getError()));

        form.orderIdLayout.performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        OrdersChooseActivity orders = AppRun.follow(request.intent, OrdersChooseActivity.class);
        // What a tap on one of the device's orders hands on.
        orders.onOrderSelected(5001, "A-5001");
        answer(main, request, orders);
        assertEquals("A-5001", form.displayOrderId.getText().toString());

        // Stopping the server makes the send fail; the form must still show the chosen order
        // afterwards.
        server.stop();
        AppRun.click(main, "Отправить");
        AppRun.waitFor("the error", () -> "Нет подключения к интернету".equals(dialogMessage()));
        assertNotNull(AppRun.find(main, "A-5001"));
    }

    // 42
    @Test
    public void feedbackAfterRatingTheAppIsSentAndClosed() {
        NavigationActivity main = AppRun.toMainScreen("Москва");
        // Delivers a result with a rating extra to the main activity, which must then open the
        // form with a subject already set, since this test never picks one.
        shadowOf(main).callOnActivityResult(801, 101, new Intent().putExtra("rating", 2f));
        FeedbackFragment form = form(main);
        contacts(form, "anna@example.ru");
        AppRun.click(main, "Отправить");
        JsonObject feedback = sent(1).get(0);
        assertEquals("3", feedback.get("subject_id").getAsString());
        assertEquals("2", feedback.get("type").getAsString());
        assertEquals("Анна", feedback.get("name").getAsString());
        // The ten digits typed in contacts must be sent formatted with the country code.
        assertEquals("+7 (916) 123-45-67", feedback.get("phone").getAsString());
        AppRun.waitFor("the thanks", () -> "Спасибо! Ваше обращение отправлено".equals(dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the thanks dialog must take the user back to the home screen.
        AppRun.waitFor("the screen before", () -> main.getSupportFragmentManager().findFragmentById(R.id.contentFrame) instanceof HomeFragment);
    }
}
