/*
 * Static helpers that Robolectric tests chain together to drive the app the way a user would.
 * server() resets TomatoServer and the app's singletons. home(), login(), logIn() and
 * loggedInHome() then build screens, following each started intent with nextStarted() and open(),
 * and typing, tapping and answering dialogs along the way. Almost every step runs the main looper
 * afterwards, so posted work and background results have landed before the next assertion. api(),
 * pay() and account() talk HTTP to TomatoServer directly, and smsCode() reads its state; call
 * server() before any screen is built.
 */
package cn.com.quanefen.tomato;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import standin.server.TomatoServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the tests share: the server stand-in, waiting for the app's background work, following started screens. */
public final class AppSteps {

    private AppSteps() {
    }

    /** Starts the server stand-in; also drops the app's preference file cached by an earlier test of this JVM, and the
     *  event bus with the screens of earlier tests still subscribed (they are never destroyed). */
    public static void server() {
        // The server starts first, so that whatever the reset singletons do next already finds it
        // running.
        TomatoServer.start();
        // Nulling the static field makes the next EventBus.getDefault() build a fresh bus, so
        // screens left over from earlier tests get no events.
        org.robolectric.util.ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(
                cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil.class, "uniqueInstance", null);
        // Built again at once with this test's application, so screens created afterwards read
        // preferences through a fresh instance rather than one tied to an earlier test.
        cn.com.quanefen.tomato.database.sp.SharedPreferencesUtil.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (and so the results of background tasks) until the condition holds; fails after 10 s. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 500 rounds of about 20 ms sleep give roughly 10 s of real time; each round first runs
        // everything queued on the main looper, so results posted by background threads are seen.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reached only when no round met the condition; the test fails with the waited-for
        // description.
        assertTrue("timed out waiting for " + what, false);
    }

    /** Runs the main looper's clock forward, as the app's timers expect. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The screen the given one started last, waited for, or null. */
    public static Intent nextStarted(final Activity from) throws Exception {
        // A one-slot array lets the anonymous Callable hand its result back out, since it can only
        // capture final locals.
        final Intent[] next = new Intent[1];
        waitFor("a started screen", new Callable<Boolean>() {
            public Boolean call() {
                // Robolectric's getNextStartedActivity removes the intent it returns, so each call
                // yields the next screen once.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** A film of the current user in the app's database: built (buildStatus 1) or not, made at the given time. */
    public static cn.com.quanefen.tomato.model.bean.FilmBean film(android.content.Context ctx, String name, long madeAt, int buildStatus) {
        cn.com.quanefen.tomato.model.bean.FilmBean f = new cn.com.quanefen.tomato.model.bean.FilmBean();
        // A random id keeps every call a new row, even with equal names.
        f.filmId = java.util.UUID.randomUUID().toString();
        f.userId = cn.com.quanefen.tomato.utils.config.AppConstant.currentUserId;
        f.filmName = name;
        // Stored as text; the film-list ordering tests give times such as 900 and 1000 so that
        // numeric and text order differ.
        f.filmMakeTime = String.valueOf(madeAt);
        f.filmElementJson = "{}";
        f.filmLength = "12";
        f.filmActor = f.filmDirector = f.buildProgress = f.addTime = "";
        f.isDeleted = "0";
        f.isFinished = 1;
        f.buildStatus = buildStatus;
        // addFilm replaces a row with the same filmId, so callers may change the returned bean and
        // store it again.
        cn.com.quanefen.tomato.database.sqlite.DBUtil.addFilm(ctx, f);
        return f;
    }

    /** Builds and shows the screen of a started intent, as the system would. */
    public static <A extends Activity> A open(Intent intent, Class<A> expected) throws Exception {
        assertNotNull(intent);
        // Compares the started component's class name with the expected class, so a wrong screen
        // fails here with that name in the message.
        assertTrue("started " + intent.getComponent().getClassName(),
                expected.getName().equals(intent.getComponent().getClassName()));
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The app started from MainActivity, on to Home. */
    public static cn.com.quanefen.tomato.ui.home.HomeActivity home() throws Exception {
        Activity main = Robolectric.buildActivity(cn.com.quanefen.tomato.ui.launch.MainActivity.class).setup().get();
        // Advances the virtual clock 1800 ms so that MainActivity's timed hand-off can start the
        // next screen.
        idleFor(1800);
        return open(nextStarted(main), cn.com.quanefen.tomato.ui.home.HomeActivity.class);
    }

    /** A call to the API of the server stand-in, as another device of the user makes it: the reply. */
    public static com.google.gson.JsonObject api(String action, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are read two at a time; a trailing key without a value is skipped, only values are
        // URL-encoded, and the body keeps a final '&'.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8")).append('&');
        }
        // An action such as "register/register" splits into the m and a query parameters; one
        // without a '/' fails with an index error.
        String[] ma = action.split("/");
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.host.example/api_tomato/webapps/index.php?db=tomato&m="
                + ma[0] + "&c=api&a=" + ma[1]).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // The reply body is read whole and must be a JSON object.
        return com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject();
    }

    /** A call to the pay server stand-in (its JSON sealed with the pay key, as the app sends it): the reply's result. */
    public static int pay(String... keyValues) throws Exception {
        com.google.gson.JsonObject json = new com.google.gson.JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Every value is added as a JSON string, numbers included.
            json.addProperty(keyValues[i], keyValues[i + 1]);
        }
        // The JSON text is encrypted with the app's own AES256Encryption and pay key, then
        // Base64-encoded with DEFAULT flags, which insert line breaks; URL encoding below carries
        // them in the form field.
        String data = android.util.Base64.encodeToString(cn.com.quanefen.tomato.utils.encrypt.AES256Encryption.encrypt(json.toString(),
                cn.com.quanefen.tomato.utils.encrypt.AES256Encryption.initAES256Paykey()), android.util.Base64.DEFAULT);
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.host.example/bjxMng/index.php?m=Api&c=index&a=index").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
        }
        // Only the integer "result" member of the reply is returned.
        return com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(), "UTF-8")).getAsJsonObject()
                .get("result").getAsInt();
    }

    /** An account of type mobile or email registered on the server (a phone's SMS code fetched first): its user id. */
    public static String account(String type, String account, String password) throws Exception {
        // For a mobile account the server first issues a code and its reply's "data" holds it;
        // email accounts send an empty code.
        String code = "mobile".equals(type) ? api("register/getMobileIdentityCode", "mobile", account).get("data").getAsString() : "";
        // The password goes out as its MD5 string, as the register call expects, and the new id is
        // read from the reply's userBean.
        return api("register/register", "userAccountType", type, "userAccount", account, "mobileIdentityCode", code,
                "password", cn.com.quanefen.tomato.utils.encrypt.Md5Util.getMD5Str(password), "nickName", "tester", "sex", "1")
                .getAsJsonObject("userBean").get("userId").getAsString();
    }

    /** Home reached and Login opened from the menu's avatar, as it opens for a logged-out user. */
    public static cn.com.quanefen.tomato.ui.setting.login.LoginActivity login() throws Exception {
        // Each click returns its screen, so the menu tap and the avatar tap chain on Home before
        // the started Login intent is followed.
        return open(nextStarted(click(click(home(), cn.com.quanefen.tomato.R.id.title_bar_left_menu), cn.com.quanefen.tomato.R.id.iv_user_avatar)),
                cn.com.quanefen.tomato.ui.setting.login.LoginActivity.class);
    }

    /** Types an account and its password into Login. */
    public static void enter(Activity login, String account, String password) {
        // The password box sits inside the inPwd include, so commonLeft2 is looked up within it
        // rather than on the whole screen.
        type(login, cn.com.quanefen.tomato.R.id.et_account, account);
        ((android.widget.EditText) login.findViewById(cn.com.quanefen.tomato.R.id.inPwd)
                .findViewById(cn.com.quanefen.tomato.R.id.commonLeft2)).setText(password);
    }

    /** Home reached, Login opened from the menu's avatar and the account logged in: the Home that follows. */
    public static cn.com.quanefen.tomato.ui.home.HomeActivity logIn(String account, String password) throws Exception {
        Activity login = login();
        enter(login, account, password);
        // Tapping tv_finsh sends the login; waiting on Login's next started intent covers the
        // network round trip.
        return open(nextStarted(click(login, cn.com.quanefen.tomato.R.id.tv_finsh)), cn.com.quanefen.tomato.ui.home.HomeActivity.class);
    }

    /**
     * Throws ClassCastException if the id is not an EditText.
     */
    public static void type(Activity screen, int id, String text) {
        ((android.widget.EditText) screen.findViewById(id)).setText(text);
    }

    public static void toast(String text) throws Exception {
        // Compares with the most recent toast only; a matching toast shown earlier in the same
        // test also passes at once.
        waitFor("toast " + text, () -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The message of the dialog shown last, or null. */
    public static String message() {
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a null message into the text "null".
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** The SMS code the server stand-in holds for a phone. */
    public static String smsCode(String phone) {
        // Reads the smsCodes object of TomatoServer's JSON state, keyed by phone number; an
        // unknown phone throws a NullPointerException.
        return com.google.gson.JsonParser.parseString(TomatoServer.state()).getAsJsonObject().getAsJsonObject("smsCodes").get(phone).getAsString();
    }

    /** Taps a row of a list or grid, as the user's tap reaches its item listener. */
    public static void tap(android.widget.AdapterView<?> view, int position) {
        // The item view comes fresh from the adapter with no recycled view, and the position
        // doubles as the row id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** Taps a view of the screen as a user can (shown and enabled), then lets the main looper run: the screen. */
    public static <A extends Activity> A click(A screen, int viewId) {
        // clickOn refuses views that are not shown or not enabled.
        org.robolectric.shadows.ShadowView.clickOn(screen.findViewById(viewId));
        // Runs the work the click posted, such as starting a screen or showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** A phone number (11 digits from 1) that no earlier test of this run has used. */
    public static String newPhone() {
        // "13" plus nanoTime modulo 10^9 padded to nine digits; for example, a remainder of 42
        // gives 13000000042.
        return String.format("13%09d", System.nanoTime() % 1000000000L);
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog shown last: the message it showed. */
    public static String answer(int which) {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a dialog", dialog);
        // Read before the tap, since the tap dismisses the dialog.
        String message = String.valueOf(shadowOf(dialog).getMessage());
        // clickOn returns false when the button could not be clicked, which fails the test.
        assertTrue(org.robolectric.shadows.ShadowView.clickOn(dialog.getButton(which)));
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** From a screen whose avatar tap opens the photo chooser: a photo put in the media store, picked, cropped and kept. */
    public static void pickAvatar(Activity from, int avatarId) throws Exception {
        cn.com.quanefen.tomato.ui.film.MediaRows.install().add("images", cn.com.quanefen.tomato.ui.film.FilmSteps.photo("face.jpg",
                300, 300, android.graphics.Color.GREEN), "Camera", 300, 300, 0, "face");
        choosePhoto(from, avatarId);
    }

    /** The photo chooser opened by a tap on the given view: its first photo picked, cropped as it is and kept. */
    public static void choosePhoto(Activity from, int viewId) throws Exception {
        Activity choose = open(nextStarted(click(from, viewId)), cn.com.quanefen.tomato.ui.common.popupwindow.ChooseLocalPhotoActivity.class);
        android.widget.GridView grid = (android.widget.GridView) choose.findViewById(cn.com.quanefen.tomato.R.id.gv_logo_element);
        // The photo list fills in the background, so tapping is held off until the grid has an
        // adapter with at least one photo.
        waitFor("photos listed", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        tap(grid, 0);
        Activity crop = open(nextStarted(choose), cn.com.quanefen.tomato.ui.common.popupwindow.CropLocalPhotoActivity.class);
        // Gives the crop screen 300 ms of virtual time for its delayed set-up before the confirm
        // tap.
        idleFor(300);
        click(crop, cn.com.quanefen.tomato.R.id.btn_sure_logo);
        // Confirming must close both the crop screen and the chooser.
        assertTrue(crop.isFinishing() && choose.isFinishing());
    }

    /** A new email account on the server, logged in from Home: the Home that follows. */
    public static cn.com.quanefen.tomato.ui.home.HomeActivity loggedInHome() throws Exception {
        // Twelve hex characters of a random UUID make an address no earlier call has registered.
        String email = "u" + java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "@example.com";
        account("email", email, "secret12");
        return logIn(email, "secret12");
    }

    /** Opens Home's side menu and taps one of its items: the tab then shown. */
    public static android.support.v4.app.Fragment tab(cn.com.quanefen.tomato.ui.home.HomeActivity home, int menuItem) {
        click(home, cn.com.quanefen.tomato.R.id.title_bar_left_menu);
        click(home, menuItem);
        // Whatever fragment now fills main_fragment is returned, so callers can check which tab
        // the item opened.
        return home.getSupportFragmentManager().findFragmentById(cn.com.quanefen.tomato.R.id.main_fragment);
    }

    /** Home's menu opened and its Settings item tapped: Home, showing the Settings tab. */
    public static cn.com.quanefen.tomato.ui.home.HomeActivity settings(cn.com.quanefen.tomato.ui.home.HomeActivity home) throws Exception {
        tab(home, cn.com.quanefen.tomato.R.id.rv_menu_set);
        // Only the Settings layout has inUserNameTitle, so its presence shows the tab has
        // switched.
        waitFor("the Settings tab", () -> home.findViewById(cn.com.quanefen.tomato.R.id.inUserNameTitle) != null);
        return home;
    }

    /** Presses the back key on a screen that handles it in onKeyDown, then lets the main looper run. */
    public static void back(Activity screen) {
        // onKeyDown is called directly rather than through dispatch, so only screens that override
        // it react.
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
