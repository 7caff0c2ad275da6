/*
 * Drives the pay screen end to end through its web view client. A tap on the Home VIP tab's buy
 * link starts FilmPayServiceActivity, and each later step hands a pay_confirm_action link straight
 * to that screen's client. The helper page sends such a link in. The helper pay accepts the
 * confirm dialog, polls until the result panel shows, reads its text and closes it, so each
 * attempt leaves the screen ready for the next link. Server state carries across steps: the film
 * uploaded through api and the score raised through TomatoServer decide the two outcomes of the
 * score payment.
 */
package cn.com.quanefen.tomato.ui.film.film_pay;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import cn.com.quanefen.tomato.R;
import cn.com.quanefen.tomato.ui.film.film_pay.activity.FilmPayServiceActivity;
import cn.com.quanefen.tomato.ui.home.HomeActivity;
import cn.com.quanefen.tomato.utils.config.AppConstant;
import standin.server.TomatoServer;

import static cn.com.quanefen.tomato.AppSteps.answer;
import static cn.com.quanefen.tomato.AppSteps.api;
import static cn.com.quanefen.tomato.AppSteps.click;
import static cn.com.quanefen.tomato.AppSteps.idleFor;
import static cn.com.quanefen.tomato.AppSteps.loggedInHome;
import static cn.com.quanefen.tomato.AppSteps.nextStarted;
import static cn.com.quanefen.tomato.AppSteps.open;
import static cn.com.quanefen.tomato.AppSteps.server;
import static cn.com.quanefen.tomato.AppSteps.tab;
import static cn.com.quanefen.tomato.AppSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilmPayServiceActivityTest {

    /**
     * Base of every link sent in; the fragment after "#" carries the action name and its
     * parameters.
     */
    private static final String PAGE = "http://api.payhost.example/bjxMng/index.php?m=Home&c=";

    @Before
    public void setUp() {
        server();
    }

    /** The page's link handed to the screen's web view client, as the page's tap sends it. */
    private static void page(FilmPayServiceActivity pay, String url) {
        WebView web = (WebView) pay.findViewById(R.id.webView);
        // Calling shouldOverrideUrlLoading directly runs the link through the screen's own URL
        // handling, without loading any page.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, url);
    }

    /** The confirm dialog accepted, the payment run to its result: the result shown, then closed. */
    private static String pay(FilmPayServiceActivity pay) throws Exception {
        answer(DialogInterface.BUTTON_POSITIVE);
        final View result = pay.findViewById(R.id.rl_pay_result_root);
        // Polling in 800 ms idle steps lets the payment's background work and its posted UI
        // updates run. The result view is looked up once, before the loop, because only its
        // visibility changes.
        waitFor("the pay result", () -> {
            idleFor(800);
            return result.getVisibility() == View.VISIBLE;
        });
        String shown = ((TextView) pay.findViewById(R.id.tv_pay_result)).getText().toString();
        // Closing the result before returning leaves the screen ready for the next link.
        click(pay, R.id.btn_close);
        return shown;
    }

    /** M7: the VIP page's buy link opens the pay screen; a confirm without a pay type is refused; Alipay and WeChat
     *  reach the billing stand-in, which leaves the order unpaid; a film's service paid by score fails on an empty
     *  balance and succeeds once the stored score is raised. */
    @Test
    public void payTypesAgainstBillingAndScore() throws Exception {
        HomeActivity home = loggedInHome();
        WebView vip = (WebView) tab(home, R.id.rv_menu_vip).getView().findViewById(R.id.webView);
        // The buy link goes through the VIP tab's own web view client, and the pay screen is
        // opened from the intent Home starts next.
        shadowOf(vip).getWebViewClient().shouldOverrideUrlLoading(vip, PAGE + "vip#buy_user_vip_action");
        FilmPayServiceActivity pay = open(nextStarted(home), FilmPayServiceActivity.class);

        page(pay, PAGE + "buyScore#pay_confirm_action&price=1.00&servicetypeid=101");
        // A confirm link without paytype is refused. The answered dialog's message is the
        // no-pay-type text.
        assertEquals(pay.getString(R.string.pay_type_title_no_select), answer(DialogInterface.BUTTON_POSITIVE));

        page(pay, PAGE + "buyScore#pay_confirm_action&price=1.00&servicetypeid=101&paytype=1");
        // paytype=1 ends in the failed result, because the order is left unpaid.
        assertEquals(pay.getString(R.string.pay_service_failed), pay(pay));

        page(pay, PAGE + "buyScore#pay_confirm_action&price=1.00&servicetypeid=101&paytype=2");
        // paytype=2 first asks for a confirm. Accepting it brings a second dialog whose message is
        // the not-installed text.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(pay.getString(R.string.pay_service_weixin_app_not_install), answer(DialogInterface.BUTTON_POSITIVE));

        // A fresh random film id keeps each run's upload distinct from earlier ones.
        String filmId = UUID.randomUUID().toString();
        api("sync/uploadFilm", "currentUserId", AppConstant.currentUserId, "filmId", filmId, "filmName", "付费片",
                "filmElementJson", "{}", "isFinished", "1");
        // The same link is reused for both score attempts, so only the stored score differs
        // between them; score=100 is the price charged against the balance.
        String services = PAGE + "paymentServers&filmId=" + filmId + "#pay_confirm_action&score=100&servicetypeid=7&noticemsg=ok";
        page(pay, services);
        assertEquals(pay.getString(R.string.pay_service_score_failed), pay(pay));
        // With 150 raised onto the empty balance, the score covers the link's score=100, so the
        // same link now succeeds.
        TomatoServer.raiseScore(AppConstant.currentUserId, 150);
        page(pay, services);
        assertEquals(pay.getString(R.string.pay_service_score_success), pay(pay));
    }
}
